/*
 * Singleton LAN transport. Discovery runs an mDNS scan and passes its device list to the listener;
 * every other step is an HTTP GET of "action=command&command=…" to the camera. These requests run
 * one at a time on a single background thread, and each reply is posted back to the main thread.
 * connectToDevice, or configureDevice given an IP, records the address that later commands use, so
 * one of them must run first. Replies are matched as exact text such as "set_server_auth: 0".
 */
package com.jalbebex.framework.core.connectivityManager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.framework.common.exception.BaseException;
import com.jalbebex.framework.common.util.ConfigureDeviceUtils;
import com.jalbebex.framework.common.util.SDKSharedPreferenceHelper;
import com.jalbebex.framework.core.connectivityManager.setup.BonjourScan;
import com.jalbebex.framework.device.Configuration;
import com.jalbebex.framework.service.connectivity.NetworkStatusManager;
import com.jalbebex.framework.service.connectivity.RemoteDevice;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Transport for a camera that is already on the home network (LAN and LAN_WIFI_ROUTER modes):
 * cameras are found over mDNS (BonjourScan) and set up with the same HTTP commands the soft-AP
 * setup sends, addressed to the camera's LAN address instead of the access point's gateway.
 * Results go to the registered NetworkStatusManager on the main thread.
 */
public class LanTransportMgr implements TransportManager {
    private static final String TAG = "LanTransportMgr";
    /**
     * Used as both the connect and the read timeout of each command, in milliseconds.
     */
    private static final int COMMAND_TIMEOUT = 10 * 1000;
    private static LanTransportMgr mLanTransportMgr;

    /**
     * One worker thread, so commands run in the order they were sent, and the restart in
     * authorizeDevice is queued only after the save reply has come back.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private NetworkStatusManager mListener;
    private BonjourScan mBonjourScan;
    /** The camera's LAN address, "host" or "host:port" (port 80 when none is given). */
    private String mDeviceAddress;

    private LanTransportMgr() {
    }

    public static synchronized LanTransportMgr getInstance() {
        if (mLanTransportMgr == null) {
            mLanTransportMgr = new LanTransportMgr();
        }
        return mLanTransportMgr;
    }

    @Override
    public void discoverNearByDevices(long mTimeOut) throws BaseException {
        if (mListener == null) {
            throw new BaseException(1, "LAN listener is null");
        }
        // The completion callback is moved to the main thread by deliver and skipped if the
        // listener was unregistered meanwhile; a cancelled scan reports nothing.
        mBonjourScan = new BonjourScan(BaseContext.getBaseContext(), new BonjourScan.IBonjourScanCompleted() {
            @Override
            public void onBonjourScanCompleted(final List<RemoteDevice> remoteDeviceList) {
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onDeviceFound(remoteDeviceList, true);
                    }
                });
            }

            @Override
            public void onBonjourScanCancelled() {
            }
        }, true);
        mBonjourScan.start();
    }

    @Override
    public void stopDiscoveryProcess() {
        if (mBonjourScan != null) {
            // Dropping the reference means the next discovery creates a new scan.
            mBonjourScan.cancel();
            mBonjourScan = null;
        }
    }

    /**
     * Asks the camera at the device's address for its MAC; LAN_CONNECT_SUCCESS when it answers.
     */
    @Override
    public void connectToDevice(final RemoteDevice rmDevice) {
        // Stored before the command is queued, because sendCommand reads the address at call time;
        // commands sent later go to this address too.
        mDeviceAddress = rmDevice.getAddress();
        sendCommand("get_mac_address", new CommandResult() {
            @Override
            public void onResult(String response) {
                // The camera answers "get_mac_address: <mac>"; any other reply, a non-200 status
                // or no reply at all counts as a failure.
                if (response != null && response.startsWith("get_mac_address: ")) {
                    mListener.onConnectStatus(NetworkStatusManager.NetworkConnectEvent.LAN_CONNECT_SUCCESS, rmDevice);
                } else {
                    mListener.onConnectStatus(NetworkStatusManager.NetworkConnectEvent.LAN_CONNECT_FAILURE, rmDevice);
                }
            }
        });
    }

    @Override
    public void discoverConnectedServices() {

    }

    /**
     * Sends the home Wi-Fi settings; once saved the camera is restarted onto that network and the
     * listener is told to register it on the server.
     */
    @Override
    public void authorizeDevice(Configuration auth) {
        // Double quotes are removed from the SSID, changing the given configuration object itself,
        // before it is encoded into the setup command.
        auth.setSsid(auth.getSsid().replace("\"", ""));
        sendCommand("setup_wireless_save&setup=" + ConfigureDeviceUtils.configureUrl(auth), new CommandResult() {
            @Override
            public void onResult(String response) {
                // Only the exact reply "setup_wireless_save: 0" counts as saved; the restart is
                // sent only then, and the listener hears LAN_WIFI_INFO_SUCCESS before the restart
                // result arrives.
                if ("setup_wireless_save: 0".equals(response)) {
                    mListener.onConnectStatus(NetworkStatusManager.NetworkConnectEvent.LAN_WIFI_INFO_SUCCESS, null);
                    sendCommand("restart_system", new CommandResult() {
                        @Override
                        public void onResult(String response) {
                            if ("restart_system: 0".equals(response)) {
                                // A confirmed restart hands over to server registration instead of
                                // reporting a status event.
                                mListener.onDeviceRegistrationOnServer();
                            } else {
                                mListener.onConnectStatus(NetworkStatusManager.NetworkConnectEvent.LAN_WIFI_INFO_FAILURE, null);
                            }
                        }
                    });
                } else {
                    mListener.onConnectStatus(NetworkStatusManager.NetworkConnectEvent.LAN_WIFI_INFO_FAILURE, null);
                }
            }
        });
    }

    /**
     * Gives the camera at config's address the user's access token and the phone's time zone.
     */
    @Override
    public void configureDevice(Configuration config) {
        // A non-empty IP in config redirects this command and all later ones; otherwise the
        // address from connectToDevice is reused.
        if (!TextUtils.isEmpty(config.getIpAddress())) {
            mDeviceAddress = config.getIpAddress();
        }
        String command = "set_server_auth&value=" + config.accessToken + "&timezone=" + getTimeZone();
        sendCommand(command, new CommandResult() {
            @Override
            public void onResult(String response) {
                if ("set_server_auth: 0".equals(response)) {
                    mListener.onConfigStatus(NetworkStatusManager.ConfigurationEvent.SUCCESS, null);
                } else {
                    mListener.onConfigStatus(NetworkStatusManager.ConfigurationEvent.FAILURE, null);
                }
            }
        });
    }

    /**
     * Asks the camera for the Wi-Fi networks it sees; the list goes to onDeviceFound.
     */
    public void getWifiListFromDevice(long scanTimeout) {
        sendCommand("get_rt_list", new CommandResult() {
            @Override
            public void onResult(String response) {
                // The router list comes back as an XML document; any other reply, or XML that
                // fails to parse, reports LAN_WIFI_INFO_FAILURE.
                if (response != null && response.startsWith("<?xml")) {
                    try {
                        InputStream stream = ConfigureDeviceUtils.stringToInputStream(response);
                        mListener.onDeviceFound(ConfigureDeviceUtils.getWifiRouterList(stream));
                        return;
                    } catch (Exception e) {
                        Log.getStackTraceString(e);
                    }
                }
                mListener.onConnectStatus(NetworkStatusManager.NetworkConnectEvent.LAN_WIFI_INFO_FAILURE, null);
            }
        });
    }

    @Override
    public void unRegisterCallBack() {
        mListener = null;
    }

    @Override
    public void registerCallBack(NetworkStatusManager statusManager) {
        mListener = statusManager;
    }

    @Override
    public void disconnectDevice(RemoteDevice remoteDevice) {

    }

    private interface CommandResult {
        /** The camera's answer, or null when it could not be reached. */
        void onResult(String response);
    }

    private void sendCommand(final String command, final CommandResult result) {
        // The address is captured when the command is queued, so a later change of mDeviceAddress
        // does not redirect commands already waiting; with no address, the callback gets null and
        // no request is made.
        final String address = mDeviceAddress;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final String response = address == null ? null : sendCommandViaHttp(address, "action=command&command=" + command);
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        result.onResult(response);
                    }
                });
            }
        });
    }

    /**
     * Every command result reaches its callback on the main thread and is dropped if the listener
     * was unregistered meanwhile, so the callbacks can use mListener without a null check.
     */
    private void deliver(final Runnable callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    callback.run();
                }
            }
        });
    }

    private String sendCommandViaHttp(String address, String request) {
        HttpURLConnection connection = null;
        try {
            // An address without a colon gets port 80; one with a colon is used as given.
            String host = address.contains(":") ? address : address + ":80";
            connection = (HttpURLConnection) new URL("http://" + host + "/?" + request).openConnection();
            // Basic authentication is added only when both name and password are stored in the SDK
            // preferences; "name:password" is Base64-encoded from UTF-8 on one line.
            String name = SDKSharedPreferenceHelper.getInstance().getString("camera_http_name", null);
            String password = SDKSharedPreferenceHelper.getInstance().getString("camera_http_pwd", null);
            if (name != null && password != null) {
                String credentials = name + ":" + password;
                connection.addRequestProperty("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.NO_WRAP));
            }
            connection.setConnectTimeout(COMMAND_TIMEOUT);
            connection.setReadTimeout(COMMAND_TIMEOUT);
            // Any status other than 200 is treated like no reply.
            if (connection.getResponseCode() != 200) {
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            // Lines are joined with "\n" and no trailing newline, so a one-line reply such as
            // "restart_system: 0" equals the exact strings the callbacks compare against.
            while ((line = reader.readLine()) != null) {
                if (body.length() > 0) {
                    body.append('\n');
                }
                body.append(line);
            }
            reader.close();
            return body.toString();
        } catch (Exception e) {
            Log.getStackTraceString(e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private String getTimeZone() {
        // Takes the zone's standard offset in minutes (getRawOffset leaves out daylight saving)
        // and formats it as sign, hours, dot, minutes: -210 gives "-03.30" and +60 gives "+01.00".
        int offset = TimeZone.getDefault().getRawOffset() / 60000;
        return String.format(Locale.US, "%s%02d.%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60);
    }
}
