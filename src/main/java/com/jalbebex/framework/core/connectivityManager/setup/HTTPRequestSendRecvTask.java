package com.jalbebex.framework.core.connectivityManager.setup;

import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends one HTTP command to a camera on the local network and waits for its answer.
 */
public class HTTPRequestSendRecvTask {
    /**
     * Applies separately to the connect and the read, so a call can take about 10 s before giving
     * up.
     */
    private static final int TIMEOUT_MS = 5000;

    /**
     * GETs the url (with Basic authentication when a user name is given) and returns the body,
     * or null when the camera does not answer in time or answers with an error.
     */
    public static String sendRequest_block_for_response_with_timeout(String url, String user, String password) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            // A null or empty user sends no Authorization header. A null password is sent as
            // empty.
            if (!TextUtils.isEmpty(user)) {
                String auth = user + ":" + (password == null ? "" : password);
                conn.setRequestProperty("Authorization",
                        "Basic " + Base64.encodeToString(auth.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            }
            // Any status other than 200 gives null, the same as no answer.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            StringBuilder body = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8));
            String line;
            // Lines are concatenated with no separator, so line breaks in the answer are lost.
            while ((line = reader.readLine()) != null) {
                body.append(line);
            }
            reader.close();
            return body.toString();
        } catch (IOException e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
