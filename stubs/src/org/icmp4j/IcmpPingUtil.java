/*
 * Stand-in for icmp4j (org.icmp4j), which is not served: only the members the app calls. The echo
 * is InetAddress.isReachable (ICMP where the process may send it, else a TCP echo), timed here.
 */
package org.icmp4j;

import java.net.InetAddress;

public class IcmpPingUtil {

    public static IcmpPingRequest createIcmpPingRequest() {
        return new IcmpPingRequest();
    }

    public static IcmpPingResponse executePingRequest(IcmpPingRequest request) {
        IcmpPingResponse response = new IcmpPingResponse();
        response.host = request.getHost();
        long start = System.nanoTime();
        try {
            InetAddress address = InetAddress.getByName(request.getHost());
            response.host = address.getHostAddress();
            response.successFlag = address.isReachable((int) request.getTimeout());
            if (!response.successFlag) {
                response.errorMessage = "Request timed out";
            }
        } catch (Exception e) {
            response.errorMessage = e.getMessage();
        }
        response.rtt = (System.nanoTime() - start) / 1000000L;
        return response;
    }

    /** "Reply from 1.2.3.4: bytes=32 time=12ms" on success, "Error: ..." otherwise. */
    public static String formatResponse(IcmpPingResponse response) {
        if (!response.successFlag) {
            return "Error: " + response.errorMessage;
        }
        return "Reply from " + response.host + ": bytes=32 time=" + response.rtt + "ms";
    }
}
