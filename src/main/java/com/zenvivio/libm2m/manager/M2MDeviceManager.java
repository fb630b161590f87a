/*
 * Manages one camera's tunnel connection through the shared ZenvivioP2PManager singleton and
 * reports each state change as a broadcast intent. RestartConnect and onNetworkChange lead to
 * resolveRdzThenQuery, which on a worker thread resolves the rendezvous host once, fetches the SID
 * when the camera has none, and then calls connectDevice to start a type 9 manager with this
 * object's listeners. The listeners write cameraInfo.p2pType and errorCode and route failures and
 * lost links to a one-shot daemon Timer that retries, optionally bounded by timeoutMs. The
 * rendezvous name and address, network type, context and reconnect flag are static, so every
 * instance shares them.
 */
package com.zenvivio.libm2m.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvivio.Log.LogObject;
import com.zenvivio.Log.PingTool;
import com.zenvivio.libm2m.common.CameraInfo;
import com.zenvivio.liborbwebiot.ZenvivioP2PManager;
import com.zenvivio.liborbwebiot.SIDObject;
import com.zenvivio.liborbwebiot.request.SIDRequestListener;
import com.zenvivio.m2m.DNSLookupThread;
import com.zenvivio.m2m.P2PManager;
import com.zenvivio.m2m.TunnelAPIs;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class M2MDeviceManager implements DeviceApi {
    /**
     * rdzHost keeps the configured name; rdzAddress starts equal to it and is replaced by the
     * resolved IP, and resolveRdzThenQuery treats the two being equal as "not yet resolved".
     */
    private static String rdzHost = "rdz.rendezvous.example";
    private static volatile String rdzAddress = "rdz.rendezvous.example";
    private static Context appContext;
    /**
     * -2 means no network change has been reported yet; connectDevice does nothing while this is
     * negative.
     */
    private static int networkType = -2;
    private String logTag;
    private String deviceSid;
    public static boolean enableReconnect = true;
    /**
     * Created only when the camera has no SID, to look one up from deviceID.
     */
    private SIDObject sidObject;
    private boolean active;
    /**
     * Stops connectDevice from starting a second attempt until onConnectListener reports a result.
     */
    private boolean connecting;
    private long attemptCount = 0;
    private CameraInfo cameraInfo;
    private String rtspPoint = null;
    /**
     * Start of the timeout window checked in scheduleReconnect; reset on construction, close,
     * restart, network change and lost link.
     */
    private long lastConnectTime = -1;
    /**
     * -1 means retries are unbounded; when positive, scheduleReconnect gives up once more than
     * this many milliseconds pass since lastConnectTime.
     */
    private long timeoutMs = -1;
    private P2PManager p2pManager = null;
    /**
     * Non-null while one retry is pending; scheduleReconnect arms at most one at a time.
     */
    private Timer retryTimer = null;

    public static String getVersion() {
        String version = "libm2m 1.1.16";
        return version;
    }

    public M2MDeviceManager(Context context, CameraInfo camera) {
        init(context, camera);
    }

    public M2MDeviceManager(Context context, CameraInfo camera, long timeoutMs) {
        this.timeoutMs = timeoutMs;
        init(context, camera);
    }

    public static void ReleaseAll() {
        ZenvivioP2PManager.getInstance().ReleaseAllP2PManager();
    }

    /**
     * The log tag uses the SID when it is known, otherwise the device ID. appContext is static, so
     * the last constructed instance's context sends broadcasts for all instances.
     */
    private void init(Context context, CameraInfo camera) {
        if (LogObject.M2MVersion.equals(""))
            LogObject.M2MVersion = "1.1.16";

        ZenvivioP2PManager.DEBUG = false;
        getP2PInstance();

        if (camera.sid == null) {
            logTag = "M2MDeviceManager " + camera.deviceID;
            sidObject = new SIDObject(context);
            sidObject.setUserInfo(camera.userToken, camera.userID);
        } else {
            logTag = "M2MDeviceManager " + camera.sid;
        }

        appContext = context;
        cameraInfo = camera;
        deviceSid = camera.sid;
        active = true;
        // Starts the timeout window at construction, so a positive timeoutMs counts from here
        // until the first restart.
        lastConnectTime = System.currentTimeMillis();
    }

    private static ZenvivioP2PManager getP2PInstance() {
        return ZenvivioP2PManager.getInstance();
    }

    private P2PManager getDefaultP2PManager() {
        return fetchP2PManager(0);
    }

    /**
     * A positive type asks for that specific manager; zero or less takes whichever manager is
     * online. cameraInfo.p2pType is synced to the manager's peerRealType, or set to -1 with
     * errorCode cleared when none exists, and a status 0 broadcast goes out on both paths.
     */
    private P2PManager fetchP2PManager(int type) {
        P2PManager manager;
        if (type > 0) {
            manager = getP2PInstance().getP2PManager(deviceSid, type);
        } else {
            manager = getP2PInstance().getOnLineP2PManager(deviceSid);
        }

        if (manager != null) {
            int realType = manager.peerRealType;
            if (cameraInfo.p2pType != realType) {
                Log.i(logTag, "p2pType " + cameraInfo.p2pType + " -> " + realType);
                cameraInfo.p2pType = realType;
            }
        } else {
            cameraInfo.p2pType = -1;
            cameraInfo.errorCode = 0;
        }

        notifyStatus(0);
        return manager;
    }

    private void logError(String sid, int error) {
        Log.w(logTag, sid + " (" + error + ") - " + errorMessage(error));
    }

    /**
     * Any code not listed maps to the generic unknown-error text.
     */
    private String errorMessage(int code) {
        switch (code) {
            case 1001:
                return "CONN_SERVER_POST_UNKNOWDATA";
            case 1002:
                return "CONN_SERVER_UNKNOWNROLE";
            case 1003:
                return "CONN_SERVER_INVALID_SID";
            case 1004:
                return "CONN_SERVER_NO_VALID_TAT";
            case 1005:
                return "CONN_SERVER_HOST_NOT_EXIST";
            case 3000:
                return "CONN_CLIENT_RENDEZVOUS_SERVER_ERROR";
            case 3001:
                return "CONN_CLIENT_CONNECT_HOST_TIMEOUT";
            case 3002:
                return "CONN_CLIENT_CONNECT_HOST_FAIL";
        }
        return "CONN_SERVER_UNKNOWNINFO_ERROR";
    }

    /**
     * Only refreshes the connection type on success; failures are handled by onConnectListener.
     */
    private ZenvivioP2PManager.P2P_OnConnectionReadyListener onP2PConnectListener = new ZenvivioP2PManager.P2P_OnConnectionReadyListener() {
        @Override
        public void onConnect(int error, P2PManager manger) {
            Log.i(logTag, "P2P onConnect : " + error);

            if (error == 0) {
                getDefaultP2PManager();
            }
        }
    };

    /**
     * Clearing connecting lets connectDevice run again; a success also resets attemptCount so the
     * log count restarts.
     */
    private ZenvivioP2PManager.P2P_OnConnectionReadyListener onConnectListener = new ZenvivioP2PManager.P2P_OnConnectionReadyListener() {
        @Override
        public void onConnect(int error, P2PManager manger) {
            Log.i(logTag, "Relay/LAN onConnect : " + error);
            cameraInfo.errorCode = error;
            connecting = false;
            if (error == 0) {
                getDefaultP2PManager();
                attemptCount = 0;
            } else {
                handleConnectError(error, manger);
            }
        }
    };

    /**
     * The timeout check runs first: with timeoutMs 20000 and lastConnectTime 25 s ago, it
     * broadcasts p2pType -1 with the last errorCode and returns without arming a retry. A released
     * instance or a type of -1 cancels any pending retry instead.
     */
    private void scheduleReconnect(int time, int type) {
        if (timeoutMs > 0) {
            long now = System.currentTimeMillis();
            Log.v(logTag, "used time " + (now - lastConnectTime) + ",  set timeout " + timeoutMs);
            if (now - lastConnectTime > timeoutMs) {
                cameraInfo.p2pType = -1;
                notifyStatus(cameraInfo.errorCode);
                return;
            }
        }

        if (!active || type == -1) {
            if (retryTimer != null) {
                retryTimer.cancel();
                retryTimer = null;
            }
            return;
        }

        // When a retry is already pending this call is dropped, so the earlier delay stands.
        if (retryTimer == null) {
            retryTimer = new Timer(true);
            retryTimer.schedule(new TimerTask() {
                public void run() {
                    // The field is checked again because release may have cleared it before the
                    // task ran.
                    if (retryTimer != null) {
                        // resolveRdzThenQuery starts its own thread and returns at once; the timer
                        // is then cancelled and cleared so the next failure can arm a new retry.
                        resolveRdzThenQuery();

                        if (retryTimer != null)
                            retryTimer.cancel();
                        retryTimer = null;
                        Log.d(logTag, "Retry...");
                    }
                }
            }, time);
        }
    }

    /**
     * The retry delay depends on the error: 3001 or 3002 (host timeout or failure) waits 3 s, 1005
     * or 3000 waits 30 s, and anything else, or a missing manager or SID, waits 6 s. For example,
     * 3002 leads to scheduleReconnect(3000, ...).
     */
    private void handleConnectError(int error, P2PManager manger) {
        int wait = 30;
        if (manger == null || manger.strSID == null) {
            logError(deviceSid + ", (manager = null)", error);
            wait = 6;
        } else {
            logError(manger.strSID, error);
            switch (error) {
                case 3001:
                case 3002:
                    wait = 3;
                    break;
                case 1005:
                case 3000:
                    wait = 30;
                    break;
                default:
                    wait = 6;
                    break;
            }
        }
        // With no timeout each failure is broadcast at once; with a timeout, the failure is
        // broadcast by scheduleReconnect only when the window expires.
        if (timeoutMs <= 0) {
            cameraInfo.p2pType = -1;
            notifyStatus(error);
        }
        if (enableReconnect) {
            Log.d(logTag, "error : " + error + " retry ...");
            scheduleReconnect(wait * 1000, networkType);
        }
    }

    /**
     * For code 8 it falls back to an existing type 7 manager, otherwise to type 9; fetchP2PManager
     * has already switched p2pType to the fallback if it exists. Only when no fallback exists does
     * it restart the timeout window and retry after 1 s.
     */
    private P2PManager.P2P_OnConnectionLostListener connectionLostListener = new P2PManager.P2P_OnConnectionLostListener() {
        @Override
        public void onConnectionLost(String sid, int errorCode) {
            Log.w(logTag, "onConnectionLost : " + sid + " - " + errorCode + ", p2pType = " + cameraInfo.p2pType);

            if (errorCode == 8) {
                if (fetchP2PManager(7) == null) {
                    lastConnectTime = System.currentTimeMillis();
                    if (enableReconnect)
                        scheduleReconnect(1000, networkType);
                }
            } else {
                if (fetchP2PManager(9) == null) {
                    lastConnectTime = System.currentTimeMillis();
                    if (enableReconnect)
                        scheduleReconnect(1000, networkType);
                }
            }
        }
    };

    /**
     * The ping average is added only when positive, and the message only when non-null; receivers
     * read everything from the "P2P_STATUS_CHANGE" bundle.
     */
    private void broadcastStatus(int errCode, String msg) {
        Intent intent = new Intent("BROADCAST_P2P_STATUS_CHANGE_ACTION");
        Bundle bundle = new Bundle();
        bundle.putString("KEY_SID", deviceSid);
        bundle.putInt("KEY_TYPE", cameraInfo.p2pType);
        bundle.putInt("KEY_ERROR_CODE", errCode);
        if (msg != null) {
            bundle.putString("KEY_ERROR_MSG", msg);
        }

        int reTime = PingTool.mAvg;
        if (reTime > 0)
            bundle.putInt("KEY_PINGTIME", reTime);

        intent.putExtra("P2P_STATUS_CHANGE", bundle);
        appContext.sendBroadcast(intent);
    }

    private void notifyStatus(int error) {
        broadcastStatus(error, null);
    }

    /**
     * Copies the camera's ports, marks p2pType 0 and broadcasts it before requesting the tunnel,
     * so listeners see the attempt start.
     */
    private void connectDevice() {
        int network = networkType;
        if (network < 0)
            return;

        if (!connecting) {
            Log.i(logTag, "onConnectDevice   Try connect ... " + attemptCount + " times." + " network " + network);
            List<Integer> serverPorts = new ArrayList<Integer>();
            serverPorts.clear();

            for (int port : cameraInfo.Ports) {
                serverPorts.add(port);
            }

            connecting = true;
            attemptCount++;
            cameraInfo.p2pType = 0;
            cameraInfo.errorCode = 0;
            notifyStatus(0);

            // With credentials set, port 9001 is added if it is absent and the credentials are
            // passed; both branches request type 9 through the same rendezvous address.
            if (cameraInfo.account != null && cameraInfo.password != null) {
                if (serverPorts.contains(9001) == false) {
                    serverPorts.add(9001);
                }

                getP2PInstance().CreateP2PManagerFromID(
                        appContext,
                        deviceSid,
                        9,
                        rdzAddress,
                        serverPorts,
                        onConnectListener,
                        onP2PConnectListener,
                        connectionLostListener,
                        cameraInfo.account,
                        cameraInfo.password);
            } else {
                getP2PInstance().CreateP2PManagerFromID(
                        appContext,
                        deviceSid,
                        9,
                        rdzAddress,
                        serverPorts,
                        onConnectListener,
                        onP2PConnectListener,
                        connectionLostListener);
            }
        }
    }

    /**
     * Resetting both fields makes the next resolveRdzThenQuery run a fresh DNS lookup for the new
     * host.
     */
    public static void setRDZ(String rdz) {
        rdzHost = rdz;
        rdzAddress = rdz;
    }

    public static void setNetworkType(int network) {
        networkType = network;
    }

    /**
     * Runs on a new thread because the DNS wait below can block for up to 6 s.
     */
    private void resolveRdzThenQuery() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Resolve the rendezvous host once; afterwards rdzAddress holds its IP
                if (rdzHost.equalsIgnoreCase(rdzAddress)) {
                    Log.d(logTag, "Start query dns - " + rdzAddress);
                    DNSLookupThread dns = new DNSLookupThread(rdzHost);
                    dns.start();
                    try {
                        // Waits at most 6000 ms; an interruption is ignored and the result is read
                        // anyway, with null treated as a failed lookup.
                        dns.join(6000);
                    } catch (InterruptedException e) {
                    }
                    String tokilServer = dns.getIP();
                    if (tokilServer == null) {
                        cameraInfo.errorCode = 3000;
                        Log.e(logTag, "RDZ Host not found");
                        broadcastStatus(3000, "No address associated with hostname");
                        cameraInfo.p2pType = -1;
                        // A DNS failure is retried after 3 s only when no overall timeout is set.
                        if (enableReconnect && timeoutMs < 0) {
                            Log.d(logTag, "error : " + 3000 + " retry ...");
                            scheduleReconnect(3000, networkType);
                        }
                        return;
                    }
                    Log.i(logTag, "Try get RDZ IP : " + rdzHost + " -> " + tokilServer);
                    // Stored in the static field, so later attempts from any instance skip the
                    // lookup.
                    rdzAddress = tokilServer;
                }

                // Without a SID the server is asked for one and sidRequestListener continues the
                // connection; otherwise it connects directly.
                if (deviceSid == null) {
                    sidObject.quryNodeSID(cameraInfo.deviceID, sidRequestListener);
                } else {
                    connectDevice();
                }
            }
        }).start();
    }

    /**
     * The response is parsed as JSON with status and message; if parsing fails, the raw string is
     * used as the message with status 0. A non-200 HTTP code is logged and broadcast, status 1
     * means the message is the SID and a connection is started, and any other status broadcasts
     * -1. None of these paths schedules a retry.
     */
    private SIDRequestListener sidRequestListener = new SIDRequestListener() {
        @Override
        public void onRequestResponse(Object requestAPI, Object response, int error_code) {
            JSONObject jsObject = null;
            int status = 0;
            String msg = (String) response;
            try {
                jsObject = new JSONObject((String) response);
                status = jsObject.getInt("status");
                msg = jsObject.getString("message");
            } catch (JSONException e) {
                msg = (String) response;
                status = 0;
            }
            if (error_code != 200) {
                String display = "status : " + status + ", msg : " + msg;
                LogObject.L(display);
                LogObject.HttpConnectInfo(sidObject.GET_CMD, sidObject.node_token,
                        sidObject.account, sidObject.clientToken, display);
                broadcastStatus(error_code, msg);
            } else if (status == 1) {
                deviceSid = msg;
                connectDevice();
            } else {
                broadcastStatus(-1, msg);
            }
        }
    };

    /**
     * Frees the type 9 and type 7 managers if present, restarts the timeout window and broadcasts
     * p2pType -1 with code 1. A pending retry timer is left as it is.
     */
    public void CloseConnect() {
        if (getP2PInstance().getP2PManager(deviceSid, 9) != null)
            getP2PInstance().freeP2PManager(deviceSid, 9);

        if (getP2PInstance().getP2PManager(deviceSid, 7) != null)
            getP2PInstance().freeP2PManager(deviceSid, 7);

        lastConnectTime = System.currentTimeMillis();
        cameraInfo.p2pType = -1;
        notifyStatus(1);
    }

    /**
     * Acts only after a failure or close (p2pType -1); calls made while connecting (0) or
     * connected are ignored.
     */
    @Override
    public void RestartConnect() {
        if (cameraInfo.p2pType == -1) {
            lastConnectTime = System.currentTimeMillis();
            resolveRdzThenQuery();
        }
    }

    @Override
    public Object getCameraInfo() {
        return cameraInfo;
    }

    /**
     * Returns -1 when no manager is online for this SID.
     */
    @Override
    public int getLocalPort(int remotePort) {
        int port = -1;
        P2PManager mManager = getP2PInstance().getOnLineP2PManager(deviceSid);
        if (mManager != null) {
            port = mManager.getLocalPort(remotePort);
            Log.e(logTag, remotePort + " mapping to " + port);
        }

        return port;
    }

    /**
     * Same as the single-argument form, but looks up the manager of the given type.
     */
    @Override
    public int getLocalPort(int remotePort, int type) {
        int port = -1;
        P2PManager mManager = getP2PInstance().getP2PManager(deviceSid, type);
        if (mManager != null) {
            port = mManager.getLocalPort(remotePort);
            Log.e(logTag, remotePort + " mapping to " + port);
        }

        return port;
    }

    @Override
    public String getRTSPPoint() {
        return rtspPoint;
    }

    @Override
    public void getRTSPPoint(ResultCallback callback) {
        callback.onResult(true, rtspPoint);
    }

    @Override
    public String getSID() {
        return cameraInfo.sid;
    }

    /**
     * A negative type closes the connection. Otherwise a retry is scheduled, after 1 ms for the
     * first report (networkType still -2) or after 1 s later on. networkType is updated last, so
     * the -2 check sees the previous value.
     */
    @Override
    public void onNetworkChange(int type) {
        lastConnectTime = System.currentTimeMillis();
        if (type > -1) {
            if (networkType == -2)
                scheduleReconnect(1, -2);
            else
                scheduleReconnect(1000, type);
        } else {
            CloseConnect();
        }

        networkType = type;
    }

    /**
     * Clearing active first means later scheduleReconnect calls cancel instead of arming; the
     * pending retry is then dropped and the managers are freed.
     */
    @Override
    public void release() {
        active = false;
        if (retryTimer != null) {
            retryTimer.cancel();
            retryTimer = null;
        }
        CloseConnect();
    }

    /**
     * Logs the tunnel library's M2M version under the "TAG" tag.
     */
    public static void showVersion() {
        TunnelAPIs api = new TunnelAPIs();
        ZenvivioP2PManager.getVersion();
        Log.i("TAG", "Tunnel connect : " + api.getM2MVersion());
    }
}
