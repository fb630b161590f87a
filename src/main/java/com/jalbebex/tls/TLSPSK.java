/*
 * Java binding to the native tlspsk library, which is loaded once when the class initialises.
 * @Keep preserves the class and method names so the native side can bind to them. The send methods
 * return Object, which SecureDevice casts to TLSResponse. The negative constants are named after
 * mbedTLS network errors, and SUCCESS is the 0 that callers test for.
 */
package com.jalbebex.tls;

import androidx.annotation.Keep;

@Keep
public class TLSPSK {

     public static final int SUCCESS = 0;
     public static final int MBEDTLS_ERR_NET_SOCKET_FAILED = -0x0042;
     public static final int MBEDTLS_ERR_NET_UNKNOWN_HOST = -0x0052;
     public static final int MBEDTLS_ERR_NET_CONNECT_FAILED = -0x0044;
     public static final int MBEDTLS_ERR_NET_BIND_FAILED = -0x0046;
     public static final int MBEDTLS_ERR_NET_LISTEN_FAILED = -0x0048;
     public static final int MBEDTLS_ERR_NET_ACCEPT_FAILED = -0x004A;
     public static final int MBEDTLS_ERR_NET_RECV_FAILED = -0x004C;
     public static final int MBEDTLS_ERR_NET_SEND_FAILED = -0x004E;
     public static final int MBEDTLS_ERR_NET_CONN_RESET = -0x0050;
     public static final int MBEDTLS_ERR_NET_BUFFER_TOO_SMALL = -0x0043;
     public static final int MBEDTLS_ERR_NET_INVALID_CONTEXT = -0x0045;

    @Keep
    public static native Object sendDef(String ip, String port, String command);

    @Keep
    public static native Object send(String ip, String port, String command, String psk, String pskid);

    @Keep
    public static native void enableDebug();

    @Keep
    public static native void disableDebug();

    @Keep
    public static native Object sendTcpCommand(String ip, String port, String command, String psk, String pskid);

    static {
        // If the library cannot be loaded, the first use of TLSPSK throws UnsatisfiedLinkError.
        System.loadLibrary("tlspsk");
    }
}
