/*
 * Routes text commands to a device at a gateway address, either over a PSK-based secure channel
 * held in a SecureDevice or over a plain HTTP GET. isSupportTLS makes that choice again on every
 * call. A pair of per-device flags stored in the "tls_config" SharedPreferences wins; otherwise
 * the in-memory result of the SecureDevice's last probe decides. The flag keys are built from
 * regId and firmware version, so they exist only once a regId is known. performTestBlock is the
 * path that learns the regId from the device's get_udid reply and writes both flags.
 */
package com.jalbebex.tls;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;

public class LocalDevice {


    private static final String TAG = "LocalDevice";

    public static final String HTTP_PORT = "80";
    /**
     * Default ports passed to SecureDevice; only the eight-argument constructor replaces the TCP
     * one.
     */
    public static final String TLS_PORT = "4433";
    public static final String TCP_PORT = "4434";

    private static final boolean DEBUG = false;

    /**
     * Prefix of the SharedPreferences key that tells if the device with a given regId and
     * firmware version was tested for TLS support.
     */
    private static final String IS_REG_ID_TEST_PREFIX = "is_reg_id_test";

    /**
     * Prefix of the SharedPreferences key that tells if the device supports TLS.
     */
    private static final String IS_TLS_SUPPORT_PREFIX = "is_tls_support";

    private String gatewayIp;
    private String httpPort;
    private String tlsPort;
    private String tcpPort;
    private String regId;
    private String fwVersion;

    /**
     * Keys have the form prefix_regId_fwVersion, e.g. is_tls_support_ABC_1.2, and a null fwVersion
     * becomes the text "null" in the key. They stay null until a regId is known, and each read
     * below is guarded by a regId check first.
     */
    private String isRegIdTestKey;
    private String isTlsSupportKey;

    private Context context;

    private SecureDevice secureDevice;

    public static final long SOCKET_TIME_WAIT = 1500;

    private SharedPreferences sharedPreferences;

    public LocalDevice(Context context, String gatewayIp) {
        sharedPreferences =  context.getSharedPreferences("tls_config", Context.MODE_PRIVATE);
        this.gatewayIp = gatewayIp;
        this.httpPort = HTTP_PORT;
        this.tlsPort = TLS_PORT;
        this.tcpPort = TCP_PORT;
        this.context = context;
        // No regId here, so the stored flags are never consulted and isSupportTLS depends only on
        // the SecureDevice probe result.
        secureDevice = new SecureDevice(gatewayIp, tlsPort, tcpPort);
    }

    public LocalDevice(Context context, String gatewayIp, String regId, String fwVersion) {
        sharedPreferences =  context.getSharedPreferences("tls_config", Context.MODE_PRIVATE);
        this.gatewayIp = gatewayIp;
        this.httpPort = HTTP_PORT;
        this.tlsPort = TLS_PORT;
        this.tcpPort = TCP_PORT;
        this.regId = regId;
        this.fwVersion = fwVersion;
        this.context = context;
        // Folding fwVersion into the key means a firmware change starts with no stored result, and
        // the device must be tested again.
        if (regId != null) {
            this.isRegIdTestKey = IS_REG_ID_TEST_PREFIX + "_" + regId + "_" + fwVersion;
            this.isTlsSupportKey = IS_TLS_SUPPORT_PREFIX + "_" + regId + "_" + fwVersion;
        }

        secureDevice = new SecureDevice(gatewayIp, tlsPort, tcpPort);
    }

    public LocalDevice(Context context, String gatewayIp, String regId, String fwVersion, String psk, String pskId) {
        sharedPreferences =  context.getSharedPreferences("tls_config", Context.MODE_PRIVATE);
        this.gatewayIp = gatewayIp;
        this.httpPort = HTTP_PORT;
        this.tlsPort = TLS_PORT;
        this.tcpPort = TCP_PORT;
        this.regId = regId;
        this.fwVersion = fwVersion;
        this.context = context;
        if (regId != null) {
            this.isRegIdTestKey = IS_REG_ID_TEST_PREFIX + "_" + regId + "_" + fwVersion;
            this.isTlsSupportKey = IS_TLS_SUPPORT_PREFIX + "_" + regId + "_" + fwVersion;
        }

        // With a psk, SecureDevice tries the TCP port first and then falls back to the TLS port.
        secureDevice = new SecureDevice(gatewayIp, tlsPort, tcpPort, psk, pskId);
    }


    public LocalDevice(Context context, String gatewayIp, String regId, String tcpport, String fwVersion, String psk, String pskId, boolean ftc) {
        sharedPreferences =  context.getSharedPreferences("tls_config", Context.MODE_PRIVATE);
        this.gatewayIp = gatewayIp;
        this.httpPort = HTTP_PORT;
        this.tlsPort = TLS_PORT;
        this.tcpPort = tcpport;
        this.regId = regId;
        this.fwVersion = fwVersion;
        this.context = context;
        if (regId != null) {
            this.isRegIdTestKey = IS_REG_ID_TEST_PREFIX + "_" + regId + "_" + fwVersion;
            this.isTlsSupportKey = IS_TLS_SUPPORT_PREFIX + "_" + regId + "_" + fwVersion;
        }

        // Uses the caller's TCP port rather than TCP_PORT.
        secureDevice = new SecureDevice(gatewayIp, tlsPort, this.tcpPort, psk, pskId);
    }

    /**
     * Ignores null or empty ids, so a failed parse keeps the previous regId and keys; the new keys
     * reuse the fwVersion already held.
     */
    private void setRegId(String regId) {
        if (!TextUtils.isEmpty(regId)) {
            this.regId = regId;
            this.isRegIdTestKey = IS_REG_ID_TEST_PREFIX + "_" + regId + "_" + fwVersion;
            this.isTlsSupportKey = IS_TLS_SUPPORT_PREFIX + "_" + regId + "_" + fwVersion;
        }
    }

    /**
     * Sets both flags in one apply(), which commits in memory at once and writes to disk in the
     * background. Without a regId the keys would be null, so it does nothing.
     */
    private void setSupportTLS() {
        if (!TextUtils.isEmpty(regId)) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(isRegIdTestKey, true);
            editor.putBoolean(isTlsSupportKey, true);
            editor.apply();
        }
    }

    public String getDeviceIp() {
        return gatewayIp;
    }

    /**
     * Asks the device itself with get_version instead of reading the fwVersion field. Returns the
     * reply with its "get_version: " echo removed, or null.
     */
    public String getFwVersion() throws SocketException {
        return sendCommandAndGetValue("action=command&command=get_version");
    }

    public SecureDevice getSecureDevice() {
        return this.secureDevice;
    }

    public String getUuid() throws ConnectException {
        return sendCommandAndGetValue("action=command&command=get_udid");
    }

    /**
     * Blocking GET where the timeout, in milliseconds, applies to the connect and to each read
     * separately. Any status outside 200–299 gives null rather than an exception. Lines are joined
     * without their line breaks, so a body "a\nb" returns "ab". Connect and read errors propagate
     * as IOException.
     */
    public String httpGet(String httpUrl, int timeout) throws IOException {
        final long start = System.currentTimeMillis();
        String result = null;
        URL url = new URL(httpUrl);

        HttpURLConnection connection = (HttpURLConnection)url.openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        final int responseCode = connection.getResponseCode();
        boolean isOk = responseCode >= 200 && responseCode < 300;


        if (isOk) {
            String line;
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder sb = new StringBuilder();
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }
            in.close();
            result = sb.toString();
        }

        return result;
    }

    /**
     * Case-insensitive comparison; a null argument gives false.
     */
    public boolean isSameDeviceIp(String ip) {
        return this.gatewayIp.equalsIgnoreCase(ip);
    }

    /**
     * Returns if the device supports TLS.
     */
    public boolean isSupportTLS() {
        // A device already tested and stored as TLS capable is trusted without asking again.
        if (!TextUtils.isEmpty(regId) && sharedPreferences.getBoolean(isRegIdTestKey, false)
                && sharedPreferences.getBoolean(isTlsSupportKey, false)) {
            return true;
        }

        // Otherwise use the result of the last device test.
        return secureDevice.isSupportTLSPSK();
    }

    /**
     * Asynchronous probe, run only for a known regId that is not yet marked as tested. The
     * callback runs on SecureDevice's executor thread and only rebuilds regId and keys; it stores
     * no flags, so isSupportTLS then relies on the SecureDevice's in-memory result.
     */
    public void performTest() {
       if (regId != null) {
           boolean isTested = sharedPreferences.getBoolean(isRegIdTestKey, false);
           if (!isTested) {
               secureDevice.performTest(new SecureDevice.TLSTestCallback() {
                   @Override
                   public void onDone(boolean supportTLSPSK, String deviceRegId) {
                      if (supportTLSPSK) {
                          setRegId(deviceRegId);
                      }
                   }
               });
           } else {
               sharedPreferences.getBoolean(isTlsSupportKey, false);
           }
       }
    }

    /**
     * Blocking probe. On code 0 with a body, a reply such as "get_udid: 1234" yields regId 1234,
     * and both flags are stored under it. Later isSupportTLS calls then pass without a new test,
     * even in a new LocalDevice built with the same regId and firmware. The response is returned
     * either way and may be null.
     */
    public TLSResponse performTestBlock() {
        TLSResponse response =  secureDevice.performTestBlock();
        if (response != null && response.getCode() == 0 && response.getResponse() != null) {
            String regId = response.getResponse().replace("get_udid: ", "");
            setRegId(regId);
            setSupportTLS();
        }
        return response;
    }

    public String sendCommandAndGetResponse(String command) {
        // The 20000 ms default only bounds the HTTP path; the secure path is not given a timeout
        // here.
        return sendCommandAndGetResponse(command, 20000);
    }

    /**
     * Same as sendCommandAndGetResponse, except the HTTP fallback goes to the given ip instead of
     * gatewayIp. The secure path still uses the SecureDevice's own address.
     */
    public String sendCommandAndGetResponseNEO(String ip,String command,int socketTimeout) {
        String result = null;
        boolean isSupportTLS = isSupportTLS();
        if (isSupportTLS) {
            TLSResponse response = secureDevice.sendCommand(command);
            // Any non-zero code yields null, including -10 and -11, which TLSResponse assigns to
            // rejected commands.
            if (response != null && response.getCode() == 0) {
                result = response.getResponse();
            }
        } else {
            try {
                result = httpGet("http://" + ip + "/?" + command, socketTimeout);
            } catch (IOException e) {
                // The exception is printed and swallowed, so callers see only a null result.
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Gets the command name by stripping the request prefix, then removes "name: " from the reply.
     * For example, "action=command&command=get_udid" with reply "get_udid: 42" returns "42". A
     * reply without the echo is returned unchanged.
     */
    public String sendCommandAndGetValue(String command) {
        String str = command.replace("action=command&command=", "");
        String result = sendCommandAndGetResponse(command);
        if (result != null) {
            return result.replace(str + ": ", "");
        }
        return result;
    }


    /**
     * Keeps the SecureDevice address in step with gatewayIp; the stored flags are left as they
     * are.
     */
    public void setDeviceIp(String gatewayIp) {
        this.gatewayIp = gatewayIp;
        secureDevice.setIp(gatewayIp);
    }

    public String sendCommandAndGetResponse(String command, int socketTimeout) {
        String result = null;
        // Evaluated on each call, so a failed probe switches later commands to HTTP unless the
        // flags were stored.
        boolean isSupportTLS = isSupportTLS();
        if (isSupportTLS) {
            TLSResponse response = secureDevice.sendCommand(command);
            if (response != null && response.getCode() == 0) {
                result = response.getResponse();
            }
        } else {
            try {
                result = httpGet("http://" + gatewayIp + "/?" + command, socketTimeout);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Same stripping as the one-argument form, with the caller's HTTP timeout.
     */
    public String sendCommandAndGetValue(String command, int socketTimeout) {
        String str = command.replace("action=command&command=", "");
        String result = sendCommandAndGetResponse(command, socketTimeout);
        if (result != null) {
            return result.replace(str + ": ", "");
        }
        return result;
    }
}
