/*
 * Sends one command to a service on the loopback address and hands its text reply to a listener.
 * sendRequest runs on the AsyncTask worker thread and picks a framing class by params.cmdId. Each
 * class builds an 8-byte little-endian header (type 1, then the payload length) followed by a
 * NUL-terminated JSON string. Command 1003 instead streams a file as type-2 chunks. sendRequest
 * then reads an 8-byte header and its payload from the same socket into the response field, and
 * onPostExecute passes the Boolean result and response to the listener on the UI thread.
 * Cancelling clears the listener, so no result is delivered.
 */
package com.zenvivio.liborbwebiot;

import android.os.AsyncTask;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Locale;

public  class  CgiRequestTask extends AsyncTask<String, String, Boolean> {
        /**
         * Written by sendRequest on the worker thread and read by deliverResult after it returns.
         * Each task instance carries one reply.
         */
        private String response;
        /**
         * Called on the UI thread. success is true only when non-empty reply text was read.
         */
        public interface ResultListener {
            void  onReqComplete(boolean success, String response);
        }

        /**
         * Frames caller-supplied text as a type-1 command, sending it as given without checking
         * that it is JSON.
         */
        public class CustomRequest {
            private ByteBuffer  buffer;

            public CustomRequest(String js)
            {
                // The one byte beyond the text stays zero in b, so the payload ends with a NUL and
                // the header length counts it.
                int len = js.length() + 1;
                byte[] b = new byte[len];

                byte[] c = new byte[len+8];

                byte[] array = null;
                try {
                    // ISO-8859-1 yields one byte per char, so array.length equals js.length() and
                    // always fits in b with the NUL to spare.
                    array = js.getBytes("ISO-8859-1");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                System.arraycopy(array,0,b,0,array.length);

                // The 8 extra bytes of c hold the two 4-byte header ints, which are written in
                // little-endian order below.
                buffer = ByteBuffer.wrap(c);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                buffer.putInt(1); //CMD REQ
                buffer.putInt(len);
                buffer.put(b, 0, len);
            }

            /**
             * Rewinds to position 0 and copies the whole backing array, header included, so
             * repeated calls return the same packet.
             */
            public byte[] toBytes()
            {
                buffer.rewind();
                int len = buffer.remaining();
                byte[] p = new byte[len];
                ZenvivioP2PManager.olog(logTag, "getData " + len);
                buffer.get(p);
                return p;
            }
        }

        /**
         * A fixed type-1 command with no parameters. Its 28-char JSON gives len 29 and a 37-byte
         * packet: a 4-byte type, a 4-byte length of 29, 28 text bytes and a trailing 0.
         */
        public class DeviceInfoRequest {
            private ByteBuffer  buffer;

            public DeviceInfoRequest()
            {
                String js = "{\"CMD_ID\":\"DEVICE_INFO_REQ\"}";
                int len = js.length() + 1;
                byte[] b = new byte[len];

                byte[] c = new byte[len+8];

                byte[] array = null;
                try {
                    array = js.getBytes("ISO-8859-1");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                System.arraycopy(array,0,b,0,array.length);

                buffer = ByteBuffer.wrap(c);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                buffer.putInt(1); //CMD REQ
                buffer.putInt(len);
                buffer.put(b, 0, len);
            }

            public byte[] toBytes()
            {
                buffer.rewind();
                int len = buffer.remaining();
                byte[] p = new byte[len];
                ZenvivioP2PManager.olog(logTag, "getData " + len);
                buffer.get(p);
                return p;
            }
        }
        /**
         * Another fixed parameterless command, framed the same way as DeviceInfoRequest. The space
         * after its opening brace counts toward len.
         */
        public class TestAliveRequest {
            private ByteBuffer  buffer;

            public TestAliveRequest()
            {
                String js = "{ \"CMD_ID\":\"TEST_CMD_ALIVE\"}";
                int len = js.length() + 1;
                byte[] b = new byte[len];

                byte[] c = new byte[len+8];

                byte[] array = null;
                try {
                    array = js.getBytes("ISO-8859-1");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                System.arraycopy(array,0,b,0,array.length);

                buffer = ByteBuffer.wrap(c);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                buffer.putInt(1); //CMD REQ
                buffer.putInt(len);
                buffer.put(b, 0, len);
            }

            public byte[] toBytes()
            {
                buffer.rewind();
                int len = buffer.remaining();
                byte[] p = new byte[len];
                ZenvivioP2PManager.olog(logTag, "getData " + len);
                buffer.get(p);
                return p;
            }
        }

        public class DevicePairRequest {
            private ByteBuffer  buffer;

            public DevicePairRequest(String account, String pair_key)
            {
                // account and pair_key come from cmd[0] and cmd[1] and are placed between the
                // quotes unchanged.
                String js = String.format("{\"CMD_ID\":\"DEVICE_PAIR_REQ\", \"ACCOUNT\" : \"%1$s\",\"PAIR_KEY\" : \"%2$s\"}", account,pair_key);
                // Only the account is logged, not the key.
                ZenvivioP2PManager.olog(logTag, "zenvivio_device_pair_req " + account);
                int len = js.length() + 1;
                byte[] b = new byte[len];

                byte[] c = new byte[len+8];

                byte[] array = null;
                try {
                    array = js.getBytes("ISO-8859-1");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                System.arraycopy(array,0,b,0,array.length);

                buffer = ByteBuffer.wrap(c);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                buffer.putInt(1); //CMD REQ
                buffer.putInt(len);
                buffer.put(b, 0, len);
            }

            public byte[] toBytes()
            {
                buffer.rewind();
                int len = buffer.remaining();
                byte[] p = new byte[len];
                ZenvivioP2PManager.olog(logTag, "getData " + len);
                buffer.get(p);
                return p;
            }
        }




        /**
         * A fixed parameterless command, framed like DeviceInfoRequest.
         */
        public class DeviceQueryRequest {
            private ByteBuffer  buffer;

            public DeviceQueryRequest()
            {
                String js = "{\"CMD_ID\":\"DEVICE_CGIQUERY_REQ\"}";
                int len = js.length() + 1;
                byte[] b = new byte[len];

                byte[] c = new byte[len+8];

                byte[] array = null;
                try {
                    array = js.getBytes("ISO-8859-1");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                System.arraycopy(array,0,b,0,array.length);

                buffer = ByteBuffer.wrap(c);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                buffer.putInt(1); //CMD REQ
                buffer.putInt(len);
                buffer.put(b, 0, len);
            }

            public byte[] toBytes()
            {
                buffer.rewind();
                int len = buffer.remaining();
                byte[] p = new byte[len];
                ZenvivioP2PManager.olog(logTag, "getData " + len);
                buffer.get(p);
                return p;
            }
        }

        public class DeviceRtspInfoRequest {
            private ByteBuffer  buffer;

            public DeviceRtspInfoRequest(String account, String pwd)
            {
                // The JSON holds a literal newline after the first field. It counts toward len
                // like any other char.
                String js = String.format("{\"ACCOUNT\":\"%s\",\n\"PWD\":\"%s\",\"CMD_ID\":\"DEVICE_RTSPINFO_QUERY_REQ\"}",account,pwd);
                ZenvivioP2PManager.olog(logTag, "zenvivio_DeviceRTSPInfoReq_req " + account);
                int len = js.length() + 1;
                byte[] b = new byte[len];

                byte[] c = new byte[len+8];

                byte[] array = null;

                try {
                    array = js.getBytes("ISO-8859-1");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                System.arraycopy(array,0,b,0,array.length);

                buffer = ByteBuffer.wrap(c);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                buffer.putInt(1); //CMD REQ
                buffer.putInt(len);
                buffer.put(b, 0, len);
            }

            public byte[] toBytes()
            {
                buffer.rewind();
                int len = buffer.remaining();
                byte[] p = new byte[len];
                ZenvivioP2PManager.olog(logTag, "getData " + len);
                buffer.get(p);
                return p;
            }
        }

        public class P2pAuthRequest
        {
            private ByteBuffer  buffer;

            /**
             * sendRequest supplies these from cmd[0], cmd[1] and cmd[2], in that order.
             */
            public P2pAuthRequest(String p2pServerId, String name, String pwd)
            {
                String js = String.format("{\"CMD_ID\":\"P2P_USER_PASSWORD_REQ\",\"P2PSERVERID\":\"%s\"," +
                        "\"NAME\":\"%s\",\"PASSWORD\":\"%s\"}", p2pServerId, name,  pwd);

                // The password is left out of the log line.
                ZenvivioP2PManager.olog(logTag, "p2pAuth_req " + p2pServerId + ", " + name);
                int len = js.length() + 1;
                byte[] b = new byte[len];

                byte[] c = new byte[len+8];

                byte[] array = null;
                try {
                    array = js.getBytes("ISO-8859-1");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                System.arraycopy(array,0,b,0,array.length);

                buffer = ByteBuffer.wrap(c);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                buffer.putInt(1); //CMD REQ
                buffer.putInt(len);
                buffer.put(b, 0, len);
            }

            public byte[] toBytes()
            {
                buffer.rewind();
                int len = buffer.remaining();
                byte[] p = new byte[len];
                ZenvivioP2PManager.olog(logTag, "getData " + len);
                buffer.get(p);
                return p;
            }
        }

        public static SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.US);
        /**
         * Every inner request class reads this through its enclosing task, so those classes are
         * built only through a task instance, as sendRequest does.
         */
        private final String logTag = "CGI_REQTask";
        private CgiRequestParams params;
        private ResultListener listener = null;

        /**
         * The listener is copied from params once, here. Later changes to params.listener are not
         * seen.
         */
        public CgiRequestTask(CgiRequestParams params) {
            super();
            this.params = params;
            this.listener = params.listener;


        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Called from onPostExecute on the UI thread. It passes the response field, which holds
         * whatever sendRequest assembled, even when result is false.
         */
        public  void deliverResult(Boolean result)
        {
            if (listener != null) {
                listener.onReqComplete(result, response);
            }

            super.onPostExecute(result);
        }

        /**
         * Only forwards to AsyncTask's onCancelled(Boolean). The listener is not told of a cancel.
         */
        public  void deliverCancel(Boolean result)
        {
            super.onCancelled(result);
        }

        /**
         * Runs on the worker thread. The strings given to execute() become cmd, and sendRequest
         * indexes them per command.
         */
        @Override
        public Boolean doInBackground(String... cmd) {
            return sendRequest(cmd);
        }

        @Override
        public void onPostExecute(Boolean result) {

            deliverResult(result);
        }

        /**
         * AsyncTask's default onCancelled(Boolean), reached through deliverCancel, calls this.
         * Clearing listener keeps deliverResult from calling it.
         */
        @Override
        public void onCancelled() {
            listener = null;
            super.onCancelled();
        }

        @Override
        public void onCancelled(Boolean result) {
            deliverCancel(result);
        }

        /**
         * Opens a socket, sends the framed command, reads the reply into response, and returns
         * true only if the reply text is non-empty. Any exception, such as a read timeout or a cmd
         * array with too few elements, yields false.
         */
        public Boolean sendRequest(String... cmd) {
            Boolean resultMsg = false;
            Socket client = null;
            OutputStream out = null;
            DataInputStream in = null;
            byte[] sendMsg = null;
            try {
                ZenvivioP2PManager.olog(logTag, "Connect to "+params.port);
                // params.port selects the local service. The address is always loopback.
                client = new Socket("127.0.0.1", params.port);
                // Limits each blocking read to 10 seconds. A timeout throws and is caught below as
                // a false result.
                client.setSoTimeout(10*1000);
                ZenvivioP2PManager.olog(logTag, "Connected: preparing data " + params.cmdId);
                out = client.getOutputStream();
                in = new DataInputStream(client.getInputStream());
                // Holds the first read and is reused for every later read.
                byte[] recvedBuf = new byte[2048];

                // 1003 sends the file at params.filePath instead of a prepared message
                if (params.cmdId == 100) {
                    CustomRequest p2pReq = new CustomRequest(cmd[0]);
                    sendMsg = p2pReq.toBytes();
                } else if ( params.cmdId == 1100) {
                    TestAliveRequest req = new TestAliveRequest();
                    sendMsg = req.toBytes();
                } else if ( params.cmdId == 1000) {
                    DeviceInfoRequest req = new DeviceInfoRequest();
                    sendMsg = req.toBytes();
                } else if ( params.cmdId == 1001) {
                    DevicePairRequest req = new DevicePairRequest(cmd[0], cmd[1]);
                    sendMsg = req.toBytes();
                } else if ( params.cmdId == 1004) {

                    DeviceRtspInfoRequest req = new DeviceRtspInfoRequest(cmd[0], cmd[1]);
                    sendMsg = req.toBytes();

                } else if ( params.cmdId == 1002) {
                    DeviceQueryRequest req = new DeviceQueryRequest();
                    sendMsg = req.toBytes();
                } else if ( params.cmdId == 1005) {

                    P2pAuthRequest p2pReq = new P2pAuthRequest(cmd[0], cmd[1], cmd[2]);
                    byte[] p = p2pReq.toBytes();

                    sendMsg = p;
                } else if ( params.cmdId != 1003) {
                    return false;
                }
                // For command 1003, sendMsg is still null here, so 0 is logged.
                ZenvivioP2PManager.olog(logTag, "send:  " + (sendMsg != null ? sendMsg.length : 0) + "b");

                if (params.cmdId == 1003) {
                    File file = new File(params.filePath);
                    InputStream inputStream = new FileInputStream(file);

                    // Each read of up to 960 bytes becomes one type-2 packet. A 2500-byte file
                    // goes out as packets of 968, 968 and 588 bytes.
                    byte[] buffer = new byte[960];
                    int count = 0;
                    while( (count = inputStream.read(buffer)) != -1) {
                        DataChunkRequest req = new DataChunkRequest(buffer, count);
                        byte[] msgByte = req.toBytes();

                        out.write(msgByte, 0, msgByte.length);
                    }
                } else {
                    out.write(sendMsg, 0, sendMsg.length);
                }

                out.flush();


                // A single read, which may return fewer bytes than the peer sent, or -1 at end of
                // stream. The check below turns both -1 and a short read into false.
                int len = in.read(recvedBuf);

                // a response starts with an 8-byte header: type and payload length
                if (len < 8) {
                    return false;
                }
                ByteBuffer bb = ByteBuffer.wrap(recvedBuf);
                bb.order(ByteOrder.LITTLE_ENDIAN);

                // type is only logged, and success does not depend on it.
                int type = bb.getInt();
                int length = bb.getInt();

                ZenvivioP2PManager.olog(logTag, "recv: " + len + "/" + length);
                if (len > 8) {
                    // The payload bytes that arrived together with the header.
                    byte[] msg = new byte[len - 8];
                    bb.get(msg);
                    // Cuts the text at the first NUL, dropping the terminator and anything after
                    // it. Decoding uses the platform default charset.
                    response = new String(msg).split("\0")[0];
                    // Remaining byte count; the loop below reads until this count is met or the
                    // peer closes.
                    len = length - msg.length;
                } else {
                    response = "";
                    len = length;
                }
                // Example: a first read of 100 bytes with a header length of 300 gives 92 payload
                // bytes, leaving 208 still due. If length is below the payload already read, len
                // is not positive and no further reads happen.
                if (len > 0) {
                    ZenvivioP2PManager.olog(logTag, "reminding:  " + len +": "+length + "\n"+response);
                    for (; len > 0; ) {

                        int bytesRead = in.read(recvedBuf);
                        if (bytesRead <= 0) {
                            break;
                        }
                        // If the first read held only the header, response starts empty.
                        response += new String(recvedBuf, 0, bytesRead);
                        len -= bytesRead;
                    }
                }


                ZenvivioP2PManager.olog(logTag, "Rep:  " + type + ": " + length + "\n"+response);
                // Success means only that some reply text arrived.
                if (response.length() > 0) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception sockEx) {
                // Also reached when a request class throws, for example when cmd has too few
                // elements.
                resultMsg = false;
            }

            finally {
                // Closing the socket also closes the streams taken from it.
                if (client != null) {
                    try {
                        client.close();
                    } catch (IOException iOEx) {
                        iOEx.printStackTrace();
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException iOEx) {
                        iOEx.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException iOEx) {
                        iOEx.printStackTrace();
                    }
                }
            }
            // Reached only after an exception, since every other path returns inside the try.
            return resultMsg;
        }

    }
