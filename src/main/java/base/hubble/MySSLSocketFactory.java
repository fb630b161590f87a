/*
 * Wraps an SSLSocketFactory so that each socket it creates also has TLS 1.1 and 1.2 enabled, where
 * the socket supports them. Every createSocket overload passes its arguments unchanged to the
 * delegate, then runs the result through enableTls before returning it. The cipher suite queries
 * go straight to the delegate.
 */
package base.hubble;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Wraps the connection's own socket factory (so its certificate checks stay as they are) and
 * turns on every TLS 1.1/1.2 protocol the platform supports on each socket it makes, since older
 * platforms leave them off by default.
 */
public class MySSLSocketFactory extends SSLSocketFactory {
    /**
     * Does all the real socket creation. It is set once in the constructor and never replaced.
     */
    private final SSLSocketFactory delegate;

    public MySSLSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableTls(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls(delegate.createSocket(address, port, localAddress, localPort));
    }

    /**
     * Sockets that are not SSLSocket come back untouched. Protocols already enabled keep their
     * order and missing ones are appended. A socket with [TLSv1] that supports all three ends with
     * [TLSv1, TLSv1.1, TLSv1.2]. An unsupported protocol is never added, because
     * setEnabledProtocols rejects protocols the socket does not support.
     */
    private Socket enableTls(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            List<String> supported = Arrays.asList(sslSocket.getSupportedProtocols());
            // Copied into an ArrayList because Arrays.asList gives a fixed-size list, whose add
            // would throw.
            List<String> enabled = new ArrayList<>(Arrays.asList(sslSocket.getEnabledProtocols()));
            for (String protocol : new String[]{"TLSv1.1", "TLSv1.2"}) {
                if (supported.contains(protocol) && !enabled.contains(protocol)) {
                    enabled.add(protocol);
                }
            }
            sslSocket.setEnabledProtocols(enabled.toArray(new String[0]));
        }
        return socket;
    }
}
