/*
 * Stand-in for the hidden Android platform API com.android.internal.http.multipart (not in the
 * public SDK and not served by any repository). Only what the app calls, written from its callers.
 */
package com.android.internal.http.multipart;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file form field; the file is read when the body is written.
 */
public class FilePart extends Part {

    private final File mFile;

    public FilePart(String name, File file) throws FileNotFoundException {
        super(name);
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException("File is not a normal file: " + file);
        }
        if (!file.canRead()) {
            throw new FileNotFoundException("File is not readable: " + file);
        }
        mFile = file;
    }

    @Override
    protected String getDispositionExtra() {
        return "; filename=\"" + mFile.getName() + "\"";
    }

    @Override
    protected String getContentType() {
        // The platform file part adds "; charset=ISO-8859-1" to this type; this stub sends it
        // bare.
        return "application/octet-stream";
    }

    @Override
    protected long lengthOfData() {
        return mFile.length();
    }

    @Override
    protected void sendData(OutputStream out) throws IOException {
        InputStream in = new FileInputStream(mFile);
        try {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) >= 0) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
    }
}
