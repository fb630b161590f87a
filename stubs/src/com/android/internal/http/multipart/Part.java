/*
 * Stand-in for the hidden Android platform API com.android.internal.http.multipart (not in the
 * public SDK and not served by any repository). Only what the app calls, written from its callers.
 */
package com.android.internal.http.multipart;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * One part of a multipart/form-data body: its headers and its content.
 */
public abstract class Part {

    static final String CRLF = "\r\n";

    private final String mName;

    protected Part(String name) {
        if (name == null) {
            throw new IllegalArgumentException("Name may not be null");
        }
        mName = name;
    }

    public String getName() {
        return mName;
    }

    /** Extra text after the name in Content-Disposition, e.g. a file name; empty by default. */
    protected String getDispositionExtra() {
        return "";
    }

    protected abstract String getContentType();

    protected abstract long lengthOfData() throws IOException;

    protected abstract void sendData(OutputStream out) throws IOException;

    private byte[] header(byte[] boundary) {
        StringBuilder sb = new StringBuilder();
        sb.append("--").append(new String(boundary, StandardCharsets.US_ASCII)).append(CRLF);
        sb.append("Content-Disposition: form-data; name=\"").append(mName).append('"')
                .append(getDispositionExtra()).append(CRLF);
        // No Content-Transfer-Encoding header is written, though the platform part writes one
        // whenever a part sets it.
        sb.append("Content-Type: ").append(getContentType()).append(CRLF);
        sb.append(CRLF);
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    void send(OutputStream out, byte[] boundary) throws IOException {
        out.write(header(boundary));
        sendData(out);
        out.write(CRLF.getBytes(StandardCharsets.US_ASCII));
    }

    long length(byte[] boundary) throws IOException {
        return header(boundary).length + lengthOfData() + CRLF.length();
    }
}
