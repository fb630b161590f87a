/*
 * Stand-in for icmp4j (org.icmp4j), which is not served: only the members the app calls. The echo
 * is InetAddress.isReachable (ICMP where the process may send it, else a TCP echo), timed here.
 */
package org.icmp4j;

public class IcmpPingRequest {
    private String host;
    private long timeout = 5000;

    public void setHost(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public long getTimeout() {
        return timeout;
    }
}
