package com.veltavo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP requests to a camera's local command port.
 */
public class HTTPRequestSendRecv {
    /**
     * In milliseconds, applied separately to connecting and to reading.
     */
    private static final int TIMEOUT = 5000;

    /**
     * Sends a get_mac_address command URL and returns the MAC the camera reports (it answers
     * "get_mac_address: 0011AABBCCDD"), or null when it cannot be reached or answers otherwise.
     */
    public static String getMacAddress(String url) {
        String response = sendRequest(url);
        if (response == null) {
            return null;
        }
        String prefix = "get_mac_address: ";
        if (!response.startsWith(prefix)) {
            return null;
        }
        String mac = response.substring(prefix.length()).trim();
        // An empty value and "-1" both count as no MAC.
        return mac.isEmpty() || mac.equals("-1") ? null : mac;
    }

    private static String sendRequest(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // Any status other than 200 counts as unreachable.
            if (connection.getResponseCode() != 200) {
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Line breaks are dropped while joining, so a multi-line answer becomes one line.
                body.append(line);
            }
            reader.close();
            return body.toString().trim();
        } catch (Exception e) {
            // Any failure, including a timeout or a malformed URL, gives null.
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
