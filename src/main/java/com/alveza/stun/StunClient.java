/*
 * Holds the addresses, socket descriptor, NAT type and mode of a STUN/P2P session, and exposes
 * native calls that connect, detect the NAT type and release the session. The native libraries are
 * loaded once, when the class initializes. init picks the local or remote native setup from the
 * mode, so setP2pMode must be called before init. The fields keep their placeholder values until
 * the setters change them.
 */
package com.alveza.stun;

import android.util.Log;

import java.io.Serializable;

public class StunClient implements Serializable {
    public static final int P2P_MODE_LOCAL = 0;
    public static final int P2P_MODE_REMOTE = 1;
    private static final String TAG = "stun-client-java";
    private static final long serialVersionUID = -1971087707859731188L;
    private String public_ip = "";
    private String local_ip = "";
    private int public_port = -1;
    private int local_port = -1;
    private int sock_fd = -1;
    /**
     * Defaults to 1, which is P2P_MODE_REMOTE.
     */
    private int mode = 1;
    private String nat_type = "UNKNOWN";
    private int session_type;
    private boolean isRunning = false;

    static {
        // A missing library is caught, so the class still loads, but the native methods then throw
        // UnsatisfiedLinkError when called.
        try {
            System.loadLibrary("p2p");
            System.loadLibrary("rmc");
            System.loadLibrary("stun_client");
        } catch (UnsatisfiedLinkError ule) {
            Log.getStackTraceString(ule);
        }
    }

    private long stunInfoPtr = 0;

    private native void native_init();

    private native void native_initLocalSession();

    public native void connect(String host, int port);

    public native void destroy();

    public native void detect_nat_type(
            String pub_ip, int pub_port // public ip, public port
    );

    public String getLocal_ip() {
        return local_ip;
    }

    public int getLocal_port() {
        return local_port;
    }

    public int getP2pMode() {
        return mode;
    }

    public String getPublic_ip() {
        return public_ip;
    }

    public int getPublic_port() {
        return public_port;
    }

    public int getSession_type() {
        return session_type;
    }

    public String get_nat_type() {
        return nat_type;
    }

    public int get_sock() {
        return sock_fd;
    }

    public void init() {
        // Mode 0 (P2P_MODE_LOCAL) runs the local-session setup; any other value, including the
        // default 1, runs the remote setup.
        if (mode == 0) {
            native_initLocalSession();
        } else {
            native_init();
        }
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setLocal_ip(String local_ip) {
        this.local_ip = local_ip;
    }

    public void setLocal_port(int local_port) {
        this.local_port = local_port;
    }

    /**
     * Accepts any int; only 0 changes what init does.
     */
    public void setP2pMode(int mode) {
        this.mode = mode;
    }

    public void setPublic_ip(String public_ip) {
        this.public_ip = public_ip;
    }

    public void setPublic_port(int public_port) {
        this.public_port = public_port;
    }

    public void setSession_type(int session_type) {
        this.session_type = session_type;
    }

    public void set_nat_type(String nat_type) {
        this.nat_type = nat_type;
    }

    public void set_sock(int sock) {
        this.sock_fd = sock;
    }
}
