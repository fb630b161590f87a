/*
 * Resolves a host name on its own thread and keeps the first IPv4 address in the lookup result.
 * Another thread can call getIP at any time and gets the textual address. It gets null before run
 * finishes, when only IPv6 addresses come back, or when resolution throws UnknownHostException.
 * Both accessors are synchronized so the address written by run is seen by the caller.
 */
package com.zenvivio.m2m;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class DNSLookupThread extends Thread {
    private InetAddress address;
    private String host;
    public DNSLookupThread(String host) {
        this.host = host;
    }

    private synchronized void setAddress(InetAddress addr) {
        address = addr;
    }

    public synchronized String getIP() {
        return address != null ? address.getHostAddress() : null;
    }

    @Override
    public void run() {
        try {
            InetAddress[] allAddresses = InetAddress.getAllByName(host);
            for(InetAddress addr : allAddresses) {
                if(addr instanceof Inet4Address) {
                    this.setAddress(addr);
                    addr.getHostAddress();
                    break;
                } else if(addr instanceof Inet6Address) {

                }
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }
}
