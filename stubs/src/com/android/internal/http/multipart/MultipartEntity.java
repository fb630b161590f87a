/*
 * Stand-in for the hidden Android platform API com.android.internal.http.multipart (not in the
 * public SDK and not served by any repository). Only what the app calls, written from its callers.
 * The platform class extends Apache's AbstractHttpEntity, which is not on this build's classpath;
 * this one keeps the same calls as a plain class.
 */
package com.android.internal.http.multipart;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Random;

/**
 * A multipart/form-data body made of parts, with a random boundary.
 */
public class MultipartEntity {

    private static final String MULTIPART_FORM_CONTENT_TYPE = "multipart/form-data";
    private static final char[] BOUNDARY_CHARS =
            "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private final Part[] mParts;
    private final byte[] mBoundary;
    private String mContentType;

    public MultipartEntity(Part[] parts) {
        if (parts == null) {
            throw new IllegalArgumentException("parts cannot be null");
        }
        mParts = parts;
        Random rand = new Random();
        char[] b = new char[rand.nextInt(11) + 30];
        for (int i = 0; i < b.length; i++) {
            b[i] = BOUNDARY_CHARS[rand.nextInt(BOUNDARY_CHARS.length)];
        }
        mBoundary = new String(b).getBytes(StandardCharsets.US_ASCII);
    }

    /** As on the platform, the type sent is always multipart/form-data with this boundary. */
    public void setContentType(String contentType) {
        mContentType = contentType;
    }

    public String getContentType() {
        return MULTIPART_FORM_CONTENT_TYPE + "; boundary="
                + new String(mBoundary, StandardCharsets.US_ASCII);
    }

    public long getContentLength() {
        try {
            long total = 0;
            for (Part part : mParts) {
                long len = part.length(mBoundary);
                if (len < 0) {
                    return -1;
                }
                total += len;
            }
            return total + closing().length;
        } catch (IOException e) {
            return -1;
        }
    }

    public void writeTo(OutputStream out) throws IOException {
        for (Part part : mParts) {
            part.send(out, mBoundary);
        }
        out.write(closing());
    }

    /** The whole body in memory. */
    public byte[] getContent() throws IOException {
        // This returns the bytes, where the platform class, as an HttpEntity, returns an
        // InputStream over them.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeTo(out);
        return out.toByteArray();
    }

    private byte[] closing() {
        return ("--" + new String(mBoundary, StandardCharsets.US_ASCII) + "--" + Part.CRLF)
                .getBytes(StandardCharsets.US_ASCII);
    }
}
