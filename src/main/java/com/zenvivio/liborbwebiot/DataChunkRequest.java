/*
 * Wraps the first len bytes of data in a packet: a little-endian type 2, then len, then the bytes.
 * CgiRequestTask sends one packet per file chunk.
 */
package com.zenvivio.liborbwebiot;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DataChunkRequest {
    private ByteBuffer  buffer;

    public DataChunkRequest(byte[] data, int len)
    {
        // Only len bytes are copied, so stale bytes past len in a reused read buffer are not sent.
        // len must not exceed data.length.
        byte[] b = new byte[len];
        int pktSize = len + 8;
        byte[] c = new byte[pktSize];

        System.arraycopy(data, 0,b,0, len);

        buffer = ByteBuffer.wrap(c);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(2);
        buffer.putInt(len);
        buffer.put(b, 0, len);
    }

    public byte[] toBytes()
    {
        buffer.rewind();
        int len = buffer.remaining();
        byte[] p = new byte[len];
        buffer.get(p);

        return p;
    }
}
