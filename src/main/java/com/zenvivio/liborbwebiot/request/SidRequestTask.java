/*
 * Sends one HTTPS request off the main thread and hands the response text and status code to a
 * SIDRequestListener. Callers set url, method, body and tokens through the setters before execute,
 * since the worker thread reads those fields. doInBackground runs performRequest, which opens the
 * connection, sets headers, writes any body and reads the reply through readResponse.
 * onPostExecute then reports url, response and responseCode on the main thread; responseCode is
 * written by readResponse on the worker thread.
 */
package com.zenvivio.liborbwebiot.request;

import android.os.AsyncTask;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public class SidRequestTask extends AsyncTask<String, Integer, Object> {
    private final String tag = "HTTPS Request";
    /**
     * Stays 404 when no status is read, for example when the connection could not be opened or
     * getResponseCode throws.
     */
    private int responseCode = 404;
    private String method = "GET";
    private String url = "";
    private String body = null;
    private String authToken = null;
    private String accountId = null;
    private String userToken = null;
    private boolean debug = false;

    private SIDRequestListener listener;

    public SidRequestTask(SIDRequestListener listener) {
        this.listener = listener;
    }


    /**
     * Returns an empty string when the URL is malformed or the connection cannot be opened.
     * Otherwise it returns the text from readResponse, which is also empty when neither reply
     * stream yields data.
     */
    private Object performRequest() {
        HttpsURLConnection connection = null;
        try {
            URL url = new URL(this.url);
            connection = (HttpsURLConnection) url.openConnection();

            SSLSocketFactory socketFactory = createSslSocketFactory();

            connection.setSSLSocketFactory(socketFactory);
            connection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());

        } catch (MalformedURLException e) {
            e.toString();
        } catch (IOException e) {
            e.toString();
        }
        // A malformed url or a failed openConnection leaves connection null here.
        if (connection == null) {
            return "";
        }

        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setRequestProperty("Content-Type", "application/json");
        // authToken already holds the Base64 form made by setAuthToken.
        connection.setRequestProperty("Authorization", "Bearer " + authToken);

        // Only GET requests carry the Token and Accountid headers; other methods send just the
        // content type and bearer token.
        if (this.method.equals("GET")) {
            connection.setRequestProperty("Token", userToken);
            connection.setRequestProperty("Accountid", accountId);
        }
        try {
            // The method must be set before writeBody opens the output stream. On a
            // ProtocolException the connection keeps its default GET.
            connection.setRequestMethod(this.method);
        } catch (ProtocolException e) {
            e.toString();
        }
        connection.setUseCaches(false);
        connection.setDoInput(true);

        if (this.body != null) {
            // getOutputStream in writeBody throws unless doOutput is set first.
            connection.setDoOutput(true);
            writeBody(connection, this.body);
        }

        // When there is no body, readResponse's getResponseCode is what opens the connection. The
        // connection is disconnected only after the whole reply has been read.
        Object response = readResponse(connection);
        connection.disconnect();

        return response;
    }


    public static class AllowAllHostnameVerifier implements HostnameVerifier {
        private AllowAllHostnameVerifier() {
        }

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    }


    /**
     * Builds a TLS socket factory seeded with a fresh SecureRandom. Returns null if getting or
     * initialising the SSLContext throws.
     */
    private static SSLSocketFactory createSslSocketFactory() {

        SSLSocketFactory ssfFactory = null;

            try {
                SSLContext sc = SSLContext.getInstance("TLS");
                // null trust managers: use the platform's default certificate validation
                sc.init(null, null, new SecureRandom());
                ssfFactory = sc.getSocketFactory();
            } catch (Exception ignored) {
            }

        return ssfFactory;
    }


    public static class TrustAllManager implements X509TrustManager {
        private TrustAllManager() {
        }

        @Override
        public void checkClientTrusted(X509Certificate[] xcs, String string) {

        }
        @Override
        public void checkServerTrusted(X509Certificate[] xcs, String string) {
        }
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }


    public void setUrl(String urlString) {
        this.url = urlString;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setAuthToken(String authToken) {
        this.authToken = encodeBase64(authToken);
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setUserToken(String userToken) { this.userToken = encodeBase64(userToken);}

    /**
     * Uses the platform default charset. URL_SAFE swaps + and / for - and _, and NO_WRAP keeps the
     * result on one header line; for example "ab?" becomes "YWI_" where standard Base64 gives
     * "YWI/". source must be non-null.
     */
    public String encodeBase64(String source) {
        byte[] strData = source.getBytes();
        return Base64.encodeToString(strData, Base64.URL_SAFE | Base64.NO_WRAP);
    }


    /**
     * Records the status first, then reads the normal stream. It falls back to the error stream
     * when getInputStream throws, as it does for 4xx and 5xx replies, so error bodies are returned
     * too. Lines are joined without their line breaks, so "a\nb" comes back as "ab".
     */
    public Object readResponse(HttpsURLConnection connection) {
        try {
            this.responseCode = connection.getResponseCode();
        } catch (IOException e) {
            e.toString();
        }

        StringBuilder response = new StringBuilder();
        InputStream responseStream;

        try {
            responseStream = connection.getInputStream();
        } catch (IOException e) {
            responseStream = connection.getErrorStream();
        }

        // getErrorStream may return null when the server sent no error body; the result is then an
        // empty string.
        if (responseStream != null) {
            InputStreamReader responseStreamReader = new InputStreamReader(responseStream);
            BufferedReader responseReader = new BufferedReader(responseStreamReader);

            try {
                String line;
                while ((line = responseReader.readLine()) != null) {
                    response.append(line);
                }
            } catch (IOException e) {
                // error reading the response
            }

            try {
                responseStream.close();
            } catch (IOException e) {
                // error closing the stream
            }

            try {
                responseReader.close();
            } catch (IOException e) {
                // error closing the reader
            }

        }
        return response.toString();
    }


    public boolean writeBody(HttpsURLConnection connection, String body) {

        // The length is taken from the same default-charset bytes that are written below, so
        // multibyte characters are counted by bytes: "é" counts 2 in UTF-8.
        connection.setRequestProperty("Content-Length", String.valueOf(body.getBytes().length));

        try {
            OutputStream wr = connection.getOutputStream();
            wr.write(body.getBytes());
            wr.flush();
            wr.close();
            return true;
        } catch (SSLHandshakeException e) {
            e.toString();
        } catch (Exception e) {
            e.toString();
        }
        // Returns false on any write failure; performRequest ignores the result and still reads
        // the response.
        return false;
    }

    /**
     * params are not used; the request comes entirely from the fields set before execute.
     */
    public Object runRequest(String... params) {
        Object response = performRequest();
        return response;
    }



    @Override
    public Object doInBackground(String... objects) {
        return runRequest(objects);
    }




    @Override
    public void onPreExecute() {
    }


    @Override
    public void onPostExecute(Object response) {
        // Runs on the main thread after doInBackground. The url passed on is the string given to
        // setUrl.
        if (this.listener != null) {
            this.listener.onRequestResponse(url, response, responseCode);
        }
    }
}
