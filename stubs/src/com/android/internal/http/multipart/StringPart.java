/*
 * Stand-in for the hidden Android platform API com.android.internal.http.multipart (not in the
 * public SDK and not served by any repository). Only what the app calls, written from its callers.
 */
package com.android.internal.http.multipart;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A text form field.
 */
public class StringPart extends Part {

    private final byte[] mContent;

    public StringPart(String name, String value) {
        super(name);
        if (value == null) {
            throw new IllegalArgumentException("Value may not be null");
        }
        // Always UTF-8 here; the platform class defaults to US-ASCII.
        mContent = value.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected String getContentType() {
        return "text/plain; charset=UTF-8";
    }

    @Override
    protected long lengthOfData() {
        return mContent.length;
    }

    @Override
    protected void sendData(OutputStream out) throws IOException {
        out.write(mContent);
    }
}
