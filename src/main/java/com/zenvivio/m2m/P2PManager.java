/*
 * Manages one outgoing peer-to-peer tunnel to a device named by an SID. It opens the client
 * connection through the native TunnelAPIs layer on a background AsyncTask, then binds a local
 * port for each remote service port given to the constructor. mPortMapList is the shared state:
 * its keys are remote ports and its values are bound local ports, or -1 while unmapped. The result
 * reaches ConnectResultListener on the UI thread. StopConnectHost deletes the mappings and the
 * connection, and release cancels a pending attempt and drops the native handle. ReadJsonFile must
 * run before WriteJsonFile, which reuses what it cached.
 */
package com.zenvivio.m2m;

import android.content.Context;
import android.os.AsyncTask;

import com.zenvivio.Log.LogObject;
import com.zenvivio.liborbwebiot.ZenvivioP2PManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unused", "RedundantIfStatement"})
public class P2PManager {

    // Receives the SID and speed type of a manager whose tunnel was reported lost; TunnelAPIs
    // calls it only after removing the manager from the ZenvivioP2PManager registry.
    public interface P2P_OnConnectionLostListener {
        void onConnectionLost(String sid, int type);
    }

    // Timeouts in milliseconds for startConnClient: the normal path waits 10 s once, while the
    // high-speed path tries 2 s, then 5 s, then 10 s.
    public static final int DEFAULT_CONNECTION_TIMEOUT = 10 * 1000; // 10 secs
    public static final int DEFAULT_CONNECTION_TIMEOUT_SHORT = 2 * 1000;
    public static final int DEFAULT_CONNECTION_TIMEOUT_SHORT2 = 5 * 1000;
    public static final int DEFAULT_CONNECTION_TIMEOUT_SHORT3 = 10 * 1000;

    public static final String PREFIX_TAG = "pre";

    private static final String TAG = P2PManager.class.getSimpleName();

    private TunnelAPIs invoker = null;

    // Values handed to setConfigType; SPEED_HIGH also selects the short timeout and the retry
    // chain in ConnectHostAsyncTask.
    public static final int P2PTYPE_SPEED_HIGH = 9;
    public static final int P2PTYPE_SPEED_NORMAL = 7;

    private ConnectHostAsyncTask mConnectHostAsyncTask;

    private Context mCtx;
    private JSONObject person = null;

    private String text = null;
    private String tag = "";
    // Tunnel ID taken from the second comma field of a successful startConnClient result.
    // StopPortMapping and StopConnect need it non-null, and StopConnectHost clears it.
    public String clientP2PServerID = null;

    private ConnectResultListener mConnectResultListener = null;
    public String PeerIP = null;
    public int peerRealType = -1;
    public String strSID = null;
    private String strRDZServer = null;
    private int intP2ptype = -1;
    public P2P_OnConnectionLostListener mP2P_OnConnectionLostListener = null;


    // Static accessors that take the instance explicitly; the inner ConnectHostAsyncTask reads and
    // writes the outer fields through them.
    public static int getIntP2ptype(P2PManager p2PManager) {
        return p2PManager.intP2ptype;
    }

    public static int setIntP2ptype(P2PManager p2PManager, int i) {
        p2PManager.intP2ptype = i;
        return i;
    }

    public static String getStrRDZServer(P2PManager p2PManager) {
        return p2PManager.strRDZServer;
    }

    public static String setStrRDZServer(P2PManager p2PManager, String str) {
        p2PManager.strRDZServer = str;
        return str;
    }

    public static ConnectHostAsyncTask setConnectHostAsyncTask(P2PManager p2PManager, ConnectHostAsyncTask connectHostAsyncTask) {
        p2PManager.mConnectHostAsyncTask = connectHostAsyncTask;
        return connectHostAsyncTask;
    }

    public static ConnectResultListener getConnectResultListener(P2PManager p2PManager) {
        return p2PManager.mConnectResultListener;
    }

    public static TunnelAPIs getInvoker(P2PManager p2PManager) {
        return p2PManager.invoker;
    }

    // Debug output is disabled in this build; the message is built and dropped.
    private static void olog(String msg) {
    }

    // Each entry of portList becomes a key in mPortMapList with value -1, so a duplicate port is
    // kept once. An empty list gives a connection with no mappings, which the task reports as
    // success.
    public P2PManager(Context context, String strSID, int type, String strRDZServer, List<Integer> portList, P2P_OnConnectionLostListener p2pcl) {
        invoker = new TunnelAPIs();
        mPortMapList = new HashMap<>();

        ZenvivioP2PManager.olog(TAG, "Create P2PManager: " + TunnelAPIs.getM2MVersion() + ":" + strSID);

        olog("P2P Version: " + TunnelAPIs.getM2MVersion());

        this.mCtx = context;

        this.strSID = strSID;
        this.intP2ptype = type;
        this.strRDZServer = strRDZServer;

        mPortMapList.clear();
        for(Integer port : portList) {
            mPortMapList.put(port, -1);
        }

        this.mP2P_OnConnectionLostListener = p2pcl;
    }

    // Runs one connection attempt off the UI thread. Its constructor overwrites the outer type,
    // SID and RDZ server fields, so the attempt uses the values it was built with.
    public class ConnectHostAsyncTask extends AsyncTask<Integer, Integer, Boolean> {
        /**
         * Start time set in onPreExecute and used to report how long the attempt took.
         */
        private long dtMili;
        private boolean mCanceled = false;
        /**
         * Stays -1 until a failed startConnClient status is stored; onPostExecute sets it to 0 on
         * success.
         */
        private int errorcode = -1;

        public ConnectHostAsyncTask(int type, String sid, String rdzserver) {
            setIntP2ptype(P2PManager.this, type);
            strSID = sid;
            setStrRDZServer(P2PManager.this, rdzserver);
            ZenvivioP2PManager.olog(TAG, "ConnectHostAsyncTask " + strSID + " " + getStrRDZServer(P2PManager.this));
        }

        @Override
        public Boolean doInBackground(Integer... params) {
            ZenvivioP2PManager.olog(TAG, "doConnectToHost ");

            TunnelAPIs tunnel = getInvoker(P2PManager.this);
            // The handle is null only after release(), so the attempt fails without contacting the
            // tunnel.
            if (tunnel == null) return false;

            int timeout;
            if (getIntP2ptype(P2PManager.this) == P2PTYPE_SPEED_HIGH) {
                ZenvivioP2PManager.olog(TAG, "startConnClient speedup...");
                tunnel.setConfigType(P2PTYPE_SPEED_HIGH);
                timeout = DEFAULT_CONNECTION_TIMEOUT_SHORT;
            } else {
                tunnel.setConfigType(P2PTYPE_SPEED_NORMAL);
                timeout = DEFAULT_CONNECTION_TIMEOUT;
            }

            ZenvivioP2PManager.olog(TAG, "#####startConnClient " + strSID + " " + getIntP2ptype(P2PManager.this) + " " + timeout + " " + getStrRDZServer(P2PManager.this));

            String strRDZServer = getStrRDZServer(P2PManager.this);
            // The result is a comma-separated string. Field 0 is a numeric status, where 0 is
            // treated as success, and field 1 carries the tunnel ID that later calls need.
            String clientIDNestResult = tunnel.startConnClient(timeout, strSID, strRDZServer);
            boolean success = true;

            if(!mCanceled) {
                String[] sArray = clientIDNestResult.split(",");
                int result = Integer.parseInt(sArray[0]);

                // Only high-speed attempts retry, and not when the status is 1005. For example, a
                // first 2 s try returning 3 leads to a 5 s try, and if that also fails, a final 10
                // s try.
                if(result != 0 && getIntP2ptype(P2PManager.this) == P2PTYPE_SPEED_HIGH && result != 1005) {
                    ZenvivioP2PManager.olog(TAG, "#####RetryConnClient " + strSID + " " + getIntP2ptype(P2PManager.this) + " " + DEFAULT_CONNECTION_TIMEOUT_SHORT2 + " " + strRDZServer);
                    clientIDNestResult = tunnel.startConnClient(DEFAULT_CONNECTION_TIMEOUT_SHORT2, strSID, strRDZServer);
                    sArray = clientIDNestResult.split(",");
                    result = Integer.parseInt(sArray[0]);

                    if (result != 0) {
                        ZenvivioP2PManager.olog(TAG, "#####RetryConnClient " + strSID + " " + getIntP2ptype(P2PManager.this) + " " + DEFAULT_CONNECTION_TIMEOUT + " " + strRDZServer);
                        clientIDNestResult = tunnel.startConnClient(DEFAULT_CONNECTION_TIMEOUT, strSID, strRDZServer);
                        sArray = clientIDNestResult.split(",");
                        result = Integer.parseInt(sArray[0]);
                    }
                }

                // Success path: it stores the tunnel ID, then asks the tunnel for the peer's
                // connection type and address before mapping ports.
                if (result == 0) {
                    clientP2PServerID = sArray[1];
                    peerRealType = tunnel.GetClientTunnelConnType(clientP2PServerID);
                    ZenvivioP2PManager.olog(TAG, "ConnectHostAsyncTask success. Nat type:" + Integer.toString(peerRealType) + " " + clientP2PServerID);
                    PeerIP = tunnel.GetClientTunnelPeerAddress(clientP2PServerID);

                    // Each remote port gets a fresh start port from the shared counter, and
                    // StartPortMapping probes upward from it. The first port that cannot be mapped
                    // tears down the whole connection, where StopConnectHost also resets every
                    // entry to -1, and ends the loop.
                    for (Map.Entry<Integer, Integer> entry : mPortMapList.entrySet()) {
                        int pieceSRC = entry.getKey();
                        int localPort = getLocalPortCount();

                        // The map key is passed as the remote service port, and localPort as the
                        // first local port to try.
                        localPort = StartPortMapping(clientP2PServerID, pieceSRC, localPort);

                        if (localPort > 0) {
                            entry.setValue(localPort);
                        } else {
                            StopConnectHost(true);
                            success = false;
                            break;
                        }
                    }
                } else {
                    success = false;
                    errorcode = result;
                }
            } else {
                // Once cancellation is seen, any opened connection is torn down and the attempt
                // counts as failed.
                success = false;
                StopConnectHost(true);
            }

            return success;
        }

        @Override
        public void onPostExecute(Boolean result) {
            // A cancelled task skips timing, logging and the listener.
            if(!mCanceled) {
                if (result)
                    errorcode = 0;
                long dtMiliDiff = System.currentTimeMillis() - dtMili;
                LogObject.P2PConnectInfo(strSID, dtMiliDiff, errorcode, peerRealType, intP2ptype);
                LogObject.L("Take " + dtMiliDiff + " to connect host. " + peerRealType + " " + errorcode);

                // The listener gets 0 on success and the stored startConnClient status on failure,
                // together with the manager's own mPortMapList rather than a copy.
                if(getConnectResultListener(P2PManager.this) != null)
                    getConnectResultListener(P2PManager.this).onConnectComplete(result, mPortMapList, (!result ? errorcode : 0));
            }

            // Always cleared, so StartConnectHost can launch a new attempt afterwards.
            setConnectHostAsyncTask(P2PManager.this, null);
        }

        @Override
        public void onCancelled() {
            ZenvivioP2PManager.olog(TAG, "User canceled.");
            // AsyncTask calls this instead of onPostExecute once the task is cancelled, as
            // release() does.
            mCanceled = true;
            super.onCancelled();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dtMili = System.currentTimeMillis();
        }
    }

    public interface ConnectResultListener {
        public void onConnectComplete(boolean result, HashMap<Integer, Integer> portList, int errorCode);
    }

    public void setConnectListener(ConnectResultListener listener) {
        mConnectResultListener = listener;
    }

    // Returns the first non-loopback IPv4 address of an active interface.
    public static synchronized String getActiveIpAddress() {
        try {
            // Returns null when there are no interfaces, when no up interface has a non-loopback
            // IPv4 address, or on SocketException. The platform's enumeration order decides which
            // address wins when several qualify.
            if (NetworkInterface.getNetworkInterfaces() == null) {
                return null;
            }
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface ni = interfaces.nextElement();
                if (ni.isUp()) {
                    Enumeration<InetAddress> addresses = ni.getInetAddresses();
                    while (addresses.hasMoreElements()) {
                        InetAddress address = addresses.nextElement();
                        if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                            return address.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }

    // DST is the remote service port and SRC the first local port to try. It probes SRC through
    // SRC+99 and returns the first that binds, so SRC 10100 tries 10100 to 10199. It returns 0
    // when the handle is gone or all 100 attempts fail.
    public int StartPortMapping(String clientID, int DST, int SRC) {
        TunnelAPIs tunnel = invoker;
        if (tunnel == null) return 0;
        for(int i = SRC; i < SRC + 100; i++) {
            int bind = i;
            int returnCode = tunnel.addClientPortMapping(clientID, bind, DST);
            if (returnCode != 0) {
                olog("Port mapping error " + returnCode + "[" + bind + "]");
            } else {
                ZenvivioP2PManager.olog(TAG, "Port mapping success " + bind + ">" + DST);
                return bind;
            }
        }
        return 0;
    }

    // Single-attempt variant: it binds exactly the given port, returning it on success and 0 on
    // any failure, with no probing.
    public int StartSpecificPortMapping(String clientID, int DST, int port) {
        if (invoker == null) return 0;

        int returnCode = invoker.addClientPortMapping(clientID, port, DST);
        if (returnCode != 0) {
            olog("Port mapping error " + returnCode + "[" + port + "]");
        } else {
            ZenvivioP2PManager.olog(TAG, "Port mapping success " + port + ">" + DST);
            return port;
        }

        return 0;
    }

    // port is the local bound port. Nothing is sent, and false is returned, when there is no
    // handle or no tunnel ID.
    private boolean StopPortMapping(int port) {
        boolean result = false;

        if (invoker != null && clientP2PServerID != null) {
            int returnCode = invoker.delClientPortMapping(clientP2PServerID, port);
            if (returnCode == 0) {
                result = true;
                ZenvivioP2PManager.olog(TAG, "StopPortMapping success " + clientP2PServerID + " " + port);
            } else {
                olog("StopPortMapping failed with P2PServerID:" + clientP2PServerID + ", #errorCode:" + Integer.toString(returnCode));
            }
        }

        return result;
    }

    // Closes the client tunnel by its ID, under the same preconditions as StopPortMapping.
    private boolean StopConnect() {
        boolean result = false;

        if (invoker != null && clientP2PServerID != null) {
            int returnCode = invoker.stopConnClient(clientP2PServerID);
            if (returnCode == 0) {
                result = true;
                ZenvivioP2PManager.olog(TAG, "StopConnect success " + clientP2PServerID + " " + intP2ptype);
            } else {
                olog("StopConnect fail. #errorCode: " + Integer.toString(returnCode));
            }
        }

        return result;
    }

    public void StartConnectHost(ConnectResultListener listener) {
        // The listener is stored before the running-task check, so a second call during a connect
        // replaces the listener that will receive the result.
        mConnectResultListener = listener;
        String outDirPromotion = mCtx.getExternalFilesDir(null) + "/";
        String outPromotionPath = outDirPromotion + "client.json";

        olog("Config path : " + outDirPromotion);

        File f = new File(outDirPromotion);
        if (!f.exists()) {
            olog("Cache folder is not exist. Create it! " + outDirPromotion);
            f.mkdirs();
        }

        File promotionFile = new File(outPromotionPath);
        if (!promotionFile.exists()) {
            olog("Config file is not exist. " + outPromotionPath);
        }

        // The native layer is pointed at this directory, with its trailing slash, before any
        // connection; a missing client.json is only logged.
        invoker.setConfigPath(outDirPromotion);

        if (mConnectHostAsyncTask != null) {
            ZenvivioP2PManager.olog(TAG, "StartConnectHost already in progress: " + strSID);
            return;
        }

        mConnectHostAsyncTask = new ConnectHostAsyncTask(intP2ptype, strSID, strRDZServer);
        // Runs on the thread pool rather than AsyncTask's serial executor, so attempts of
        // different managers can proceed in parallel.
        mConnectHostAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
    }

    public void StopConnectHost(boolean stopPartner) {
        // Cleared first, so a result that arrives after this call is not delivered.
        mConnectResultListener = null;

        if (invoker == null) return;

        ZenvivioP2PManager.olog(TAG, "StopConnectHost: " + stopPartner);
        // Mappings are deleted before the connection stops and before clientP2PServerID is
        // cleared, because both native calls need that ID. With stopPartner false, only the server
        // fields are cleared and the mapped ports stay recorded.
        if(strSID != null && stopPartner) {
            for (Map.Entry<Integer, Integer> entry : mPortMapList.entrySet()) {
                int pieceSRC = entry.getKey();
                int pieceDST = entry.getValue();

                if (pieceDST > 0) {
                    StopPortMapping(pieceDST);
                }

                entry.setValue(-1);
            }
            StopConnect();
        }

        strRDZServer = null;
        clientP2PServerID = null;
    }

    public void WriteJsonFile(String extra_info_data) {
        // Needs ReadJsonFile to have succeeded first: text and tag come from it. The stored
        // P2PConnectionTypeConfig value is replaced textually at its first occurrence after that key.
        if (text != null && tag != null && !tag.equals("")) {
            String key = "P2PConnectionTypeConfig";
            int keyPos = text.indexOf(key);
            int valPos = keyPos < 0 ? -1 : text.indexOf(tag, keyPos + key.length());
            // For example, text {"P2PProxy":{"P2PConnectionTypeConfig":"7"}} with tag 7 and data 9
            // becomes ..."9"... If the key or the value is absent, the text is written back
            // unchanged.
            String content = valPos < 0 ? text : text.substring(0, valPos) + extra_info_data + text.substring(valPos + tag.length());
            ZenvivioP2PManager.olog(TAG, "WriteJsonFile " + content);

            try {
                // Overwrites client.json in the app's private internal storage; an IOException is
                // swallowed.
                FileOutputStream fOut = mCtx.openFileOutput("client.json", mCtx.MODE_PRIVATE);
                fOut.write(content.toString().getBytes());
                fOut.close();
            } catch (IOException e) {
                e.toString();
            }
        }
    }

    // Joins lines without newlines, parses the JSON, and returns P2PProxy.P2PConnectionTypeConfig
    // as a string, caching the full text and that value for WriteJsonFile. P2PProxy may be a
    // nested object or a string holding JSON, since its toString is parsed again. Any read or
    // parse failure returns an empty string.
    public String ReadJsonFile() {
        FileInputStream fin = null;
        StringBuilder sb = new StringBuilder();
        try {
            fin = mCtx.openFileInput("client.json");
            InputStreamReader isr = new InputStreamReader(fin);
            BufferedReader reader = new BufferedReader(isr);
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
                olog("ReadJsonFile:" + line);
            }
            reader.close();
            isr.close();
            fin.close();
            try {
                text = new String(sb);
                person = new JSONObject(text);
                tag = person.get("P2PProxy").toString();
                JSONObject proxy = new JSONObject(tag);
                tag = proxy.getString("P2PConnectionTypeConfig");
                return proxy.getString("P2PConnectionTypeConfig");
            } catch (JSONException e) {
                return "";
            }
        } catch (IOException e2) {
            olog("Read JSON FILE IOException:" + e2.toString());
            return "";
        }
    }

    public int getCurrentP2PType() {
        return intP2ptype;
    }

    // Remote service port to local bound port, or -1 when unmapped. The constructor fills it, the
    // connect task updates it, and StopConnectHost and resetPort reset it.
    public HashMap<Integer, Integer> mPortMapList;

    // Returns -1 both for a port never registered and for one not yet mapped.
    public int getLocalPort(int destPort) {
        ZenvivioP2PManager.olog(TAG, "ServerID " + clientP2PServerID);
        Integer localPort = mPortMapList.get(destPort);

        if(localPort == null) return -1;
        else return localPort;
    }

    // True only when every registered port has a positive local port; an empty map counts as
    // mapped.
    public boolean isPortMapped() {
        boolean result = true;

        for (Map.Entry<Integer, Integer> entry : mPortMapList.entrySet()) {
            int pieceSRC = entry.getKey();
            int pieceDST = entry.getValue();

            if (pieceDST <= 0) {
                result = false;
                break;
            }
        }

        return result;
    }

    // Static counter shared by all managers, so successive calls hand out different start ports
    // across them.
    private static int mPortCount = 0;
    private static final int LOCALPORT_START = 10100;

    public static int getLocalPortCount() {
        // Cycles through 10100 to 40099: count 0 gives 10100, 29999 gives 40099, and 30000 wraps
        // back to 10100. Math.abs keeps the result in range after the int counter overflows to
        // negative; for example, -5 gives 10105.
        int port = LOCALPORT_START + Math.abs(mPortCount++ % 30000);
        return port;
    }

    // cancel(false) doesn't interrupt a running startConnClient; the background work finishes and
    // onCancelled then fires. With invoker null, StopConnectHost and the port-mapping and stop
    // helpers do nothing.
    public void release() {
        if(mConnectHostAsyncTask != null) {
            mConnectHostAsyncTask.cancel(false);
            mConnectHostAsyncTask = null;
        }

        invoker = null;
    }

    // Forgets the local ports without deleting the native mappings, unlike StopConnectHost, which
    // deletes them first.
    public void resetPort() {
        for (Map.Entry<Integer, Integer> entry : mPortMapList.entrySet()) {
            int pieceSRC = entry.getKey();
            int pieceDST = entry.getValue();

            entry.setValue(-1);
        }
    }

    public void setConnectResultListener(ConnectResultListener connectResultListener) {
        mConnectResultListener = connectResultListener;
    }
}
