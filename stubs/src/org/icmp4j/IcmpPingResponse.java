/*
 * Stand-in for icmp4j (org.icmp4j), which is not served: only the members the app calls. The echo
 * is InetAddress.isReachable (ICMP where the process may send it, else a TCP echo), timed here.
 */
package org.icmp4j;

public class IcmpPingResponse {
    boolean successFlag;
    String host;
    long rtt;
    String errorMessage;
}
