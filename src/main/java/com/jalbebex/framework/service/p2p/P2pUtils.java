/*
 * Static helpers for peer-to-peer camera streaming: they query the NAT type, build stream names,
 * open and close camera sessions, and start, stop or notify the background P2P service. Opening a
 * session takes one of three routes chosen by the client's p2p mode: a local HTTP or LocalService
 * command for mode 0, a relay command for mode 2, and a remote command for any other mode. The
 * remote and relay commands go either as a cloud device command or as a published command request,
 * depending on the "mqtt_p2p_enable" preference. The camera's "error=<code>,k=v&k=v" reply is
 * split and written into the P2pClient (destination, relay server, key, random number), and later
 * calls such as updateP2pError and switchToMode read those fields back. The static LocalService
 * hook is shared by every caller; when it is null, local commands fall back to plain HTTP and the
 * same-network check returns false.
 */
package com.jalbebex.framework.service.p2p;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;

import base.hubble.PublicDefineGlob;
import base.hubble.command.PublishCommandRequestBody;
import base.hubble.command.RemoteCommandRequest;
import base.hubble.meapi.Device;
import base.hubble.meapi.JsonResponse;
import base.hubble.meapi.P2p;
import base.hubble.meapi.PublicDefines;
import base.hubble.meapi.device.SendCommandResponse;
import base.hubble.meapi.p2p.GetNatTypeResponse;
import base.hubble.meapi.p2p.GetNatTypeResponseData;

import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.framework.common.util.SDKSharedPreferenceHelper;
import com.jalbebex.framework.core.connectivityManager.setup.HTTPRequestSendRecvTask;
import com.calrizo.jstun_android.P2pClient;
import com.calrizo.jstun_android.RmcChannel;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class P2pUtils {
    /**
     * Optional process-wide hook for talking to cameras on the LAN; sendOpenP2pLocalSession tries
     * it before HTTP, and isCameraInSameNetwork needs it to return true.
     */
    public static ILocalService LocalService;
    private static final String TAG = "P2pUtils";
    public static final String GA_EVENT_FULL_SESSION = "Full session";
    public static final String GA_EVENT_REMOTE_SOCKET_FAIL = "Remote socket failed";
    public static final String GA_EVENT_SAME_PUBLIC_IP = "Same public ip";
    public static final String GA_EVENT_SOCKET_FAIL = "Unable to create external socket";
    public static final String GA_EVENT_STUN_FAIL = "Communicate with camera failed";
    public static final String GA_EVENT_STREAMING_TIMEOUT = "Streaming timeout";
    public static final String GA_EVENT_START_STREAMING_FAIL = "Start streaming failed";
    public static final String GA_EVENT_RECEIVE_DATA_TIMEOUT = "Receive data timeout";
    public static final String GA_EVENT_TOO_FEW_KEY_FRAMES = "Too few key frames";
    public static final String GA_EVENT_UNKNOWN_ERROR = "Unknown error";
    public static final String GA_EVENT_NO_PS_INFO = "No PS Info";
    public static final String CATEGORY_UNO_CORE_STREAMING = "UNOStreaming";
    /**
     * Prefix of the command that changes a session's RMC channel mode; SET_P2P_CHANNEL_MODE_CMD
     * appends the mode value and stream name to it.
     */
    public static final String SET_P2P_CHANNEL_MODE_PREFIX = "p2p_ses_mode_set";
    public static final String SET_P2P_CHANNEL_MODE_CMD =
        SET_P2P_CHANNEL_MODE_PREFIX + "&value=%d&streamname=%s";
    public static final String GET_P2P_CHANNEL_MODE_CMD = "p2p_ses_mode_get&streamname=%s";
    public static final String OPEN_P2P_SESSION_CMD = "get_session_key";
    public static final String OPEN_P2P_LOCAL =
        OPEN_P2P_SESSION_CMD + "&mode=local&port1=%d&ip=%s&streamname=%s";
    public static final String OPEN_P2P_RELAY =
        OPEN_P2P_SESSION_CMD + "&mode=relay&port1=%d&ip=%s&streamname=%s";
    /**
     * Appended as ":9090" to the camera IP whenever isOrbitModel matches characters 2 to 5 of the
     * registration id, so local open and close requests reach that port.
     */
    private static final String P2P_COMMAND_PORT = "9090";
    public static final String OPEN_P2P_REMOTE =
        OPEN_P2P_SESSION_CMD + "&mode=remote&port1=%d&ip=%s&streamname=%s";
    public static final String OPEN_P2P_COMBINE =
        OPEN_P2P_SESSION_CMD + "&mode=combine&port1=%d&ip=%s&streamname=%s";
    public static final String OPEN_P2P_SESSION_MODE_LOCAL = "local";
    public static final String OPEN_P2P_SESSION_MODE_RELAY = "relay";
    public static final String OPEN_P2P_SESSION_MODE_REMOTE = "remote";
    public static final String OPEN_P2P_SESSION_MODE_COMBINE = "combine";
    public static final String HTTP_CMD_PART = "/?action=command&command=";
    public static final String CLOSE_P2P_SESSION_CMD = "close_p2p_rtsp_stun";
    public static final String CLOSE_P2P_CMD =
        CLOSE_P2P_SESSION_CMD + "&streamname=%s";
    public static final String CLOSE_P2P_RELAY_CMD =
        "https://relay.example/stream/end.json?app_ip=%s&app_port=%d";
    /**
     * An open that fails with a reported "total connection" above this count marks the client to
     * stop instead of retrying.
     */
    public static final int MAX_TOTAL_P2P_CONNECTION = 2;
    private static final String ORBIT_MODEL = "0080";
    private static final String ORBIT_MODEL_SDK2_5 = "0180";

    /**
     * Sends the NAT details to the server; every failure, whether a non-200 status or an I/O
     * error, is swallowed, so callers get no signal of success.
     */
    public static void uploadNatType(String hubbleId, String region, String ip, String port, String nat_type, String natLabel) {
        try {
            JsonResponse response =
                P2p.updateNatType(hubbleId, region, ip, port, nat_type, natLabel);
            if (response != null) {
                if (response.getStatus() != 200) {
                    new StringBuilder().append("Update NAT type failed, status: ").append(response.getStatus());
                }
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server whether NAT info must be sent; a null response, a non-200 status or a
     * missing data block all yield false.
     */
    public static boolean shouldUpdateNatType(Context context) {
        GetNatTypeResponse ret =  requestNatType(context);
        boolean shouldUpdateNat = false;
        if (ret != null) {
            if (ret.getStatus() == 200) {
                GetNatTypeResponseData data = ret.getData();
                if (data != null) {
                    shouldUpdateNat = data.isNeed_send_nat_info();
                    new StringBuilder().append("Query send NAT succeeded, should send nat info? ").append(shouldUpdateNat);
                }
            } else {
                new StringBuilder().append("Query send NAT failed, res: ").append(ret.getStatus()).append(", msg: ").append(ret.getMessage());
            }
        }

        return shouldUpdateNat;
    }

    /**
     * Maps the server's NAT type to -1 (no answer), 0 or 1; a value containing "symmetric", or
     * exactly "4" through "8", gives 0, and anything else gives 1. For example "Full Cone" gives 1
     * and "6" gives 0.
     */
    public static int getNatType(Context context) {
        GetNatTypeResponse ret =  requestNatType(context);
        String natType = null;
        if (ret != null) {
            if (ret.getStatus() == 200) {
                GetNatTypeResponseData data = ret.getData();
                if (data != null) {
                    natType = data.getNat_type();
                    new StringBuilder().append("Query NAT type result: ").append(natType);
                }
            } else {
                new StringBuilder().append("Query NAT type res: ").append(ret.getStatus()).append(", msg: ").append(ret.getMessage());
            }
        }

        int ret1 = -1;
        if (natType != null) {
            // Lower-cased with a fixed locale so the "symmetric" match does not depend on the
            // device language.
            String natType1 = natType.toLowerCase(Locale.ENGLISH);
            if ((natType1.contains("symmetric") || natType1.equalsIgnoreCase("4") || natType1.equalsIgnoreCase("5") || natType1.equalsIgnoreCase("6") || natType1.equalsIgnoreCase("7") || natType1.equalsIgnoreCase("8"))) {
                ret1 = 0;
            } else {
                ret1 = 1;
            }
        }

        return ret1;
    }

    /**
     * Queries the NAT type with the mobile network operator code as the vendor argument; returns
     * null when the context is null or the request throws an I/O error.
     */
    public static GetNatTypeResponse requestNatType(Context context) {
        GetNatTypeResponse ret = null;
        if (context != null) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String venderName = null;
            if (tm != null) {
                // Stays null when no TelephonyManager exists, and that null is passed on to the
                // server query.
                venderName = tm.getNetworkOperator();
                String.format("networkOperator %s, networkOperatorName %s, simOperator %s, simOperatorName %s",
                    venderName, tm.getNetworkOperatorName().replace(" ", "_"), tm.getSimOperator(), tm.getSimOperatorName());
            }

            try {
                // Sets a 10-second HTTP timeout on PublicDefines before this request.
                PublicDefines.setHttpTimeout(10000);
                ret = P2p.getNatType(venderName);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Upper-cases only the first character; null or empty input gives "" and an already upper-case
     * start is returned unchanged.
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * When the model already begins with the manufacturer, only the model is shown, else both are
     * joined with "_"; for example manufacturer "maker" and model "M10" give "Maker_M10".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        return model.startsWith(manufacturer) ? capitalize(model) : (capitalize(manufacturer) + "_" + model);
    }

    /**
     * Stream names are the hardware Wi-Fi MAC plus a random suffix, for example
     * "A1B2C3D4E5F6_4821", so repeated opens from one phone get different names.
     */
    public static void generateStreamName(P2pClient p2pClient) {
        if (p2pClient != null) {
            String wifiMac = getWifiMacAddressFromHardware();
            int random = getRandomNumber(0, 65535);
            String streamName = wifiMac + "_" + random;
            p2pClient.setStreamName(streamName);
        }
    }

    /**
     * Both bounds are inclusive: for 0 and 65535 the bound passed to nextInt is 65536, giving 0 to
     * 65535.
     */
    public static int getRandomNumber(int min,int max) {
        return (new Random()).nextInt((max - min) + 1) + min;
    }

    /**
     * Returns the MAC reported by WifiManager with colons removed and upper-cased, or null when no
     * manager or connection info exists.
     */
    public static String getWifiMacAddress(Context context) {
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (manager != null) {
            WifiInfo info = manager.getConnectionInfo();
            if (info != null) {
                String address = info.getMacAddress();
                if (address != null) {
                    address = PublicDefineGlob.strip_colon_from_mac(address).toUpperCase(Locale.ENGLISH);
                }

                return address;
            }
        }

        return null;
    }

    /**
     * Reads the MAC of the interface named "wlan0" and returns it as twelve upper-case hex digits,
     * or the fixed fallback of twelve zeros when there is no such interface, it has no hardware
     * address, or enumeration throws.
     */
    public static String getWifiMacAddressFromHardware() {
        String defaultMac = "000000000000";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            if (interfaces != null && interfaces.size() > 0) {
                for (NetworkInterface intf : interfaces) {
                    // Only "wlan0" is considered; every other interface is skipped, so a device
                    // whose Wi-Fi interface has another name gets the fallback.
                    if (!"wlan0".equalsIgnoreCase(intf.getName())) {
                        continue;
                    }
                    byte[] mac = intf.getHardwareAddress();
                    if (mac == null) {
                        return defaultMac;
                    }

                    StringBuilder buf = new StringBuilder();
                    for (byte aMac : mac) {
                        // Each byte becomes two upper-case hex digits, so a 6-byte address gives
                        // 12 characters with no separators.
                        buf.append(String.format("%02X", aMac));
                    }
                    return buf.toString();
                }
            }
        } catch (Exception ignored) {

        }
        return defaultMac;
    }

    /**
     * Closes a session without blocking the caller; p2pClient must be non-null. Only a running
     * STUN client with at least one destination or server field set sends anything, and only
     * channel type 0 sends a close command, on a new thread.
     */
    public static void closeP2pSessionAsync(P2pClient p2pClient) {
        String description = "Destroying p2p session async... ";
        new StringBuilder().append(description).append(p2pClient.getMac());
        String wifiMac = getWifiMacAddressFromHardware();
        int isRunning = p2pClient.getStunClient().isRunning() ? 1 : 0;
        description = String.format("Destroy p2p session async, isRunning? %d", isRunning);
        if (p2pClient.getStunClient().isRunning()) {
            String destIp = p2pClient.getDestIp();
            int destPort = p2pClient.getDestPort();
            String serverIp = p2pClient.getServerIp();
            int serverPort = p2pClient.getServerPort();
            // Proceeds unless all four fields are unset (empty IPs and -1 ports); any single known
            // endpoint is enough.
            if (!(TextUtils.isEmpty(destIp) && (destPort == -1) && TextUtils.isEmpty(serverIp) && (serverPort == -1))) {
                if (p2pClient.getRmcChannel().getRmcChannelType() == 0) {
                    String portPostfix = "";
                    String registrationId = p2pClient.getRegistrationId();
                    if (registrationId != null) {
                        // Characters 2 to 5 of the registration id are taken as the model code, so
                        // the id needs at least six characters when non-null.
                        String modelName = registrationId.substring(2, 6);
                        if (isOrbitModel(modelName)) {
                            portPostfix = ":" + P2P_COMMAND_PORT;
                        }
                    }

                    sendCloseLocalSessionCmdAsync(destIp + portPostfix, p2pClient.getStreamName());
                } else if (p2pClient.getRmcChannel().getRmcChannelType() == 1) {
                    // Do nothing
                } else if (p2pClient.getRmcChannel().getRmcChannelType() == 2) {
                    // Do nothing
                }
            }
        }
    }

    /**
     * Blocking close: channel type 0 sends the local HTTP close to the camera, type 1 sends the
     * remote close using cmiId as the token, and type 2 sends nothing. A null client or a stopped
     * STUN client sends nothing.
     */
    public static void closeP2pSession(P2pClient p2pClient, String cmiId) {
        String deviceToken = cmiId;
        String description;
        String wifiMac = getWifiMacAddressFromHardware();
        if (p2pClient != null) {
            int isRunning = p2pClient.getStunClient().isRunning() ? 1 : 0;
            description = String.format("Destroy p2p session, isRunning? %d", isRunning);
            if (p2pClient.getStunClient().isRunning()) {
                String destIp = p2pClient.getDestIp();
                int destPort = p2pClient.getDestPort();
                String serverIp = p2pClient.getServerIp();
                int serverPort = p2pClient.getServerPort();
                if (!(TextUtils.isEmpty(destIp) && (destPort == -1) && TextUtils.isEmpty(serverIp) && (serverPort == -1))) {

                    if (p2pClient.getRmcChannel().getRmcChannelType() == 0) {
                        String portPostfix = "";
                        String registrationId = p2pClient.getRegistrationId();
                        if (registrationId != null) {
                            String modelName = registrationId.substring(2, 6);
                            if (isOrbitModel(modelName)) {
                                portPostfix = ":" + P2P_COMMAND_PORT;
                            }
                        }

                        sendCloseLocalSessionCmd(destIp + portPostfix, p2pClient.getStreamName());
                    } else if (p2pClient.getRmcChannel().getRmcChannelType() == 1) {
                        sendCloseRemoteSessionCmd(deviceToken, p2pClient.getRegistrationId(), p2pClient.getStreamName());
                    } else if (p2pClient.getRmcChannel().getRmcChannelType() == 2) {
                        // Do nothing
                    }
                }
            }
        }
    }

    /**
     * Creates a client for the given p2p mode and retries STUN setup for about 10 seconds,
     * sleeping 3 seconds after each failure, so about four attempts happen (at 0, 3, 6 and 9 s).
     * The client is returned even if STUN never became valid, so callers must check
     * isStunClientValid.
     */
    public static P2pClient initP2pClient(int pMode) {
        P2pClient client = new P2pClient(null);
        int stunClientStunMode;
        client.setP2pMode(pMode);
        // Local mode uses STUN mode 0, every other mode uses STUN mode 1
        if (pMode == 0) {
            stunClientStunMode = 0;
        } else {
            stunClientStunMode = 1;
        }

        long timeout = System.currentTimeMillis() + 10000L;
        while (System.currentTimeMillis() < timeout) {
            client.initStunClient(stunClientStunMode);
            if (client.isStunClientValid()) {
                break;
            }

            // A failed STUN client is destroyed before the next attempt so each try starts from a
            // fresh one.
            client.destroyStunClient();
            try {
                Thread.sleep(3000);
            } catch (InterruptedException ignored) {

            }
        }
        return client;
    }

    /**
     * True only for the two ORBIT model codes, compared case-insensitively; null gives false.
     */
    public static boolean isOrbitModel(String model) {
        return model != null && (model.equalsIgnoreCase(ORBIT_MODEL) || model.equalsIgnoreCase(ORBIT_MODEL_SDK2_5));
    }

    public static String getP2pResponseValue(String[] response, String key) {
        String value = "";
        if (!TextUtils.isEmpty(key)) {
            if (response != null && response.length > 0) {
                for (String item : response) {
                    if (!TextUtils.isEmpty(item) && item.trim().startsWith(key)) {
                        value = item.trim().substring(key.length());
                        break;
                    }
                }
            }
        }

        String description = "Get p2p res value: key %s, value %s";
        String.format(description, key, value);
        return value;
    }

    /**
     * Splits "a=1&b=2" into ["a=1", "b=2"]; a body without "&" becomes one element, and null or
     * empty input returns null.
     */
    public static String[] parseP2pResponse(String responseBody) {
        String[] ret = null;
        if (!TextUtils.isEmpty(responseBody)) {
            if (responseBody.contains("&")) {
                ret = responseBody.split("&");
            } else {
                ret = new String[] { responseBody };
            }
        }
        return ret;
    }

    /**
     * Sends cmd as a cloud device command and returns the device's response body only when the
     * status is 200 and both response levels are present; otherwise null.
     */
    public static String sendOpenP2pRemoteSession(String token, String deviceId, String cmd) {
        String ret = null;
        try {
            PublicDefines.setHttpTimeout(10000);
            SendCommandResponse response = Device.sendCommand(token, deviceId, cmd);
            if (response != null && response.getStatus() == 200
                    && response.getSendCommandResponseData() != null
                    && response.getSendCommandResponseData().getDevice_response() != null) {
                ret = response.getSendCommandResponseData().getDevice_response().getBody();
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Tries LocalService first and falls back to HTTP when it is absent or returns null. The
     * status is always 200 whichever path answers, so callers must look at the string, which may
     * still be null after HTTP.
     */
    public static Pair<Integer, String> sendOpenP2pLocalSession(String ip, String cmd) {
        Pair<Integer, String> ret = null;
        if (LocalService != null) {
            // LocalService receives the query form without the "/?" prefix, while the HTTP path
            // adds HTTP_CMD_PART itself.
            String http_cmd = "action=command&command=" + cmd;
            String response = LocalService.sendLocalCommand(ip, http_cmd);
            if (response != null) {
                ret = new Pair<>(200, response);
            } else {
                ret = sendOpenP2pLocalSessionViaHttp(ip, cmd);
            }
        } else {
            ret = sendOpenP2pLocalSessionViaHttp(ip, cmd);
        }
        return ret;
    }

    @NonNull
    private static Pair<Integer, String> sendOpenP2pLocalSessionViaHttp(String ip, String cmd) {
        String http_cmd = "http://" + ip + HTTP_CMD_PART + cmd;
        String description = "sendOpenP2pLocalSession-1 http_cmd: ";
        new StringBuilder().append(description).append(http_cmd);
        String response = HTTPRequestSendRecvTask.sendRequest_block_for_response_with_timeout(http_cmd, "", "");
        description = "Response :- ";
        new StringBuilder().append(description).append(response);
        return new Pair<>(200, response);
    }

    /**
     * Runs the local close on a new unnamed thread; no result or error reaches the caller.
     */
    public static void sendCloseLocalSessionCmdAsync(String mCameraIp, String streamName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendCloseLocalSessionCmd(mCameraIp, streamName);
            }
        }).start();
    }

    public static void sendCloseLocalSessionCmd(String ip, String streamName) {
        String cmd = String.format(CLOSE_P2P_CMD, streamName);
        new StringBuilder().append("Close p2p local cmd: ").append(cmd);
        String http_cmd_close = "http://" + ip + HTTP_CMD_PART + cmd;
        new StringBuilder().append("Close p2p local cmd: ").append(http_cmd_close);
        String res = HTTPRequestSendRecvTask.sendRequest_block_for_response_with_timeout(http_cmd_close, "camera", "000000");
        new StringBuilder().append("Close p2p res: ").append(res);
    }

    /**
     * Runs the remote close on a new thread; no result or error reaches the caller.
     */
    public static void sendCloseRemoteSessionCmdAsync(String token, String deviceId, String streamName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendCloseRemoteSessionCmd(token, deviceId, streamName);
            }
        }).start();
    }

    /**
     * Chooses the transport by the "mqtt_p2p_enable" preference, which defaults to true here but
     * to false in the open methods. When it is false the close goes as a cloud device command;
     * otherwise a publish request with the close command and stream name goes through
     * P2PCommandUtils.
     */
    public static void sendCloseRemoteSessionCmd(String token, String deviceId, String streamName) {
        if(!SDKSharedPreferenceHelper.getInstance().getBoolean("mqtt_p2p_enable",true)) {
            try {
                String cmd = String.format(CLOSE_P2P_CMD, streamName);
                new StringBuilder().append("Close p2p cmd: ").append(cmd);
                JsonResponse response = Device.sendCommand(token, deviceId, cmd);
                if (response != null) {
                    if (response.getStatus() == 200) {
                        new StringBuilder().append("Close p2p session ").append(streamName).append(" succeeded");
                    } else {
                        new StringBuilder().append("Close p2p session ").append(streamName).append(" failed, ret ").append(response.getStatus());
                    }
                }
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else
        {
            PublishCommandRequestBody.Builder builder = new PublishCommandRequestBody.Builder();
            builder.setCommand(CLOSE_P2P_SESSION_CMD).setStreamName(streamName);
            PublishCommandRequestBody publishCommandRequestBody =builder.create();
            RemoteCommandRequest request = new RemoteCommandRequest();
            request.setApiKey(token);
            request.setRegistrationId(deviceId);
            request.setPublishCommandRequestBody(publishCommandRequestBody);
            String jsonResponse = P2PCommandUtils.sendRemoteCommand(request);
            new StringBuilder().append("Close P2P session res: ").append(jsonResponse);

        }
    }

    /**
     * Fills the client from a response in the Utils key format (key, sip, sp, rn) and returns true
     * if a destination or server IP is known. The key and rn values are hex-decoded into
     * characters, and a server port that fails to parse leaves the previous port in place.
     */
    public static boolean openP2pSessionWithResponse(P2pClient p2pClient, String resp) {
        String wifiMac = getWifiMacAddressFromHardware();
        String key = Utils.getValueFromString(resp, "key", null);
        String sip = Utils.getValueFromString(resp, "sip", null);
        String sp = Utils.getValueFromString(resp, "sp", null);
        String rn = Utils.getValueFromString(resp, "rn", null);
        new StringBuilder().append("key: ").append(key).append(", sip: ").append(sip).append(", sp: ").append(sp).append(", rn: ").append(rn);

        boolean ret = false;
        if (p2pClient != null) {
            p2pClient.setEncKey(hexToString(key));
            p2pClient.setServerIp(sip);
            try {
                int port = Integer.parseInt(sp);
                p2pClient.setServerPort(port);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
            p2pClient.setRandomNumber(hexToString(rn));
            new StringBuilder().append("server ip: ").append(p2pClient.getServerIp()).append(", server port: ").append(p2pClient.getServerPort());
            if (!TextUtils.isEmpty(p2pClient.getDestIp())  ||  !TextUtils.isEmpty(p2pClient.getServerIp())) {
                ret = true;
            }
        } else {
            new StringBuilder().append("Open p2p session failed, totalConnection? ").append(MAX_TOTAL_P2P_CONNECTION);
        }
        return ret;
    }


    /**
     * Opens a session in the client's p2p mode and stores the reply in it. Returns true only when
     * the camera answers with error 200 and a destination or server IP results. A fresh stream
     * name is made on each call, and the clearing of hasPsInfoInResponse must come first so it
     * reflects only this reply.
     */
    public static boolean openP2pSession(P2pClient currP2pClient, String deviceToken) {
        String cmd = null;
        String description = "Getting p2p session info... ";
        String wifiMac = getWifiMacAddressFromHardware();
        boolean ret = false;
        if (currP2pClient != null) {
            currP2pClient.setHasPsInfoInResponse(false);
            generateStreamName(currP2pClient);
            String respond = null;
            if (currP2pClient.getP2pMode() == 0) {
                // Local mode advertises the STUN client's local port and IP to the camera.
                cmd = String.format(Locale.US, OPEN_P2P_LOCAL, currP2pClient.getStunClient().getLocal_port(), currP2pClient.getStunClient().getLocal_ip(), currP2pClient.getStreamName());
                new  StringBuilder().append("Opening p2p local cmd: ").append(cmd).append(", for camera: ").append(currP2pClient.getRegistrationId());
                String cameraIp = currP2pClient.getDestIp();
                String portPostfix = "";
                String registrationId = currP2pClient.getRegistrationId();
                if (registrationId != null) {
                    String modelName = registrationId.substring(2, 6);
                    if (isOrbitModel(modelName)) {
                        portPostfix = ":" + P2P_COMMAND_PORT;
                    }
                }
                Pair<Integer, String>result = sendOpenP2pLocalSession(cameraIp + portPostfix, cmd);
                if (result != null) {
                    respond = result.second;
                }
            } else if (currP2pClient.getP2pMode() == 2) {
                if(!SDKSharedPreferenceHelper.getInstance().getBoolean("mqtt_p2p_enable",false)) {
                    cmd = String.format(Locale.US, "action=command&command=" + OPEN_P2P_RELAY, -1, "0.0.0.0", currP2pClient.getStreamName());
                    new StringBuilder().append("Opening p2p relay cmd: ").append(cmd).append(", for camera: ").append(currP2pClient.getRegistrationId());
                    respond = sendOpenP2pRemoteSession(deviceToken, currP2pClient.getRegistrationId(), cmd);
                }else
                {
                    PublishCommandRequestBody.Builder publishCommandBuilder = new PublishCommandRequestBody.Builder();
                    publishCommandBuilder.setCommand(OPEN_P2P_SESSION_CMD).setClientNatIp("0.0.0.0").setClientNatPort("-1").setStreamMode(OPEN_P2P_SESSION_MODE_RELAY).setStreamId(currP2pClient.getStreamName());
                    PublishCommandRequestBody publishCommandRequestBody =publishCommandBuilder.create();
                    RemoteCommandRequest remoteCommandRequest = new RemoteCommandRequest();
                    remoteCommandRequest.setApiKey(deviceToken);
                    remoteCommandRequest.setRegistrationId(currP2pClient.getRegistrationId());
                    remoteCommandRequest.setPublishCommandRequestBody(publishCommandRequestBody);
                    respond = P2PCommandUtils.sendRemoteCommand(remoteCommandRequest);
                }
            } else {
                if(!SDKSharedPreferenceHelper.getInstance().getBoolean("mqtt_p2p_enable",false)) {
                    // Remote mode advertises the public port and IP found by STUN; the cloud path
                    // needs the "action=command&command=" prefix because the command is forwarded
                    // to the camera as is.
                    cmd = String.format(Locale.US, "action=command&command=" + OPEN_P2P_REMOTE, currP2pClient.getStunClient().getPublic_port(), currP2pClient.getStunClient().getPublic_ip(), currP2pClient.getStreamName());
                    new StringBuilder().append("Opening p2p remote cmd: ").append(cmd).append(", for camera: ").append(currP2pClient.getRegistrationId());
                    respond = sendOpenP2pRemoteSession(deviceToken, currP2pClient.getRegistrationId(), cmd);
                }else
                {
                    cmd = String.format(Locale.US, OPEN_P2P_REMOTE, currP2pClient.getStunClient().getPublic_port(), currP2pClient.getStunClient().getPublic_ip(), currP2pClient.getStreamName());
                    new StringBuilder().append("Opening p2p remote cmd: ").append(cmd);
                    PublishCommandRequestBody.Builder publishCommandBuilder = new PublishCommandRequestBody.Builder();
                    publishCommandBuilder.setCommand(OPEN_P2P_SESSION_CMD).setClientNatIp(currP2pClient.getStunClient().getPublic_ip()).setClientNatPort(""+currP2pClient.getStunClient().getPublic_port()).setStreamMode(OPEN_P2P_SESSION_MODE_REMOTE).setStreamId(currP2pClient.getStreamName());
                    PublishCommandRequestBody publishCommandRequestBody =publishCommandBuilder.create();
                    RemoteCommandRequest remoteCommandRequest = new RemoteCommandRequest();
                    remoteCommandRequest.setApiKey(deviceToken);
                    remoteCommandRequest.setRegistrationId(currP2pClient.getRegistrationId());
                    remoteCommandRequest.setPublishCommandRequestBody(publishCommandRequestBody);
                    respond = P2PCommandUtils.sendRemoteCommand(remoteCommandRequest);
                }
            }

            description = "Opening p2p res: ";
            new StringBuilder().append(description).append(respond);
            if (respond != null) {
                // "NA" means no reply came back from the camera in any mode; it is tracked as an
                // unknown error and returns false.
                if (respond.equalsIgnoreCase("NA")) {
                    trackingP2pStreamingEvent(currP2pClient, false, GA_EVENT_UNKNOWN_ERROR); // No respond (either local, relay or remote mode)
                } else {
                    int idx_error = respond.indexOf("error=") + 6;
                    int idx_comma = respond.indexOf(",");
                    String error = null;
                    try {
                        error = respond.substring(idx_error, idx_comma);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    description = "error: ";
                    new StringBuilder().append(description).append(error);

                    String respond_body = null;
                    int idx_body = idx_comma + 1;
                    try {
                        respond_body = respond.substring(idx_body);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    description = "OPEN_P2P_SESSION response body: ";
                    new StringBuilder().append(description).append(respond_body);
                    if (!(error == null  ||  TextUtils.isEmpty(respond_body))) {
                        // Either relay server field in the body marks the reply as having PS info,
                        // which shouldTrackNoPsInfoEvent can read later.
                        if (respond_body.contains("sip=")  ||  respond_body.contains("sp=")) {
                            currP2pClient.setHasPsInfoInResponse(true);
                        }
                        String[] respond_array = parseP2pResponse(respond_body);
                        if (error.equalsIgnoreCase("200")) {
                            description = "curr_p2p_client p2p mode: ";
                            new StringBuilder().append(description).append(currP2pClient.getStunClient().getP2pMode());
                            try {
                                String camera_ip = getP2pResponseValue(respond_array, "ip=");
                                // Fields missing from the body come back as "", so the destination
                                // IP becomes empty and a port or upnp value fails to parse,
                                // leaving the earlier value in place.
                                currP2pClient.setDestIp(camera_ip);
                                try {
                                    String port = getP2pResponseValue(respond_array, "port1=");
                                    int portValue = Integer.parseInt(port);
                                    currP2pClient.setDestPort(portValue);
                                } catch (NumberFormatException ex) {
                                    ex.printStackTrace();
                                }
                                String key = getP2pResponseValue(respond_array, "key=");
                                currP2pClient.setEncKey(hexToString(key));
                                try {
                                    String upnp = getP2pResponseValue(respond_array, "upnp=");
                                    // upnp is optional, so a missing or bad value is ignored
                                    // without a trace.
                                    int upnpValue = Integer.parseInt(upnp);
                                    currP2pClient.setUpnp(upnpValue);
                                } catch (NumberFormatException ex) {

                                } // Do nothing
                                description = "camera ip: ";
                                new StringBuilder().append(description).append(currP2pClient.getDestIp()).append(", port: ").append(currP2pClient.getDestPort());

                                key = getP2pResponseValue(respond_array, "key=");
                                currP2pClient.setEncKey(hexToString(key));
                                String sip = getP2pResponseValue(respond_array, "sip=");
                                currP2pClient.setServerIp(sip);
                                try {
                                    String sp = getP2pResponseValue(respond_array, "sp=");
                                    currP2pClient.setServerPort(Integer.parseInt(sp));
                                } catch (NumberFormatException ex) {
                                    ex.printStackTrace();
                                }
                                String rn = getP2pResponseValue(respond_array, "rn=");
                                currP2pClient.setRandomNumber(hexToString(rn));
                                description = "server ip: ";
                                new StringBuilder().append(description).append(currP2pClient.getServerIp()).append(", server port: ").append(currP2pClient.getServerPort());
                            } catch (Exception ex) {
                                Log.getStackTraceString(ex);
                            }
                            // Runs after all fields are stored because it reads the destination
                            // port and IP to decide which failure event, if any, to track.
                            updateP2pError(currP2pClient);
                            // Success needs at least one reachable endpoint: the camera directly
                            // or a relay server.
                            if (!(TextUtils.isEmpty(currP2pClient.getDestIp())  &&  TextUtils.isEmpty(currP2pClient.getServerIp()))) {
                                ret = true;
                            }
                        } else { // Get encryption key failed!
                            int totalConnection = 0;
                            try {
                                // On a non-200 error the body may report the camera's connection
                                // count under "total connection="; 0 is used when it is absent or
                                // not a number.
                                String total_connection = getP2pResponseValue(respond_array, "total connection=");
                                totalConnection = Integer.parseInt(total_connection);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            description = "Open p2p session failed, error: ";
                            new StringBuilder().append(description).append(error).append(", totalConnection? ").append(totalConnection);
                            if (totalConnection > MAX_TOTAL_P2P_CONNECTION) {
                                currP2pClient.setShouldStop(true);
                            }
                            trackingP2pStreamingEvent(currP2pClient, false, GA_EVENT_UNKNOWN_ERROR);
                        }
                    } else { // Error or empty body in response, for local/relay/remote mode.
                        trackingP2pStreamingEvent(currP2pClient, false, GA_EVENT_UNKNOWN_ERROR);
                    }
                }
            } else {
                // With no reply at all, the client is torn down and its device status reset to 0,
                // so callers must not reuse it without reinitializing.
                currP2pClient.destroy();
                currP2pClient.setDeviceStatus(0);
            }
        }

        return ret;
    }

    /**
     * Like openP2pSession but asks for combine mode, which returns camera and relay endpoints in
     * one reply. p2pClient must be non-null. Failures here track no events, and an "NA" reply
     * waits one second and returns false.
     */
    public static boolean openP2pCombineSession(P2pClient p2pClient, String deviceToken) {
        String description = "Getting p2p combine session info... ";
        String wifiMac = getWifiMacAddressFromHardware();
        generateStreamName(p2pClient);
        String cmd = null;
        String respond = null;
        if (p2pClient.getP2pMode() == 0) {
            cmd = String.format(Locale.US, OPEN_P2P_LOCAL, p2pClient.getStunClient().getLocal_port(), p2pClient.getStunClient().getLocal_ip(), p2pClient.getStreamName());
            new StringBuilder().append("Opening p2p local cmd: ").append(cmd).append(", for camera: ").append(p2pClient.getRegistrationId());
            String portPostfix = "";
            String registrationId = p2pClient.getRegistrationId();
            if (registrationId != null) {
                String modelName = registrationId.substring(2, 6);
                if (isOrbitModel(modelName)) {
                    portPostfix = ":" + P2P_COMMAND_PORT;
                }
            }
            Pair<Integer, String> result = sendOpenP2pLocalSession(p2pClient.getDestIp() + portPostfix, cmd);
            if (result != null) {
                respond = result.second;
            }
        } else if (p2pClient.getP2pMode() == 2) {
            if (!SDKSharedPreferenceHelper.getInstance().getBoolean("mqtt_p2p_enable", false)) {
                // The cloud path sends the combine command with the STUN public port and IP in
                // mode 2 and in remote modes alike.
                cmd = String.format(Locale.US, "action=command&command=" + OPEN_P2P_COMBINE, p2pClient.getStunClient().getPublic_port(), p2pClient.getStunClient().getPublic_ip(), p2pClient.getStreamName());
                new StringBuilder().append("Open p2p combine cmd: ").append(cmd).append(", for camera: ").append(p2pClient.getRegistrationId());
                respond = sendOpenP2pRemoteSession(deviceToken, p2pClient.getRegistrationId(), cmd);
            } else {
                new StringBuilder().append("Opening p2p relay cmd: ").append(OPEN_P2P_RELAY).append(", for camera: ").append(p2pClient.getRegistrationId());
                PublishCommandRequestBody.Builder publishCommandBuilder = new PublishCommandRequestBody.Builder();
                // The published request also carries combine mode with public addresses, whatever
                // the log text says.
                publishCommandBuilder.setCommand(OPEN_P2P_SESSION_CMD).setClientNatIp(p2pClient.getStunClient().getPublic_ip()).setClientNatPort("" + p2pClient.getStunClient().getPublic_port()).setStreamMode(OPEN_P2P_SESSION_MODE_COMBINE).setStreamId(p2pClient.getStreamName());
                PublishCommandRequestBody publishCommandRequestBody = publishCommandBuilder.create();
                RemoteCommandRequest remoteCommandRequest = new RemoteCommandRequest();
                remoteCommandRequest.setApiKey(deviceToken);
                remoteCommandRequest.setRegistrationId(p2pClient.getRegistrationId());
                remoteCommandRequest.setPublishCommandRequestBody(publishCommandRequestBody);
                respond = P2PCommandUtils.sendRemoteCommand(remoteCommandRequest);
            }
        } else {
            if (!SDKSharedPreferenceHelper.getInstance().getBoolean("mqtt_p2p_enable", false)) {
                cmd = String.format(Locale.US, "action=command&command=" + OPEN_P2P_COMBINE, p2pClient.getStunClient().getPublic_port(), p2pClient.getStunClient().getPublic_ip(), p2pClient.getStreamName());
                new StringBuilder().append("Open p2p combine cmd: ").append(cmd).append(", for camera: ").append(p2pClient.getRegistrationId());
                respond = sendOpenP2pRemoteSession(deviceToken, p2pClient.getRegistrationId(), cmd);
            } else {
                cmd = String.format(Locale.US, OPEN_P2P_COMBINE, p2pClient.getStunClient().getPublic_port(), p2pClient.getStunClient().getPublic_ip(), p2pClient.getStreamName());
                new StringBuilder().append("Opening p2p remote cmd: ").append(cmd).append(", for camera: ").append(p2pClient.getRegistrationId());
                PublishCommandRequestBody.Builder publishCommandBuilder = new PublishCommandRequestBody.Builder();
                publishCommandBuilder.setCommand(OPEN_P2P_SESSION_CMD).setClientNatIp(p2pClient.getStunClient().getPublic_ip()).setClientNatPort("" + p2pClient.getStunClient().getPublic_port()).setStreamMode(OPEN_P2P_SESSION_MODE_COMBINE).setStreamId(p2pClient.getStreamName());
                PublishCommandRequestBody publishCommandRequestBody = publishCommandBuilder.create();
                RemoteCommandRequest remoteCommandRequest = new RemoteCommandRequest();
                remoteCommandRequest.setApiKey(deviceToken);
                remoteCommandRequest.setRegistrationId(p2pClient.getRegistrationId());
                remoteCommandRequest.setPublishCommandRequestBody(publishCommandRequestBody);
                respond = P2PCommandUtils.sendRemoteCommand(remoteCommandRequest);
            }
        }
        description = "Open p2p combine cmd res: ";
        new StringBuilder().append(description).append(respond);

        boolean ret = false;
        if (respond != null) {
            if (respond.equalsIgnoreCase("NA")) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                // Same "error=<code>,<body>" split as openP2pSession; an unparsable range leaves
                // error null and the result false.
                int idx_error = respond.indexOf("error=") + 6;
                int idx_comma = respond.indexOf(",");
                String error = null;
                try {
                    error = respond.substring(idx_error, idx_comma);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                description = "error: ";
                new StringBuilder().append(description).append(error);

                int idx_body = idx_comma + 1;
                String respond_body = null;
                try {
                    respond_body = respond.substring(idx_body);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                description = "OPEN_P2P_SESSION response body: ";
                new StringBuilder().append(description).append(respond_body);
                if (!(error == null  ||  TextUtils.isEmpty(respond_body))) {
                    String[] respond_array = parseP2pResponse(respond_body);
                    if (error.equalsIgnoreCase("200")) {
                        String key = getP2pResponseValue(respond_array, "key=");
                        p2pClient.setEncKey(hexToString(key));
                        try {
                            String camera_ip = getP2pResponseValue(respond_array, "ip=");
                            p2pClient.setDestIp(camera_ip);
                            try {
                                String port = getP2pResponseValue(respond_array, "port1=");
                                p2pClient.setDestPort(Integer.parseInt(port));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            String sip = getP2pResponseValue(respond_array, "sip=");
                            p2pClient.setServerIp(sip);
                            try {
                                String sp = getP2pResponseValue(respond_array, "sp=");
                                p2pClient.setServerPort(Integer.parseInt(sp));
                            } catch (NumberFormatException ex) {
                                ex.printStackTrace();
                            }
                            String rn = getP2pResponseValue(respond_array, "rn=");
                            p2pClient.setRandomNumber(hexToString(rn));
                            description = "camera ip: ";
                            new StringBuilder().append(description).append(p2pClient.getDestIp()).append(", port: ").append(p2pClient.getDestPort()).append(", key: ").append(p2pClient.getEncKey());
                            description = "relay server ip: ";
                            new StringBuilder().append(description).append(p2pClient.getServerIp()).append(", server port: ").append(p2pClient.getServerPort()).append(", rn: ").append(p2pClient.getRandomNumber());
                            // True if either the camera IP or the relay server IP was set from the
                            // reply.
                            if (!(TextUtils.isEmpty(p2pClient.getDestIp())  &&  TextUtils.isEmpty(p2pClient.getServerIp()))) {
                                ret = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else { // Get encryption key failed!
                        int totalConnection = 0;
                        try {
                            String total_connection = getP2pResponseValue(respond_array, "total connection=");
                            totalConnection = Integer.parseInt(total_connection);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        description = "Open p2p session failed, error: ";
                        new StringBuilder().append(description).append(error).append(", totalConnection? ").append(totalConnection);
                        // Above MAX_TOTAL_P2P_CONNECTION, for example a reported 3, the client is
                        // told to stop trying.
                        if (totalConnection > MAX_TOTAL_P2P_CONNECTION) {
                            p2pClient.setShouldStop(true);
                        }
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Does nothing for a null or empty list. Starts the service with the token and devices when it
     * is not running, or else broadcasts the new list to it. devices must really be an ArrayList
     * because of the cast for the Parcelable extra.
     */
    public static void startP2pService(Context context, String userToken, List<P2pDevice>devices) {
        Intent service = new Intent(context.getApplicationContext(), P2pService.class);
        if (!(devices == null || devices.size() == 0)) {
            if (!isP2pServiceRunning(context)) {
                if (userToken != null) {
                    service.putExtra("com_jalbebex_p2p_P2pService_extra_user_token", userToken);
                }
                service.putParcelableArrayListExtra("com_jalbebex_p2p_P2pService_extra_p2p_devices", (ArrayList<? extends Parcelable>) devices);
                try {
                    // startService can throw IllegalStateException when the app may not start
                    // background services; that case is caught and the service is not started.
                    context.startService(service);
                } catch (IllegalStateException ex) {
                    new StringBuilder().append(Log.getStackTraceString(ex)).append("");
                }
            } else {
                Intent intent = new Intent("P2pManager_action_camera_list_changed");
                intent.putParcelableArrayListExtra("com_jalbebex_p2p_P2pService_extra_p2p_devices", (ArrayList<? extends Parcelable>) devices);
                intent.putExtra("com_jalbebex_p2p_P2pService_extra_user_token", userToken);
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * Stops the service only if isP2pServiceRunning finds it in this package.
     */
    public static void stopP2pService(Context context) {
        Intent service = new Intent(context.getApplicationContext(), P2pService.class);
        if (isP2pServiceRunning(context)) {
            context.stopService(service);
        }

    }

    /**
     * Scans running services for P2pService under this app's package name; returns false when the
     * system gives no list.
     */
    public static boolean isP2pServiceRunning(Context context) {
        boolean ret = false;

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        String service_name = "com.jalbebex.framework.service.p2p.P2pService";
        if (services != null) {
            boolean running = false;
            for (ActivityManager.RunningServiceInfo info : services) {
                if (service_name.equals(info.service.getClassName())  &&  context.getPackageName().equals(info.service.getPackageName())) {
                    running = true;
                    break;
                }
            }
            ret = running;
        }
        return ret;
    }

    /**
     * Broadcasts a status change and optional notification to the running service; nothing is sent
     * when the context is null or the service is not running.
     */
    public static void updateP2PService(Context context, int flags, Notification notification) {
        if (context != null && isP2pServiceRunning(context)) {
            Intent intent = new Intent("P2PService_stats_changed");
            intent.putExtra("com_jalbebex_p2p_P2pService_extra_status", flags);
            if (notification != null) {
                intent.putExtra("com_jalbebex_p2p_P2pService_extra_notification", notification);
            }

            context.sendBroadcast(intent);
        }
    }

    /**
     * Null-safe wrapper that forwards a failure or success reason to the client's own event
     * tracking.
     */
    private static void trackingP2pStreamingEvent(P2pClient p2pClient, boolean success, String reason) {
        if (p2pClient != null) {
            p2pClient.trackingP2pEvent(success, reason);
        }
    }

    public static void updateP2pError(P2pClient p2pClient) {
        if (p2pClient != null) {
            String error = GA_EVENT_UNKNOWN_ERROR;
            if (p2pClient.getRmcChannel().getRmcChannelType() == 1) {
                // A missing port with a set ip means the ip field carries an error code
                boolean hasErrorCode = p2pClient.getDestPort() == -1  &&  !TextUtils.isEmpty(p2pClient.getDestIp());
                if (hasErrorCode) {
                    String[] data = p2pClient.getDestIp().split("\\.");
                    if (data != null && data.length > 0) {
                        String state = data[0];
                        if (state != null) {
                            try {
                                int errorCode = Integer.parseInt(state);
                                switch (errorCode) {
                                    case -1:
                                        error = GA_EVENT_REMOTE_SOCKET_FAIL;
                                        break;
                                    case -2:
                                        error = GA_EVENT_SAME_PUBLIC_IP;
                                        break;
                                    case -3:
                                        error = GA_EVENT_FULL_SESSION;
                                        break;
                                }
                            } catch (NumberFormatException e) {
                                Log.getStackTraceString(e);
                            }

                            trackingP2pStreamingEvent(p2pClient, false, error);
                        }
                    } else {
                        trackingP2pStreamingEvent(p2pClient, false, GA_EVENT_UNKNOWN_ERROR);
                    }
                } else {
                    if (!p2pClient.shouldTryDirectSession()) {
                        trackingP2pStreamingEvent(p2pClient, false, GA_EVENT_UNKNOWN_ERROR);
                    }
                }

                // Checked whether or not an error code was found, so a missing PS info event can
                // be tracked after the failure event.
                if (p2pClient.shouldTrackNoPsInfoEvent()) {
                    p2pClient.trackingNoPsInfoEvent(); // No PS information in response of open p2p session
                }
            } else if (p2pClient.getRmcChannel().getRmcChannelType() == 2) {
                if (p2pClient.shouldTrackNoPsInfoEvent()) {
                    p2pClient.trackingNoPsInfoEvent();
                } else {
                    if (!p2pClient.shouldTryPsSession()) {
                        trackingP2pStreamingEvent(p2pClient, false, GA_EVENT_UNKNOWN_ERROR);
                    }
                }
            } else {
                if (!p2pClient.shouldTryDirectSession()) {
                    trackingP2pStreamingEvent(p2pClient, false, GA_EVENT_UNKNOWN_ERROR);
                }
            }
        }
    }

    /**
     * Mode 1 gives "PR_To_PS/Fail" and mode 2 gives "PS/Fail"; any other mode or a null session
     * gives null.
     */
    public static String getNoPsInfoAction(P2pClient currP2pSession) {
        String action = null;
        if (currP2pSession != null) {
            int p2pMode = currP2pSession.getP2pMode();
            if (p2pMode == 1) {
                action = "PR_To_PS";
            } else if (p2pMode == 2) {
                action = "PS";
            }
            if (action != null) {
                action = action + "/Fail";
            }
        }
        return action;
    }

    /**
     * Builds an event label as base, optional "/Streaming", then "/Success" or "/Fail". For
     * example mode 1 on channel type 2 with isImmediate and success gives
     * "PR_To_PS/Streaming/Success"; modes other than 0, 1 and 2 give null.
     */
    public static String getP2pStreamingEventAction(P2pClient currP2pSession, boolean isImmediate, boolean success) {
        String action = null;
        if (currP2pSession != null) {
            int p2pMode = currP2pSession.getP2pMode();
            if (p2pMode == 0) {
                action = "PL"; // Local mode, direct mode.
            } else if (p2pMode == 1) {
                action =
                    (currP2pSession.getRmcChannel() != null && currP2pSession.getRmcChannel().getRmcChannelType() == 2) ? "PR_To_PS" : "PR";
            } else if (p2pMode == 2) {
                action = "PS";
            }
            if (action != null) {
                if (isImmediate) {
                    action += "/Streaming";
                }
                action += success ? "/Success" : "/Fail";
            }
        }
        return action;
    }

    /**
     * Returns the package version name, or "invalid" when the context is null or the package
     * lookup fails.
     */
    public static String getAppVersion(Context context) {
        String version = "invalid";
        if (context != null) {
            try {
                PackageInfo pInfo =
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                version = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return version;
    }

    public static String getLocalIpAddress(Context context) {
        WifiManager wifiMngr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMngr.getConnectionInfo();
        int ip = wifiInfo.getIpAddress();
        String ipString = String.format("%d.%d.%d.%d", (ip & 0xff), (ip >> 8 & 0xff),
            (ip >> 16 & 0xff), (ip >> 24 & 0xff));
        return ipString;
    }

    public static boolean isInSameSubnet(Context context, P2pDevice camera) {
        boolean ret = false;
        if (context != null) {
            String camera_ip = camera.getLocalIp();
            if (camera_ip != null) {
                WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                DhcpInfo dhcp = wifi.getDhcpInfo();
                int phone = -1;
                if (dhcp != null) {
                    phone = dhcp.ipAddress & dhcp.netmask;
                }

                InetAddress ipAddress = null;
                try {
                    // getByName on a literal address parses it without a DNS lookup; an unparsable
                    // name leaves ipAddress null and the result false.
                    ipAddress = InetAddress.getByName(camera_ip);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }

                if (ipAddress != null) {
                    int camera_int = 0;
                    byte[] bytes = ipAddress.getAddress();

                    for (int i = 0; i < bytes.length; i++) {
                        int shift = i * 8;
                        int value = (bytes[i] & 0xFF) << shift;
                        camera_int = camera_int | value;
                    }
                    if (phone == (camera_int & (dhcp != null ? dhcp.netmask : 0))) {
                        ret = true;
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Uses the given context, while the public overload takes the context from BaseContext; both
     * return false when there is no context or no mobile network info.
     */
    private static boolean isMobileDataConnected(Context context) {
        NetworkInfo mobileData = null;
        if (context != null) {
            ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            mobileData = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        }
        return mobileData != null && mobileData.isConnected();
    }

    public static boolean isMobileDataConnected() {
        NetworkInfo mobileData = null;
        Context context = BaseContext.getBaseContext();
        if (context != null) {
            ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            mobileData = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        }
        return mobileData != null && mobileData.isConnected();
    }

    /**
     * Returns false at once on mobile data, then needs a matching subnet, a known MAC and local
     * IP, and finally a positive LocalService check; without LocalService the answer is false.
     */
    public static boolean isCameraInSameNetwork(Context context, P2pDevice camera) {
        boolean ret = false;

        boolean isPhoneInMobileData = isMobileDataConnected(context);
        if (isPhoneInMobileData) {
            return false;
        }

        if (isInSameSubnet(context, camera)) {
            if (camera.getMacAddress() != null  &&  camera.getLocalIp() != null) {

                if (LocalService != null) {
                    ret = LocalService.isInLocal(camera);
                    new StringBuilder().append("isCameraInSameNetwork response: ").append(ret);
                }
            }
        }
        return ret;
    }

    /**
     * Keep-alive starts at p2p version 201, as produced by getP2pVersion from a value like
     * "2_0_1".
     */
    public static boolean doesSupportKeepAlive(int p2pVersion) {
        return p2pVersion >= 201;
    }

    /**
     * Buckets elapsed milliseconds into whole-second labels: under 5000 is "4s", 6500 is "6s", and
     * 9000 or more is "9s".
     */
    public static String getP2pInitTime(long elapsed_ms) {
        String ret = "4s";
        if (elapsed_ms < 5000) {
            ret = "4s";
        } else if (elapsed_ms < 6000) {
            ret = "5s"; // 5s ~ 6s
        } else if (elapsed_ms < 7000) {
            ret = "6s"; // 6s ~ 7s
        } else if (elapsed_ms < 8000) {
            ret = "7s"; // 7s ~ 8s
        } else if (elapsed_ms < 9000) {
            ret = "8s"; // 8s ~ 9s
        } else {
            ret = "9s"; // >= 9s
        }

        return ret;
    }

    public static boolean combineModeEnabled() {
        return false;
    }

    public static boolean p2pOptimizationEnabled() {
        return false;
    }

    /**
     * Removes underscores and parses the rest, so "2_0_1" gives 201; null, empty or non-numeric
     * input gives 100.
     */
    public static int getP2pVersion(String p2pVision) {
        int ret = 100; // Default version
        if (!TextUtils.isEmpty(p2pVision)) {
            try {
                ret = Integer.parseInt(p2pVision.replace("_", ""));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Tries the mode switch on a background thread and retries once if the first call fails; no
     * result reaches the caller.
     */
    public static void switchToModeAsync(P2pClient mCurrP2pClients, int rmcChannelMode) {
        AsyncPackage.doInBackground(new Runnable() {
            @Override
            public void run() {
                if (!switchToMode(mCurrP2pClients, rmcChannelMode)) {
                    if (mCurrP2pClients != null) {
                        switchToMode(mCurrP2pClients, rmcChannelMode);
                    }
                }
            }
        });
    }

    /**
     * Sends a set-mode command for the client's stream over its RMC channel and records the mode
     * locally; returns false only for a null or invalid client. Mode 3 first clears preview
     * success, and the local mode is stored right after the send, whatever the camera does with
     * it.
     */
    public static boolean switchToMode(P2pClient currP2pClient, int mode) {
        boolean ret = false;
        String registrationId = null;
        if (currP2pClient != null) {
            registrationId = currP2pClient.getRegistrationId();
            if (currP2pClient.isValid()) {
                if (mode == 3) {
                    currP2pClient.setPreviewSuccess(false);
                }
                String cmd = buildP2pChannelModeSetCmd(mode, currP2pClient);
                new StringBuilder().append("Switching to mode: ").append(RmcChannel.getRmcChannelModeName(mode)).append(", cmd: ").append(cmd);
                String http_cmd = "action=command&command=" + cmd;
                currP2pClient.getRmcChannel().sendChangeModeCmd(http_cmd);
                currP2pClient.setRmcChannelMode(mode);
                new StringBuilder().append("Switching to mode: ").append(RmcChannel.getRmcChannelModeName(mode)).append(" DONE");
                ret = true;
            } else {
                new StringBuilder().append("Switching to mode ").append(RmcChannel.getRmcChannelModeName(mode)).append(" failed, p2p client is not valid");
            }
        } else {
            new StringBuilder().append("Switching to mode ").append(RmcChannel.getRmcChannelModeName(mode)).append(" failed, p2p client is null");
        }
        return ret;
    }

    /**
     * Returns the text between "error=" and the first comma, the same split that the open methods
     * do inline; null for empty input or an unparsable range.
     */
    private static String getP2pResponseError(String respond) {
        String ret = null;
        if (!TextUtils.isEmpty(respond)) {
            String key = "error=";
            int idx = respond.indexOf("error=") + key.length();
            int idx_comma = respond.indexOf(",");
            try {
                ret = respond.substring(idx, idx_comma);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Returns everything after the first comma; with no comma the whole string comes back, since
     * the index becomes 0.
     */
    private static String getP2pResponseBody(String respond) {
        String ret = null;
        if (!TextUtils.isEmpty(respond)) {
            int idx = respond.indexOf("error=");
            int idx_comma = respond.indexOf(",");

            int idx_body = idx_comma + 1;
            try {
                ret = respond.substring(idx_body);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Returns the text from the end of key up to the next separator, or null when key is not
     * found; cmd must be non-null.
     */
    public static String getValueFromCmdString(String cmd, String key, String seperator) {
        String ret = null;
        int idx = cmd.indexOf(key);
        if (idx > 0) {
            idx = idx + key.length();
            ret = cmd.substring(idx, cmd.indexOf(seperator, idx));
        }
        return ret;
    }

    public static String sendCommand(P2pClient currP2pSession, String cmd) {
        return  "";
    }

    /**
     * Null-safe teardown of a single client.
     */
    public static void cleanupP2pClients(P2pClient p2pClient) {
        if (p2pClient != null) {
            p2pClient.destroy();
        }
    }

    /**
     * Decodes each pair of hex digits into one character, so "4142" gives "AB"; an odd trailing
     * digit is dropped and null gives "". A pair that fails to parse appends the previous
     * character again, or '0' at the start.
     */
    public static String hexToString(String pin) {
        String ret = "";
        if (pin != null) {
            char c = '0';
            for (int i = 0; i < pin.length() / 2; i++) {
                String key = pin.substring(2 * i, 2 * i + 2);
                try {
                    c = (char) Integer.parseInt(key,16);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                ret += c;
            }
        }
        return ret;
    }

    /**
     * Combine sessions use p2p mode 1 (STUN mode 1) on RMC channel type 1.
     */
    public static P2pClient initCombineP2pClients() {
        P2pClient client = initP2pClient(1);
        if (client != null) {
            client.setRmcChannelType(1);
        }
        return client;
    }

    /**
     * Returns null for p2pMode 0 or below, so local clients are not created here. Any exception
     * during setup leaves the plain client made just before it.
     */
    public static P2pClient initP2pCLients(int p2pMode, int mediaType) {
        P2pClient client = null;
        if (p2pMode > 0) {
            client = new P2pClient(null);
            try {
                client = initP2pClient(p2pMode);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return client;
    }

    /**
     * For stream "AB_1" this gives "p2p_ses_mode_get&streamname=AB_1".
     */
    public static String buildP2pChannelModeGetCmd(P2pClient currP2pClient) {
        String streamName = currP2pClient.getStreamName();
        String cmd =
            String.format(Locale.US, P2pUtils.GET_P2P_CHANNEL_MODE_CMD, streamName);
        return cmd;
    }

    /**
     * For mode 2 and stream "AB_1" this gives "p2p_ses_mode_set&value=2&streamname=AB_1";
     * switchToMode adds the "action=command&command=" prefix before sending.
     */
    public static String buildP2pChannelModeSetCmd(int mode, P2pClient currP2pClient) {
        String streamName = currP2pClient.getStreamName();
        String cmd = String.format(Locale.US, P2pUtils.SET_P2P_CHANNEL_MODE_CMD, mode, streamName);
        return cmd;
    }

    /**
     * Hook for a local camera channel: isInLocal confirms a camera is reachable on the LAN, and
     * sendLocalCommand returns the camera's reply or null, where null makes the caller fall back
     * to HTTP.
     */
    public interface ILocalService {
        boolean isInLocal(P2pDevice camera);
        String sendLocalCommand(String cameraIp, String cmd);
    }

}
