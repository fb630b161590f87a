/*
 * Discovers cameras on the local Wi-Fi subnet by sending a text request over UDP broadcast, and
 * collects each camera's address, port and MAC. run() first derives the phone's own address and
 * the broadcast address from DHCP info. It then either quick-checks the given profiles (UDP for
 * one model ID, an HTTP MAC query for the rest) or calls send_page_request. That method checks
 * each given profile by HTTP, then UDP, then a TCP fallback, or broadcasts to all cameras when no
 * profiles are given. Each confirmed camera is posted to the optional Handler as it is found, and
 * the final array goes to the IScanner in onPostExecute, which also sets the finished flag that
 * getScanResults waits on.
 */
package com.veltavo;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeoutException;

/**
 * Discovery process
 */
class ScanForCameras implements Runnable {
    private static final String TAG = "mbp";
    /*
     * Wireless sscan protocol use udp port 10000
	 * App listens udp port 10001
	 * Scanned cameras reply scan request to port 10001
	 */
    private final static String SCAN_REQUEST = "Mot-Cam QUERY   *               ";

    private final static int REQUEST_PORT = 10000;
    private final static int REPLY_PORT = 10001;
    /**
     * Local TCP port for the fallback in receiveResponseViaTCP, which accepts a single connection
     * here and reads the reply from it.
     */
    private final static int TCP_REPLY_PORT = 10002;
    /**
     * Size of the result arrays in the broadcast-to-all path; the receive loop stops once this
     * many replies are stored.
     */
    private final static int MAX_CAMERA_NUM = 50;
    private final static int MAX_CHANNEL_NUM = 4;
    private ProgressDialog dialog;
    private boolean silence;
    private IScanner scanner;
    private boolean shouldGetSnapshot;
    /**
     * Written only when at least one camera was confirmed and stays null otherwise, so
     * getScanResults and the scanner callback receive null rather than an empty array when nothing
     * is found.
     */
    private ScanProfile[] reduced_scan_results = null;
    /**
     * Set by setProfiles; null selects the broadcast-to-all search in send_page_request, while
     * non-null limits the scan to these cameras.
     */
    private ScanProfile[] scanned_profiles = null;
    private Context mContext;
    /**
     * Optional; when null, onProgressUpdate drops per-camera updates.
     */
    private Handler mHandler;
    private boolean isQuickScan = false;
    /**
     * Set by cancel from another thread and polled between network steps, so the scan stops at the
     * next check, not in the middle of a blocking receive.
     */
    private boolean isCancelled = false;
    /**
     * Set only in onPostExecute at the end of run; both getScanResults variants poll it.
     */
    private boolean isFinished = false;


    public static final int SUCCESS = 1;
    public static final int REASON_AUTHORIZED_PWD_NEEDED = 2;
    public static final int REASON_NULL_CAM_PROFILE = 3;
    public static final int REASON_NULL_CONTENT_TYPE = 4;

    private int status;
    private int index;


    /**
     * Filled by getAddresses at the start of run and embedded as text in every request.
     */
    private InetAddress own_ip;

    private InetAddress broadcast;


    /**
     * Creates a scanner with no Handler, so results reach only the IScanner callback.
     */
    public ScanForCameras(Context mContext, IScanner scanner) {
        this.mContext = mContext;
        this.mHandler = null;
        this.scanner = scanner;
        this.silence = true;
        this.shouldGetSnapshot = false;
    }


    /**
     * Same defaults as the other constructor, plus a Handler that receives each camera as message
     * 3 while the scan runs.
     */
    public ScanForCameras(Context mContext, Handler hander, IScanner scanner) {
        this.mContext = mContext;
        this.mHandler = hander;
        this.scanner = scanner;
        this.silence = true;
        this.shouldGetSnapshot = false;
    }

    /**
     * Build scan request.
     */
    private byte[] build_page_request(String mac) throws InvalidObjectException {
        String str_ipadd = own_ip.toString().substring(1);// skip "/";

        // complement to 15 digits

        int replenish = 16 - own_ip.toString().length();
        if (replenish > 0) {
            for (int i = 0; i < replenish; i++) str_ipadd += " ";
        }
        String str_request = SCAN_REQUEST + str_ipadd;

        // Only a 17-character MAC is accepted; any other length throws, and callers skip that
        // profile.
        if (mac.length() != 17) {
            throw new InvalidObjectException("Invalid Device Mac : " + mac);
        } else {
            str_request += mac.toLowerCase();
        }

        byte[] msg = null;
        // UTF-8 is a standard charset on every Java platform, so the catch path, which would
        // return null, is not reached in practice.
        try {
            msg = str_request.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return msg;
    }

    /**
     * Build scan request.
     */
    private byte[] build_page_request_query_all() {
        // Same prefix and padded address as build_page_request but with no MAC appended; used only
        // by the search-all path.
        String str_ipadd = own_ip.toString().substring(1);// skip "/";

        // complement to 15 digits
        int replenish = 16 - own_ip.toString().length();
        if (replenish > 0) {
            for (int i = 0; i < replenish; i++) str_ipadd += " ";
        }
        String str_request = SCAN_REQUEST + str_ipadd;

        byte[] msg = null;

        try {
            msg = str_request.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return msg;
    }

    private void getAddresses() throws IOException {
		/*
		 * Get broadcast address and own ip addresses
		 */
        WifiManager wifi = (WifiManager) mContext
                .getSystemService(Context.WIFI_SERVICE);
        // DhcpInfo stores IPv4 values as ints with the first octet in the low byte, which is why
        // quads[k] takes bits 8k to 8k+7.
        DhcpInfo dhcp = wifi.getDhcpInfo();

        int broadcast_int = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
        byte[] quads = new byte[4];
        for (int k = 0; k < 4; k++)
            quads[k] = (byte) ((broadcast_int >> k * 8) & 0xFF);
        broadcast = InetAddress.getByAddress(quads);

        // own address
        for (int k = 0; k < 4; k++)
            quads[k] = (byte) ((dhcp.ipAddress >> k * 8) & 0xFF);
        own_ip = InetAddress.getByAddress(quads);
    }

    /**
     * Opens a TCP server on TCP_REPLY_PORT, waits up to two seconds for one connection, and does a
     * single read of up to buffer.length bytes, storing the peer address in fromIP[0]. Returns the
     * byte count, or -1 when the port cannot be bound, no one connects in time, or reading fails.
     * On those paths buffer and fromIP keep their previous contents.
     */
    private int receiveResponseViaTCP(byte[] buffer, InetAddress[] fromIP) {
        ServerSocket serverSocket = null;
        Socket acceptedSocket = null;

        try {
            serverSocket = new ServerSocket(TCP_REPLY_PORT);
        } catch (IOException e1) {
            return -1;
        }
        int readSize = -1;
        try {
            // With this timeout, accept throws after two seconds without a connection, which lands
            // in the catch block and returns -1.
            serverSocket.setSoTimeout(2000);
            acceptedSocket = serverSocket.accept();
            if (null == acceptedSocket) {
                serverSocket.close();
                return readSize;
            }
            DataInputStream in = new DataInputStream(new BufferedInputStream(
                    acceptedSocket.getInputStream(), 1024));
            // A single read call; any bytes it does not fill stay as the caller allocated them.
            readSize = in.read(buffer);
            fromIP[0] = acceptedSocket.getInetAddress();
            acceptedSocket.close();
        } catch (IOException e) {
            if(serverSocket != null){
                try {
                    serverSocket.close();
                } catch (IOException e1) {}
            }
            if(acceptedSocket != null){
                try {
                    acceptedSocket.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            return readSize;
        }
        try {
            serverSocket.close();
        } catch (IOException e1) {
        }
        return readSize;
    }

    /**
     * Checks the given profiles one by one, or broadcasts one request to all cameras when profiles
     * is null, and stores the confirmed ones in reduced_scan_results. Each confirmed camera is
     * also passed to onProgressUpdate as soon as it is found.
     */
    private void send_page_request(ScanProfile[] profiles){
		/* listening to the broadcast port */
        DatagramSocket broadcastSocket = null;
        // Binding the reply port is tried up to three times. The finally block runs after every
        // attempt, successful or not, so each one checks for cancellation and then waits one
        // second.
        int tryTime = 3;
        InetAddress[] fromIP = new InetAddress[1];
        do{
            tryTime--;
            try {
                broadcastSocket = new DatagramSocket(REPLY_PORT);
                broadcastSocket.setBroadcast(true);
                broadcastSocket.setSoTimeout(1000);
                // Zeroing tryTime on success ends the do-while once the finally block has run.
                tryTime = 0;
            } catch (SocketException e) {
                broadcastSocket = null;
                if(tryTime <= 0){
                    break;
                }
            }finally {
                if(isCancelled()){
                    if(broadcastSocket != null){
                        broadcastSocket.close();
                    }
                    onCancelled();
                    return;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }
        }while(tryTime > 0);
        // send broadcast packets
        if (broadcastSocket == null) {
            // If all three binds failed, nothing is sent and reduced_scan_results keeps its
            // previous value.
            return;
        }
        if (profiles != null) {

            // Each profile adds at most one entry, because every success path leaves the profile
            // by continue, break or the end of its iteration. That is why arrays sized to
            // profiles.length cannot overflow.
            int valid_client_no = 0;
            InetAddress[] client_ips = new InetAddress[profiles.length];
            byte[] msg = null;
            String[] clientMacs = new String[profiles.length];
            int[] clientPorts = new int[profiles.length];
            for (ScanProfile profile : profiles) {
                // Profiles with a known address on another subnet are not queried; they are
                // reported with inLocal false and are not stored in the results.
                if (shouldSkipScannning(profile)) {
                    ScanProfile tempSp = new ScanProfile(
                            profile.get_inetAddress(), profile.get_port(),
                            profile.get_MAC());
                    tempSp.setInLocal(false);
                    onProgressUpdate(tempSp);
                    continue;
                }
                if(isCancelled()){
                    broadcastSocket.close();
                    onCancelled();
                    return;
                }
                try {
                    // Throws InvalidObjectException for a MAC of the wrong length, caught at the
                    // bottom of the loop to skip this profile.
                    msg = build_page_request(profile.get_MAC());
                    int RECEIVE_BUFFER_SIZE = 41;
					/* opens a port for broadcast packet */
                    DatagramPacket broadcastPacket = new DatagramPacket(
                            msg, msg.length,
                            broadcast, REQUEST_PORT);

					/* receives packets from cam */
                    byte[] buffer = new byte[RECEIVE_BUFFER_SIZE];
                    DatagramPacket recvPacket = new DatagramPacket(
                            buffer, RECEIVE_BUFFER_SIZE);

                    // query camera directly at its known address
                    String macAddr = null;
                    // First check: ask the camera at its stored address for its MAC over HTTP. The
                    // stored MAC has its colons removed before the comparison, so the reply must
                    // match that separator-free form. A match confirms the stored address and port
                    // with no UDP traffic.
                    if(null != profile.get_inetAddress()){
                        macAddr = HTTPRequestSendRecv.getMacAddress("http://"
                                + profile.get_inetAddress().getHostAddress() + ":"
                                + profile.get_port() + "/?action=command&command=get_mac_address");
                        String localMac = profile.get_MAC().replaceAll(":", "");
                        if(macAddr != null && macAddr.equals(localMac)){
                            client_ips[valid_client_no] = profile.get_inetAddress();
                            clientMacs[valid_client_no] = profile.get_MAC();
                            clientPorts[valid_client_no] = profile.get_port();
                            valid_client_no++;

                            ScanProfile newProfie = new ScanProfile(profile.get_inetAddress(), profile.get_port(), profile.get_MAC());
                            newProfie.setInLocal(true);
                            onProgressUpdate(newProfie);
                            continue;
                        }
                    }


                    // Second check: two send-and-receive rounds (tryTime 1, then 0), each waiting
                    // up to one second for a reply. A timeout surfaces as an IOException and moves
                    // on to the next round.
                    tryTime = 1;
                    boolean udpScanSucc = false;
                    do{
                        if(isCancelled()){
                            broadcastSocket.close();
                            onCancelled();
                            return;
                        }
                        try {
                            broadcastSocket.send(broadcastPacket);
                            broadcastSocket.receive(recvPacket);
                            byte[] realData = recvPacket.getData();
                            // UDP valid header check
                            String receivedStr = new String(realData, 0, 7, "UTF-8");
                            if(receivedStr.equalsIgnoreCase("Mot-Cam")){
                                // UDP valid MAC check
                                String receivedMac = new String(realData, 24, 17, "UTF-8").toUpperCase();
                                // The reply MAC is upper-cased before comparing, so a profile
                                // matches only if its stored MAC is already upper case with the
                                // same separators. A reply carrying another MAC is ignored and
                                // that round counts as failed.
                                if(receivedMac.equals(profile.get_MAC())){
                                    int port = Integer.parseInt(new String(realData, 16, 8, "UTF-8").trim());
                                    // The address comes from the UDP sender, not from the payload,
                                    // so a camera that changed IP is recorded at its new address.
                                    InetAddress address = recvPacket.getAddress();
                                    byte[] reply_data = recvPacket.getData();
                                    String M = new String(reply_data, 9, 6, "UTF-8");
                                    client_ips[valid_client_no] = address;
                                    clientMacs[valid_client_no] = receivedMac;
                                    clientPorts[valid_client_no++] = port;
                                    udpScanSucc = true;
                                    ScanProfile newProfie = new ScanProfile(
                                            address, port, receivedMac);
                                    newProfie.setInLocal(true);
                                    onProgressUpdate(newProfie);
                                }
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if(udpScanSucc) break;
                        if(isCancelled()){
                            broadcastSocket.close();
                            onCancelled();
                            return;
                        }
                        tryTime--;
                    }while(tryTime >= 0);
                    // Since UDP scan may failed, then use TCP scan
                    if(!udpScanSucc){
                        // Third check, after both UDP rounds failed: resend the request and wait
                        // up to two seconds for a connection on TCP_REPLY_PORT instead.
                        if(isCancelled()){
                            broadcastSocket.close();
                            onCancelled();
                            return;
                        }
                        byte[] buffer1 = new byte[RECEIVE_BUFFER_SIZE];
                        broadcastPacket = new DatagramPacket(msg, msg.length,
                                broadcast, REQUEST_PORT);
                        try {
                            broadcastSocket.send(broadcastPacket);
                        } catch (IOException e1) {}

                        // On failure buffer1 stays all zero, so the header check below fails and
                        // nothing is recorded.
                        receiveResponseViaTCP(buffer1, fromIP);
                        try {
                            // UDP valid header check
                            String receivedStr = new String(buffer1, 0, 7, "UTF-8");
                            if(receivedStr.equalsIgnoreCase("Mot-Cam")){
                                // UDP valid MAC check
                                String receivedMac = new String(buffer1, 24, 17, "UTF-8").toUpperCase();
                                if(receivedMac.equals(profile.get_MAC())){
                                    // do nothing
                                }else{
                                    // A reply carrying another MAC skips to the next profile.
                                    continue;
                                }
                                int port = Integer.parseInt(new String(buffer1, 16, 8, "UTF-8").trim());
                                // fromIP[0] holds the connecting peer's address as set by
                                // receiveResponseViaTCP.
                                client_ips[valid_client_no] = fromIP[0];
                                clientMacs[valid_client_no] = receivedMac;
                                clientPorts[valid_client_no++] = port;
                                ScanProfile newProfie = new ScanProfile(fromIP[0], port, receivedMac);
                                newProfie.setInLocal(true);
                                onProgressUpdate(newProfie);
                            }
                        } catch (UnsupportedEncodingException e) {
                        } catch (NumberFormatException e) {
                        }

                    }
                } catch (InvalidObjectException e) {
                    continue;
                }
            }
            broadcastSocket.close();
            // Copies the entries into a right-sized array in discovery order; with no match,
            // reduced_scan_results is left unchanged.
            if (valid_client_no > 0) {
                reduced_scan_results = new ScanProfile[valid_client_no];
                for (int i = 0; i < valid_client_no; i++) {
                    reduced_scan_results[i] = new ScanProfile(client_ips[i],
                            clientPorts[i], clientMacs[i]);
                }
            }
        } else { // to search all devices
            // Search-all path: one broadcast, then collect every reply until the socket stays
            // silent for one second or MAX_CAMERA_NUM replies are stored.
            int valid_client_no = 0;
            InetAddress[] client_ips = new InetAddress[MAX_CAMERA_NUM];
            String[] clientMacs = new String[MAX_CAMERA_NUM];
            int[] clientPorts = new int[MAX_CAMERA_NUM];
            try {
				/*
				 * UDP packet which broadcasts to all the devices in the
				 * same network.
				 */

                byte[] msg = build_page_request_query_all();

                DatagramPacket udpPacket = new DatagramPacket(msg,
                        msg.length, broadcast, REQUEST_PORT);

                /* receives packets from cam */
                int RECEIVE_BUFFER_SIZE1 = 41;
                byte[] buffer = new byte[RECEIVE_BUFFER_SIZE1];
                DatagramPacket rcv_udpPacket = new DatagramPacket(buffer,
                        RECEIVE_BUFFER_SIZE1);
				/* Send packet and receive reply. */

                broadcastSocket.send(udpPacket);
                boolean error = false;
                while (!error) {
                    if(isCancelled()){
                        broadcastSocket.close();
                        onCancelled();
                        return;
                    }
                    try {
                        // A one-second receive timeout throws SocketTimeoutException, which is an
                        // IOException but not a SocketException, so it sets error and ends the
                        // loop. Other SocketExceptions and unparsable port text only drop that
                        // packet.
                        broadcastSocket.receive(rcv_udpPacket);
                        byte[] realData = rcv_udpPacket.getData();
                        String receivedStr = new String(realData, 0, 7, "UTF-8");
                        if (receivedStr.equalsIgnoreCase("Mot-Cam")) {

                            // The MAC is kept in the case the camera sent and is not compared with
                            // anything. Replies are not de-duplicated, so a camera that answers
                            // twice appears twice.
                            String receivedMAC = new String(realData, 24, 17, "UTF-8");
                            int receivedPort = Integer.parseInt(
                                    new String(realData, 16, 8, "UTF-8").trim()
                            );
                            InetAddress ciptmp = rcv_udpPacket.getAddress();
                            byte[] reply_data = rcv_udpPacket.getData();
                            String str_m = new String(reply_data, 9, 6,"UTF-8");
                            client_ips[valid_client_no] = ciptmp;
                            clientMacs[valid_client_no] = receivedMAC;
                            clientPorts[valid_client_no] = receivedPort;
                            valid_client_no++;
                            // Stopping at MAX_CAMERA_NUM keeps the index inside the fixed-size
                            // arrays.
                            if (valid_client_no >= MAX_CAMERA_NUM) {
                                error = true;
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (SocketException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                        error = true;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Checked once more after collecting, so a cancelled search leaves
            // reduced_scan_results untouched.
            if(isCancelled()){
                broadcastSocket.close();
                onCancelled();
                return;
            }
            broadcastSocket.close();

            if (valid_client_no > 0) {
                reduced_scan_results = new ScanProfile[valid_client_no];
                for (int i = 0; i < valid_client_no; i++) {
                    reduced_scan_results[i] = new ScanProfile(client_ips[i],
                            clientPorts[i], clientMacs[i]);
                }
            }
        }// to search all devices
    }


    /**
     * Returns true when the profile has an address whose network part differs from the phone's
     * current Wi-Fi network. A profile without an address is never skipped.
     */
    private boolean shouldSkipScannning(ScanProfile curProfile) {
        if (curProfile.get_inetAddress() != null) {
            WifiManager wifi = (WifiManager) mContext
                    .getSystemService(Context.WIFI_SERVICE);
            DhcpInfo dhcp = wifi.getDhcpInfo();
            int localNetwork = dhcp.ipAddress & dhcp.netmask;
            byte[] quads = null;
            quads = curProfile.get_inetAddress().getAddress();
            int scannedNetwork = 0;
            // pack the address bytes in the same order as DhcpInfo
            for (int i = 0; i < quads.length; i++) {
                int intVal = (quads[i] & 0xFF) << 8 * i;
                scannedNetwork = scannedNetwork | intVal;
            }
            scannedNetwork = scannedNetwork & dhcp.netmask;
            if (localNetwork != scannedNetwork) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only sets the flag. The scan thread stops at its next isCancelled check, which can come
     * seconds later while it is blocked in a receive, an accept or an HTTP request.
     */
    public void cancel(){
        isCancelled = true;
    }

    /**
     * Blocks the caller, polling every 500 ms with no time limit, until onPostExecute has run.
     * Throws CancellationException only if cancel was called before this call; a cancel during the
     * wait still returns once run finishes. Returns null when no camera was confirmed.
     */
    public ScanProfile[] getScanResults() throws CancellationException{
        if(isCancelled){
            throw new CancellationException();
        }

        if(!isFinished){
            while (true){
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(isFinished){
                    break;
                }
            }
        }

        return reduced_scan_results;
    }

    public boolean isCancelled(){
        return isCancelled;
    }

    public boolean isFinished(){
        return isFinished;
    }

    public void onCancelled() {
    }

    public void onPreExecute() {
    }

    /**
     * The scanner is notified before isFinished is raised, so getScanResults returns only after
     * the scanner call has completed.
     */
    public void onPostExecute(ScanProfile[] result) {
        scanner.updateScanResult(result, status, index);
        isFinished = true;
    }

    /**
     * Posts only the first profile, as message what 3 with the profile as obj; the Handler's
     * thread handles it later.
     */
    public void onProgressUpdate(ScanProfile... values) {
        if (mHandler != null) {
            mHandler.sendMessage(Message.obtain(mHandler,
                    3, values[0]));
        }
    }

    /**
     * Resolves the addresses, runs the quick or full check, then always hands the result to
     * onPostExecute, including after a cancellation, so threads waiting in getScanResults are
     * released.
     */
    @Override
    public void run() {

        onPreExecute();


        try {
            // On failure the exception is only logged, and own_ip and broadcast keep their
            // previous values.
            getAddresses();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Quick scan: one bind attempt, then a single check for each profile that has an address,
        // with no retries and no TCP fallback. Profiles without an address are ignored.
        if (isQuickScan) {
            int valid_client_no = 0;
            InetAddress[] client_ips = null;
            String[] clientMacs = null;
            int[] clientPorts = null;

            if (scanned_profiles != null) {
                // send broadcast packets
                client_ips = new InetAddress[scanned_profiles.length];
                byte[] msg = null;
                clientMacs = new String[scanned_profiles.length];
                clientPorts = new int[scanned_profiles.length];
				/*
				 * listening to the broadcast port
				 */
                DatagramSocket broadcastSocket = null;

                // Starting at 1, the do-while binds only once, whether the bind succeeds or fails.
                int tryTime = 1;
                do{
                    try {
                        broadcastSocket = new DatagramSocket(REPLY_PORT);
                        broadcastSocket.setBroadcast(true);
                        broadcastSocket.setSoTimeout(1000);
                        tryTime = 0;
                    } catch (SocketException e) {
                        broadcastSocket = null;
                    }
                    if (isCancelled()) {
                        if (broadcastSocket != null) {
                            broadcastSocket.close();
                        }
                        break;
                    }
                    tryTime--;
                }while(tryTime>0);

                if (broadcastSocket != null) {
                    for (ScanProfile profile : scanned_profiles) {
                        if (profile.get_inetAddress() != null) {
                            if (shouldSkipScannning(profile)) {
                                ScanProfile tempSp = new ScanProfile(
                                        profile.get_inetAddress(),
                                        profile.get_port(), profile.get_MAC());
                                tempSp.setInLocal(false);
                                onProgressUpdate(tempSp);
                                continue;
                            }
                            // Model ID "0036" is checked with one UDP send and receive; every
                            // other model gets the HTTP MAC query.
                            if (profile.getModelId().equalsIgnoreCase("0036")) {
                                try {
                                    msg = build_page_request(profile.get_MAC());
                                } catch (InvalidObjectException e) {
                                    continue;
                                }

                                if (!isCancelled()) {
                                    int RECEIVE_BUFFER_SIZE = 41;
                                    try {
                                        /* receives packets from cam */
                                        byte[] buffer = new byte[RECEIVE_BUFFER_SIZE];
                                        DatagramPacket recvPacket = new DatagramPacket(
                                                buffer, RECEIVE_BUFFER_SIZE);
                                        /* Send packet and receive reply. */
                                        DatagramPacket broadcastPacket = null;
                                        broadcastPacket = new DatagramPacket(
                                                msg, msg.length,
                                                broadcast, REQUEST_PORT);
                                        broadcastSocket.send(broadcastPacket);
                                        // Waits up to one second; a timeout is caught below as an
                                        // IOException, and this profile gets no entry.
                                        broadcastSocket.receive(recvPacket);

                                        /* Parse received packet. */
                                        byte[] data = recvPacket.getData();
                                        // valid header check
                                        String receivedStr = new String(data, 0, 7, "UTF-8");
                                        if(receivedStr.equalsIgnoreCase("Mot-Cam")){
                                            // valid MAC check
                                            String receivedMac = new String(data, 24, 17, "UTF-8").toUpperCase();
                                            if(receivedMac.equals(profile.get_MAC())){
                                                int port = Integer.parseInt(
                                                        new String(data, 16, 8, "UTF-8").trim()
                                                );
                                                InetAddress address = recvPacket.getAddress();
                                                byte[] reply_data = recvPacket.getData();
                                                String M = new String(reply_data, 9, 6,"UTF-8");

                                                client_ips[valid_client_no] = address;
                                                clientMacs[valid_client_no] = receivedMac;
                                                clientPorts[valid_client_no] = port;
                                                valid_client_no++;
                                                ScanProfile newProfie = new ScanProfile(address, port, receivedMac);
                                                newProfie.setInLocal(true);
                                                onProgressUpdate(newProfie);
                                            }
                                        }
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // Same HTTP MAC check as the first step of send_page_request; a
                                // match keeps the stored address and port.
                                String macAddr = HTTPRequestSendRecv.getMacAddress("http://"
                                        + profile.get_inetAddress().getHostAddress() + ":"
                                        + profile.get_port() + "/?action=command&command=get_mac_address");
                                String localMac = profile.get_MAC().replaceAll(":", "");
                                if(macAddr != null && macAddr.equals(localMac)){
                                    client_ips[valid_client_no] = profile.get_inetAddress();
                                    clientMacs[valid_client_no] = profile.get_MAC();
                                    clientPorts[valid_client_no] = profile.get_port();
                                    valid_client_no++;

                                    ScanProfile newProfie = new ScanProfile(profile.get_inetAddress(), profile.get_port(), profile.get_MAC());
                                    newProfie.setInLocal(true);
                                    onProgressUpdate(newProfie);
                                }
                            }
                        }
                    }
                    broadcastSocket.close();
                }
            }

            // Same copy into a right-sized array as the full scan; with no match the previous
            // value is kept.
            if (valid_client_no > 0) {
                reduced_scan_results = new ScanProfile[valid_client_no];
                for (int i = 0; i < valid_client_no; i++) {
                    reduced_scan_results[i] = new ScanProfile(
                            client_ips[i], clientPorts[i],
                            clientMacs[i]);
                }
            }
        } else {
            // Full scan; a null scanned_profiles means search all.
            send_page_request(scanned_profiles);
        }
        // Reached on both paths and after cancellation; the result may be null.
        onPostExecute(reduced_scan_results);
    }

    /**
     * Call before run. Null switches a full scan to broadcast-to-all and leaves a quick scan with
     * no results.
     */
    public void setProfiles(ScanProfile[] profiles) {
        scanned_profiles = profiles;
    }

    /**
     * Read once at the start of run, so it must be set before the thread starts.
     */
    public void setQuickScan(boolean quickScan) {
        isQuickScan = quickScan;
    }

    public void setShouldGetSnapshot(boolean shouldGetSnapshot) {
        this.shouldGetSnapshot = shouldGetSnapshot;
    }

    public void setSilence(boolean silence) {
        this.silence = silence;
    }

    /**
     * Like getScanResults but gives up after about timeout ms. The deadline is checked only
     * between 500 ms sleeps, so the wait can exceed it by up to half a second before
     * TimeoutException is thrown. Even a timeout of 0 may sleep one round.
     */
    public ScanProfile[] getScanResults(long timeout) throws TimeoutException {
        if (isCancelled) {
            throw new CancellationException();
        }

        long timeRemain = System.currentTimeMillis() + timeout;

        while (!isFinished && System.currentTimeMillis() <= timeRemain) {
            try {
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!isFinished) {
            throw new TimeoutException();
        }

        return reduced_scan_results;
    }

}
