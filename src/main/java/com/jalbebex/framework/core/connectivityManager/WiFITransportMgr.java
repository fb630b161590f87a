/*
 * Drives setup of a device through its own Wi-Fi access point: scanning for nearby access points,
 * joining the device's network, sending query-string commands to its gateway address over HTTP or
 * a local TLS channel, and then rejoining the phone's earlier network. A single shared instance
 * holds all state. The broadcast receiver feeds scan batches into a de-duplicated list and, once
 * the configured SSID is connected, resolves the gateway IP and sends the auth, timezone and time
 * commands. Each command runs in a SendRequestTask, whose onPostExecute matches the reply text to
 * advance currentStep and send the next command. registerCallBack must come before discovery or
 * configureDevice, because progress arrives only through the registered receiver.
 */
package com.jalbebex.framework.core.connectivityManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.jalbebex.HubbleApplication;
import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.framework.common.exception.BaseException;
import com.jalbebex.framework.common.util.ConfigureDeviceUtils;
import com.jalbebex.framework.common.util.SDKSharedPreferenceHelper;
import com.jalbebex.framework.device.Configuration;
import com.jalbebex.framework.service.connectivity.NetworkStatusManager;
import com.jalbebex.framework.service.connectivity.RemoteDevice;
import com.jalbebex.tls.LocalDevice;
import com.jalbebex.tls.TLSResponse;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParserException;
import com.jalbebex.framework.common.util.ReceiverCompat;

/**
 * Process-wide singleton whose fields are written from main-thread callbacks and from AsyncTask
 * background threads alike.
 */
public class WiFITransportMgr implements TransportManager {
    private static final String TAG = "WiFITransportMgr";
    /**
     * Minimum gap in milliseconds between Wi-Fi scans, enforced only on API levels above 27.
     */
    private static final int SCAN_INTERVAL = 5 * 1000;
    /**
     * Sentinel in mLastScanTime meaning no scan has been timed yet in the current discovery run;
     * discoverNearByDevices restores it.
     */
    private static final int SCAN_TIMER_NOT_REQUIRED = -2;
    private static WiFITransportMgr mWiFITransportMgr;
    private Configuration wifiConfiguration, deviceConfiguration;
    private String mDeviceIpAddress;
    private WifiManager wifiManager = null;
    private NetworkStatusManager mWifiListener;
    private WifiBroadcastReceiver mWifiBroadcastReceiver;
    /**
     * Total discovery budget in milliseconds, measured from mScanStartTime by startWifiScan.
     */
    private long mScanTimeout = 0;
    /**
     * Once true, the receiver ignores scan results and pending delayed scans skip startScan, so
     * rescanning stops.
     */
    private boolean mIsScanCompleted = false;
    /**
     * SSIDs already reported in this run, kept alongside mAccessPointList so each SSID yields one
     * RemoteDevice.
     */
    private List<String> scanList = new ArrayList<>();
    /**
     * SSID that was active before joining the device, in the form getConnectionInfo returns;
     * connectToHomeAP looks up its saved config by it.
     */
    private String mConnectedWifiSSID;
    private long mScanStartTime;
    private long mLastScanTime = SCAN_TIMER_NOT_REQUIRED;
    private List<RemoteDevice> mAccessPointList = new ArrayList<>();
    /**
     * Saved-network id of the device's network, -1 while none is chosen; reported to the listener
     * and used to re-enable or disable that network.
     */
    private int networkID = -1;
    private AndroidVersionProperties mAndroidProperties = new AndroidVersionProperties();
    /**
     * Held as Object and cast to ConnectivityManager.NetworkCallback at each use; it is only
     * created on API 21 and later.
     */
    private Object mNetworkCallback = null;
    /**
     * TLS channel built by the first SendRequestTask of a discovery run; discoverNearByDevices
     * clears it so the next task probes again.
     */
    private LocalDevice mLocalDevice = null;
    /**
     * isTLSEnable comes from the device configuration; isDeviceSetupTLSEnable becomes true only
     * after a probe answers with code 0, and chooses TLS over HTTP.
     */
    private boolean isTLSEnable = false;
    private boolean isDeviceSetupTLSEnable = false;
    /**
     * runnable keeps the pending connection-state poll so that a CONNECTED reply can cancel it
     * through mHandler.
     */
    private Handler mHandler;
    private Runnable runnable;
    private String apiKey;
    private ConfigStatus currentStep = ConfigStatus.NONE;

    /**
     * Network delivered by onAvailable; while set, HTTP requests are opened on it instead of the
     * default route.
     */
    private Network mCameraHotSpotNetwork = null;

    /**
     * new Handler() binds to the looper of the thread that first calls getInstance, so that thread
     * must have a looper.
     */
    private WiFITransportMgr() {
        wifiManager = (WifiManager) BaseContext.getBaseContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mHandler = new Handler();
    }

    /**
     * Releases the network request and process binding first, then re-selects every saved config
     * whose SSID equals mConnectedWifiSSID, disabling the device network and enabling the old one
     * with disableOthers set.
     */
    private void connectToHomeAP() {
        forceWifiInterfaceEnabled(false);
        mCameraHotSpotNetwork = null;
        WifiConfiguration tempConfig;
        List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
        for (WifiConfiguration existingConfig : existingConfigs) {
            tempConfig = existingConfig;
            // Exact string comparison, so the quoted form stored from getConnectionInfo must match
            // the saved config's SSID form.
            if (tempConfig.SSID != null && tempConfig.SSID.equals(mConnectedWifiSSID)) {
                if (networkID != -1) wifiManager.disableNetwork(networkID);
                wifiManager.disconnect();
                wifiManager.enableNetwork(tempConfig.networkId, true);
                wifiManager.reconnect();
            }
        }
    }

    /**
     * Records the current SSID, finds or adds a saved open config for ssid, raises its priority,
     * and on API 21+ registers a callback that routes this process over the joined network.
     */
    private void connectToWifi(String ssid) {
        // Read before switching networks, because connectToHomeAP later uses it to return.
        mConnectedWifiSSID = wifiManager.getConnectionInfo().getSSID();
        WifiConfiguration tempConfig = null;
        boolean isExist = false;
        List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
        if (existingConfigs != null) {
            for (WifiConfiguration existingConfig : existingConfigs) {
                tempConfig = existingConfig;
                // Exact match against saved SSIDs, so ssid must come in the same quoted form;
                // removeQuotesFromSSID strips quotes only for the Q+ specifier.
                if (tempConfig.SSID != null && tempConfig.SSID.equals(ssid)) {
                    isExist = true;
                    networkID = tempConfig.networkId;
                    break;
                }
            }
        }
        // A new config uses key management NONE, so no passphrase is set; the protocol and cipher
        // bits allow any of the listed suites.
        if (!isExist) {
            tempConfig = new WifiConfiguration();
            tempConfig.SSID = ssid;
            tempConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            tempConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            tempConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            tempConfig.allowedAuthAlgorithms.clear();
            tempConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            tempConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            tempConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            tempConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            tempConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            tempConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            // One above the highest saved priority, e.g. saved priorities 3 and 7 give 8, so the
            // system prefers this network.
            tempConfig.priority = getMaxPriority();
            new StringBuilder().append("getMaxPriority :- ").append(tempConfig.priority);
            networkID = wifiManager.addNetwork(tempConfig);
            wifiManager.saveConfiguration();
        } else {
            tempConfig.priority = getMaxPriority();
            wifiManager.saveConfiguration();
        }
        // Below API 21 no callback is created and nothing binds the process to the device's
        // network.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mNetworkCallback = new ConnectivityManager.NetworkCallback() {
                @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onAvailable(Network network) {
                    // API 21–22 use setProcessDefaultNetwork and API 23+ bindProcessToNetwork;
                    // both make this process's new sockets use the device's network, which may
                    // have no internet.
                    if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.LOLLIPOP || android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                        ConnectivityManager.setProcessDefaultNetwork(network);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ConnectivityManager connectivityManager = (ConnectivityManager) BaseContext.getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                        boolean bindSuccess = false;
                        if (connectivityManager != null) {
                            bindSuccess = connectivityManager.bindProcessToNetwork(network);
                        }
                        if (android.os.Build.VERSION.SDK_INT >= 29) {
                            if (bindSuccess) {
                                int gateway = wifiManager.getDhcpInfo().serverAddress;
                                formatWifiIpAddress(gateway);
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                    }
                                }, 1000);
                            }
                        }
                    }
                    // Saving the network lets sendCommandViaHttp open connections on it; the flag
                    // tells forceWifiInterfaceEnabled(false) there is a callback and binding to
                    // undo.
                    mCameraHotSpotNetwork = network;
                    mAndroidProperties.wifiInterfaceAvailable = true;
                }

            };
            // On Q+ the request names the exact SSID without quotes and drops the INTERNET
            // capability, so a network without internet access still satisfies it; the builder
            // passes through NetworkRequestHelper.applyNetworkSpecifier first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                WifiNetworkSpecifier wifiSpecifier = new WifiNetworkSpecifier.Builder().setSsid(removeQuotesFromSSID(ssid)).build();
                NetworkRequest networkRequest = NetworkRequestHelper.applyNetworkSpecifier(new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET), wifiSpecifier).build();
                ConnectivityManager connectivityManager = (ConnectivityManager) BaseContext.getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                connectivityManager.requestNetwork(networkRequest, (ConnectivityManager.NetworkCallback) mNetworkCallback);
            }
            // Also files the plain Wi-Fi request using the same callback object.
            forceWifiInterfaceEnabled(true);
        }
    }

    /**
     * Disconnects the current Wi-Fi only when ssid matches a saved config; the config itself is
     * neither removed nor disabled.
     */
    private void disConnect(String ssid) {
        List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
        if (existingConfigs != null) {
            for (WifiConfiguration existingConfig : existingConfigs) {
                if (existingConfig.SSID != null && existingConfig.SSID.equals(ssid)) {
                    wifiManager.disconnect();
                    break;
                }
            }
        }
    }

    /**
     * With true, requests any Wi-Fi transport using mNetworkCallback; with false, unregisters that
     * callback and clears the process default network.
     */
    private void forceWifiInterfaceEnabled(boolean status) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager connectivityManager = (ConnectivityManager) BaseContext.getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                if (status) {
                    NetworkRequest.Builder builder = new NetworkRequest.Builder();
                    builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
                    NetworkRequest typeWifi = builder.build();
                    new StringBuilder().append("NetworkRequest :- ").append(typeWifi.toString());
                    try {
                        connectivityManager.requestNetwork(typeWifi, (ConnectivityManager.NetworkCallback) mNetworkCallback);
                    } catch (UnsupportedOperationException e) {
                        // An UnsupportedOperationException from requestNetwork is only turned into
                        // a string, so the request silently does not happen.
                        Log.getStackTraceString(e);
                    }
                } else if (mAndroidProperties.wifiInterfaceAvailable) {
                    connectivityManager.unregisterNetworkCallback((ConnectivityManager.NetworkCallback) mNetworkCallback);
                    //revert the default network behavior before connect
                    ConnectivityManager.setProcessDefaultNetwork(null);
                    mAndroidProperties.wifiInterfaceAvailable = false;
                }
            }
        }
    }

    private String formatWifiIpAddress(int ip) {
        int adjustedIp;
        // handle the android endianess bug
        adjustedIp = (ByteOrder.nativeOrder()).equals(ByteOrder.LITTLE_ENDIAN) ? Integer.reverseBytes(ip) : ip;
        byte[] ipByteArray = BigInteger.valueOf(adjustedIp).toByteArray();
        String ipAddress = null;
        try {
            InetAddress address = InetAddress.getByAddress(ipByteArray);
            ipAddress = address.getHostAddress();
        } catch (UnknownHostException e) {
            // ignored
        }
        return ipAddress;
    }

    /**
     * Lazily created under the class lock; the first caller's thread decides which looper the
     * Handler uses.
     */
    public static synchronized WiFITransportMgr getInstance() {
        if (mWiFITransportMgr == null) {
            mWiFITransportMgr = new WiFITransportMgr();
        }
        return mWiFITransportMgr;
    }

    /**
     * Highest priority among saved configs plus one; an empty list gives 1.
     */
    private int getMaxPriority() {
        int max = 0;
        List<WifiConfiguration> wifis = wifiManager.getConfiguredNetworks();
        for (WifiConfiguration config : wifis) {
            if (config.priority > max) {
                max = config.priority;
            }
        }
        max++;
        return max;
    }

    /**
     * Pattern "Z" formats with the formatter's default time zone, the GMT calendar only supplying
     * the instant; e.g. "+0530" becomes "+05:30" and then "+05.30". Assumes the five-character
     * offset form.
     */
    private String getTimeZone() {
        String timeZone;
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
        SimpleDateFormat format1 = new SimpleDateFormat("Z");
        String formatted = format1.format(cal.getTime());
        timeZone = formatted.substring(0, 3) + ":" + formatted.substring(3, 5);
        timeZone = timeZone.replace(":", ".");
        return timeZone;
    }

    /**
     * Listens for scan results and network-state changes; unRegisterReceiver unregisters whichever
     * instance the field holds.
     */
    private void registerReceiver() {
        mWifiBroadcastReceiver = new WifiBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        ReceiverCompat.registerReceiver(BaseContext.getBaseContext(), mWifiBroadcastReceiver, intentFilter, Context.RECEIVER_EXPORTED);
    }

    /**
     * Strips one leading and one trailing double quote, e.g. "\"Cam\"" becomes Cam; null or empty
     * input is returned unchanged.
     */
    private String removeQuotesFromSSID(String ssid) {
        if (ssid != null && ssid.length() > 0) {
            if (ssid.charAt(0) == '"')
                ssid = ssid.substring(1, ssid.length());
            if (ssid.charAt(ssid.length() - 1) == '"')
                ssid = ssid.substring(0, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * Sends local time as twelve digits, a dot and two-digit seconds, with a 30 s timeout;
     * onPostExecute does not report an empty reply to this command as a failure.
     */
    private void sendCityTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm.ss", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        String time = sdf.format(calendar.getTime());
        String command = String.format(Locale.US, "action=command&command=set_date_time&value=%s", time);
        new SendRequestTask().execute(mDeviceIpAddress, command, 30 * 1000);
    }

    /**
     * Sends the default zone ID such as "Europe/Paris"; like set_date_time, an empty reply is not
     * reported as failure.
     */
    private void sendCityTimeZone() {
        String command = String.format(Locale.US, "action=command&command=set_city_timezone&value=%s", TimeZone.getDefault().getID());
        new SendRequestTask().execute(mDeviceIpAddress, command, 30 * 1000);
    }

    /**
     * A "restart_system: 0" or "0" reply makes onPostExecute drop the device network and return to
     * the earlier one.
     */
    private void sendDeviceRestartCommand() {
        new SendRequestTask().execute(mDeviceIpAddress, "action=command&command=restart_system", 5000);
    }

    /**
     * apiKey and the offset from getTimeZone go into the query unencoded; a "set_server_auth: 0"
     * reply moves to SEND_WIFI_INFO and reports SUCCESS.
     */
    private void sendServerAuthCommand() {
        String timeZone = "timezone=" + getTimeZone();
        String command = "action=command&command=set_server_auth&value=" + apiKey + "&" + timeZone;
        new SendRequestTask().execute(mDeviceIpAddress, command, 30 * 1000);
    }

    /**
     * Sends the home-network settings built by ConfigureDeviceUtils.configureUrl with a 10 s
     * timeout; a "setup_wireless_save: 0" reply leads to the restart command.
     */
    private void sendWifiConfigCommand() {
        String url = "action=command&command=setup_wireless_save&setup=" + ConfigureDeviceUtils.configureUrl(wifiConfiguration);
        if (url != null) {
            new SendRequestTask().execute(mDeviceIpAddress, url, 10 * 1000);
        }
    }

    /**
     * Repeated once a second by onPostExecute while the reply is "get_wifi_connection_state:
     * SCANNING".
     */
    private void sendWifiConnectionStateCommand() {
        new SendRequestTask().execute(mDeviceIpAddress, "action=command&command=get_wifi_connection_state", 5000);
    }

    /**
     * scanTimeout here is the HTTP connect and read timeout; an XML reply is parsed into a router
     * list in onPostExecute's default branch.
     */
    private void sendWifiListCommand(long scanTimeout) {
        new SendRequestTask().execute(mDeviceIpAddress, "action=command&command=get_rt_list", scanTimeout);
    }

    /**
     * Scans while inside the budget. Above API 27 the first call stamps mLastScanTime; a later
     * call within 5 s of it posts a scan 5 s later that re-stamps the time. E.g. a batch arriving
     * 2 s after the stamp defers the next scan. An immediate scan after the gap leaves the stamp
     * unchanged. Once the budget is spent, or on a NullPointerException, it marks discovery done
     * and delivers the final list.
     */
    private void startWifiScan() {
        try {
            int startDiscovery = 1;
            if (!mIsScanCompleted && (System.currentTimeMillis() - mScanStartTime) < mScanTimeout) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                    if (mLastScanTime == SCAN_TIMER_NOT_REQUIRED) {
                        mLastScanTime = System.currentTimeMillis();
                    } else if ((System.currentTimeMillis() - mLastScanTime) < SCAN_INTERVAL) {
                        startDiscovery = 0;
                    }
                }

                if (startDiscovery != 0) {
                    wifiManager.startScan();
                } else {
                    final Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            mLastScanTime = System.currentTimeMillis();
                            if (!mIsScanCompleted) wifiManager.startScan();
                        }
                    };
                    mHandler.postDelayed(runnable, SCAN_INTERVAL);
                }
            } else {
                mIsScanCompleted = true;
                updateWifiDeviceList(null);
            }
        } catch (NullPointerException e) {
            mIsScanCompleted = true;
            updateWifiDeviceList(null);
        }
    }

    /**
     * Stores the home-network configuration and removes every double quote from its SSID before
     * building the save command.
     */
    @Override
    public void authorizeDevice(Configuration configuration) {
        wifiConfiguration = configuration;
        wifiConfiguration.setSsid(wifiConfiguration.getSsid().replace("\"", ""));

        sendWifiConfigCommand();
    }

    @Override
    public void configureDevice(Configuration configuration) {
        new StringBuilder().append("Configuring the device: ").append(configuration.getSsid());
        currentStep = ConfigStatus.NONE;
        deviceConfiguration = configuration;
        apiKey = deviceConfiguration.accessToken;
        isTLSEnable = deviceConfiguration.isTLSSupport;
        connectToWifi(configuration.getSsid());
    }

    @Override
    public void connectToDevice(RemoteDevice remoteDevice) {
        connectToWifi(remoteDevice.getAddress());
    }

    private void unRegisterReceiver() {
        if (mWifiBroadcastReceiver != null) {
            BaseContext.getBaseContext().unregisterReceiver(mWifiBroadcastReceiver);
            mWifiBroadcastReceiver = null;
        }
    }

    @Override
    public void disconnectDevice(RemoteDevice remoteDevice) {

    }

    @Override
    public void discoverConnectedServices() {

    }

    @Override
    public void discoverNearByDevices(long scanTimeout) throws BaseException {
        isDeviceSetupTLSEnable = false;
        mLocalDevice = null;
        scanList.clear();
        mAccessPointList.clear();
        mLastScanTime = SCAN_TIMER_NOT_REQUIRED;
        mScanTimeout = scanTimeout;
        mScanStartTime = System.currentTimeMillis();
        mIsScanCompleted = false;
        startWifiScan();

    }

    /**
     * Asks the device for the networks it can see; the XML reply reaches the listener as a router
     * list.
     */
    public void getWifiListFromDevice(long scanTimeout) {
        sendWifiListCommand(scanTimeout);
    }

    @Override
    public void registerCallBack(NetworkStatusManager listener) {
        mWifiListener = listener;
        registerReceiver();
    }

    /**
     * configureDevice overwrites apiKey with the configuration's accessToken, so this only takes
     * effect when called after it.
     */
    public void setAuthKey(String mkey) {
        apiKey = mkey;
    }

    @Override
    public void stopDiscoveryProcess() {
        mIsScanCompleted = true;
    }

    @Override
    public void unRegisterCallBack() {
        mWifiListener = null;
        unRegisterReceiver();
    }

    /**
     * Receives the two actions registered in registerReceiver and runs on the thread the system
     * delivers broadcasts to.
     */
    public class WifiBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Each batch is merged and then the next scan is requested, forming a loop that
            // startWifiScan ends when the budget runs out.
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)
                    && !mIsScanCompleted) {
                updateWifiDeviceList(action);
                startWifiScan();
            } else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                if (!intent.hasExtra(WifiManager.EXTRA_NETWORK_INFO)) return;
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // Connection events are acted on only in the NONE step; a failure path or
                // configureDevice must reset it before another auth sequence can start.
                if (currentStep == ConfigStatus.NONE) {
                    if (networkInfo != null && networkInfo.isConnected()) {
                        String connectedSSID = null;
                        // Above API 27 the SSID comes from getConnectionInfo; earlier versions
                        // read EXTRA_WIFI_INFO from the intent.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                            if (wifiInfo != null) connectedSSID = wifiInfo.getSSID();
                        } else {
                            WifiInfo wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                            if (wifiInfo != null) connectedSSID = wifiInfo.getSSID();
                        }
                        if (connectedSSID == null) return;
                        // The connected SSID must equal the configured SSID exactly, quotes
                        // included; the DHCP server address is taken as the device's IP.
                        if (deviceConfiguration != null && connectedSSID.equals(deviceConfiguration.getSsid())) {
                            int gateway = wifiManager.getDhcpInfo().serverAddress;
                            mDeviceIpAddress = formatWifiIpAddress(gateway);
                            // Waits 1 s after the connection before sending commands to the
                            // device.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mWifiListener != null) {
                                        mWifiListener.getNetworkID(networkID);
                                    }
                                    // Several connected broadcasts inside the 1 s window each post
                                    // a runnable; the first sets the step, so the later ones skip
                                    // and the sequence is sent once.
                                    if (currentStep != ConfigStatus.SEND_ACCESS_TOKEN) {
                                        currentStep = ConfigStatus.SEND_ACCESS_TOKEN;
                                        // execute() runs these tasks one after another, so the
                                        // first does the TLS probe and sets mLocalDevice and the
                                        // two that follow reuse it.
                                        sendServerAuthCommand();
                                        sendCityTimeZone();
                                        sendCityTime();
                                    }
                                }
                            }, 1000);
                        } else {
                            // Connected to some other network, so the device's saved network is
                            // selected again when its id is known.
                            if (networkID != -1) wifiManager.enableNetwork(networkID, true);
                        }
                    }
                }
            }
        }

    }

    /**
     * With the scan action, adds each unseen SSID and notifies with false only if the list grew,
     * e.g. 3 known plus 2 new gives 5 and a callback. With null after completion, sends the final
     * list with true and then clears it. The listener gets the live list, so it must copy what it
     * keeps.
     */
    private void updateWifiDeviceList(String action) {
        if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
            List<ScanResult> mAccessPoints = wifiManager.getScanResults();
            int listUpdatedSize = mAccessPointList.size();
            for (int i = 0; i < mAccessPoints.size(); i++) {
                ScanResult result = mAccessPoints.get(i);
                // De-duplication is by SSID, so several access points of one network produce a
                // single entry.
                if (!scanList.contains(result.SSID)) {
                    scanList.add(result.SSID);
                    RemoteDevice device = new RemoteDevice();
                    device.setName(result.SSID);
                    device.setAddress(result.SSID);
                    device.setType(2);
                    mAccessPointList.add(device);
                }
            }
            if (mWifiListener != null) {
                if (listUpdatedSize < mAccessPointList.size()) {
                    mWifiListener.onDeviceFound(mAccessPointList, false);
                }
            }
        } else if (mIsScanCompleted) {
            if (mWifiListener != null) {
                scanList.clear();
                mWifiListener.onDeviceFound(mAccessPointList, true);
            }
            mAccessPointList.clear();
        }
    }

    /**
     * Parameters are host, request text and a timeout whose toString parses as an int; a missing
     * one gives a null result.
     */
    public class SendRequestTask extends AsyncTask {
        private static final int MAX_HTTP_RETRY_COUNT = 2;
        private String mLocalRequest;

        private SendRequestTask() {
        }

        @Override
        public Object doInBackground(Object[] params) {
            String mHost = null;
            int mTimeout = 0;
            if (params != null && params.length > 0 && params[0] != null && params[1] != null && params[2] != null) {
                mHost = params[0].toString();
                mLocalRequest = params[1].toString();
                mTimeout = Integer.valueOf(params[2].toString());


                //To perform PF Test
                if (mLocalDevice == null) {
                    mLocalDevice = new LocalDevice(BaseContext.getBaseContext().getApplicationContext(), mHost, null, "4434", "00.00.00", "YOUR_DEVICE_KEY", "YOUR_DEVICE_SECRET", true);
                    TLSResponse tlsResponse = mLocalDevice.performTestBlock();
                    int i = 0;
                    while (!(tlsResponse != null && tlsResponse.getCode() == 0) && i < MAX_HTTP_RETRY_COUNT) {
                        try {
                            Thread.sleep(1500);
                            // discoverNearByDevices may clear mLocalDevice from another thread;
                            // the task then cancels, and the empty onCancelled reports nothing.
                            if (mLocalDevice != null) {
                                tlsResponse = mLocalDevice.performTestBlock();
                            } else {
                                cancel(true);
                                return null;
                            }
                            i++;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (tlsResponse != null) {
                        if (tlsResponse.getCode() == 0) {
                            isDeviceSetupTLSEnable = true;
                        } else {
                            if (isTLSEnable) {
                                mLocalDevice = new LocalDevice(BaseContext.getBaseContext().getApplicationContext(), mHost, null, null);
                                tlsResponse = mLocalDevice.performTestBlock();
                                int j = 0;

                                while (!(tlsResponse != null && tlsResponse.getCode() == 0) && j < MAX_HTTP_RETRY_COUNT) {
                                    try {
                                        Thread.sleep(1500);
                                        if (mLocalDevice != null) {
                                            tlsResponse = mLocalDevice.performTestBlock();
                                        } else {
                                            cancel(true);
                                            return null;
                                        }
                                        j++;
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (tlsResponse != null && tlsResponse.getCode() == 0) {
                                    isDeviceSetupTLSEnable = true;
                                }
                            }
                        }
                    }
                }
                // TLS is used only when a probe succeeded in this discovery run.
                if (isDeviceSetupTLSEnable && mLocalDevice != null) {
                    return sendCommandViaLocalTls(mLocalRequest, mTimeout);
                } else {
                    return sendCommandViaHttp(mHost, mLocalRequest, mTimeout);
                }
            }
            return null;
        }

        @Override
        public void onCancelled(Object o) {
        }

        @Override
        public void onPostExecute(Object result) {
            String response = (String) result;
            // An empty or null reply means failure except for set_date_time and set_city_timezone,
            // whose replies are not reported.
            if (TextUtils.isEmpty(response)) {
                if (mLocalRequest != null && !mLocalRequest.contains("set_date_time") && !mLocalRequest.contains("set_city_timezone") && mWifiListener != null) {
                    mWifiListener.onConnectStatus(NetworkStatusManager.NetworkConnectEvent.WIFI_CONNECT_FAILURE, null);
                }
                return;
            }
            new StringBuilder().append("response:").append(response.toString());
            switch (response) {
                case "get_wifi_connection_state: CONNECTED":
                    if (runnable != null) {
                        mHandler.removeCallbacks(runnable);
                    }
                    break;
                // Each SCANNING reply schedules one more poll 1 s later and replaces the runnable
                // reference that CONNECTED cancels.
                case "get_wifi_connection_state: SCANNING":
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            sendWifiConnectionStateCommand();
                        }
                    };
                    mHandler.postDelayed(runnable, 1000);
                    break;

                // Restart accepted: leaves the device network, rejoins the earlier one and tells
                // the listener that registration follows.
                case "restart_system: 0":
                case "0":
                    new StringBuilder().append("Device restart success ").append(wifiConfiguration.getSsid());
                    disConnect(deviceConfiguration.getSsid());
                    connectToHomeAP();
                    if (mWifiListener != null) {
                        mWifiListener.onDeviceRegistrationOnServer();
                    }
                    break;
                case "setup_wireless_save: 0":
                    currentStep = ConfigStatus.DEVICE_REGISTRATION_INFO;
                    sendDeviceRestartCommand();
                    break;
                case "set_server_auth: 0":
                    new StringBuilder().append("Sending Access token info success ").append(mWifiListener);
                    currentStep = ConfigStatus.SEND_WIFI_INFO;
                    if (mWifiListener != null) {
                        mWifiListener.onConfigStatus(NetworkStatusManager.ConfigurationEvent.SUCCESS, mLocalDevice);
                    }
                    break;
                default:
                    // Only XML replies are parsed into a router list; a null stream or a parse
                    // failure resets the step and reports failure, while other unrecognized text
                    // is ignored.
                    if (response.startsWith("<?xml version=\"1.0\"")) {
                        InputStream stream = ConfigureDeviceUtils.stringToInputStream(response);
                        if (stream != null) {
                            try {
                                if (mWifiListener != null) {
                                    mWifiListener.onDeviceFound(ConfigureDeviceUtils.getWifiRouterList(stream));
                                }
                            } catch (XmlPullParserException e) {
                                e.printStackTrace();
                                currentStep = ConfigStatus.NONE;
                                if (mWifiListener != null) {
                                    mWifiListener.onConnectStatus(NetworkStatusManager.NetworkConnectEvent.WIFI_CONNECT_FAILURE, null);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                currentStep = ConfigStatus.NONE;
                                if (mWifiListener != null) {
                                    mWifiListener.onConnectStatus(NetworkStatusManager.NetworkConnectEvent.WIFI_CONNECT_FAILURE, null);
                                }
                            }
                            break;
                        } else {
                            currentStep = ConfigStatus.NONE;
                            if (mWifiListener != null) {
                                mWifiListener.onConnectStatus(NetworkStatusManager.NetworkConnectEvent.WIFI_CONNECT_FAILURE, null);
                            }
                        }
                    }
                    break;
            }
        }

        @NonNull
        private Object sendCommandViaHttp(String mHost, String mLocalRequest, int mTimeout) {
            StringBuilder buf = new StringBuilder();
            HttpURLConnection urlConnection = null;
            DataInputStream in;
            int requestSendCount = 0;
            String credentials = null;
            String savedHTTPUserName = SDKSharedPreferenceHelper.getInstance().getString("camera_http_name", null);
            String savedHTTPPasswd = SDKSharedPreferenceHelper.getInstance().getString("camera_http_pwd", null);
            if (savedHTTPUserName != null && savedHTTPPasswd != null) {
                credentials = String.format("%s:%s", savedHTTPUserName, savedHTTPPasswd);
            }

            do {
                requestSendCount++;
                buf.setLength(0);
                try {
                    // A MalformedURLException is an IOException, so it is logged and the attempt
                    // continues with a null or earlier connection.
                    URL url = new URL("http://" + mHost + ":" + HubbleApplication.AppConfig.getString("string_CameraHttpPort", "80") + "/?" + mLocalRequest);
                    if (mCameraHotSpotNetwork != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        new StringBuilder().append("mCameraHotSpotNetwork ").append(mCameraHotSpotNetwork);
                        urlConnection = (HttpURLConnection) mCameraHotSpotNetwork.openConnection(url);
                    } else {
                        urlConnection = (HttpURLConnection) url.openConnection();
                    }
                    if (credentials != null) {
                        urlConnection.addRequestProperty(
                                "Authorization",
                                "Basic "
                                        + Base64.encodeToString(credentials.getBytes("UTF-8"),
                                        Base64.NO_WRAP)
                        );
                    }
                    urlConnection.setConnectTimeout(mTimeout);
                    urlConnection.setReadTimeout(mTimeout);
                } catch (IOException e) {
                    Log.getStackTraceString(e);
                }

                try {
                    int code;
                    if (urlConnection != null) {
                        code = urlConnection.getResponseCode();
                    } else {
                        code = 0;
                    }
                    if (code == 200) {
                        in = new DataInputStream(new BufferedInputStream(urlConnection.getInputStream()));
                        String line = in.readLine();
                        buf.append(line);
                        line = null;
                        while ((line = in.readLine()) != null) {
                            buf.append("\n" + line);
                        }
                    } else {
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {

                        }
                    }
                } catch (Exception e) {
                    Log.getStackTraceString(e);
                    // Runs on the background thread, so this failure callback reaches the listener
                    // off the main thread.
                    if (requestSendCount >= MAX_HTTP_RETRY_COUNT) {
                        currentStep = ConfigStatus.NONE;
                        if (mWifiListener != null) {
                            mWifiListener.onConnectStatus(NetworkStatusManager.NetworkConnectEvent.WIFI_CONNECT_FAILURE, null);
                        }
                    }
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }

            } while (buf.toString().trim().length() <= 0 && requestSendCount < MAX_HTTP_RETRY_COUNT);

            return buf.toString();
        }

        /**
         * A null reply is retried up to 2 more times, 1.5 s apart, and the loop counts interrupted
         * attempts as well; null after all of them is handled in onPostExecute as an empty reply.
         */
        private Object sendCommandViaLocalTls(String mLocalRequest, int mTimeout) {
            String localTLSResult = mLocalDevice.sendCommandAndGetResponse(mLocalRequest, mTimeout);
            int i = 0;
            while (localTLSResult == null && i < MAX_HTTP_RETRY_COUNT) {
                try {
                    Thread.sleep(1500);
                    if (mLocalDevice != null) {
                        localTLSResult = mLocalDevice.sendCommandAndGetResponse(mLocalRequest, mTimeout);
                    } else {
                        cancel(true);
                        break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                i++;
            }
            return localTLSResult;
        }
    }


    /**
     * NONE accepts connection events; SEND_ACCESS_TOKEN starts with the auth sequence,
     * SEND_WIFI_INFO follows its reply, DEVICE_REGISTRATION_INFO follows the save reply; failure
     * paths go back to NONE.
     */
    public enum ConfigStatus {
        NONE, SEND_ACCESS_TOKEN, SEND_WIFI_INFO, DEVICE_REGISTRATION_INFO
    }

    public class AndroidVersionProperties {

        /**
         * Set by onAvailable and cleared by forceWifiInterfaceEnabled(false); it shows whether
         * there is a callback to unregister.
         */
        public boolean wifiInterfaceAvailable;
        public boolean locationServiceEnabled;

        private AndroidVersionProperties() {
        }

    }
}
