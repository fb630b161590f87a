/*
 * Message object holding one service type string, left null by the no-argument constructor.
 */
package com.jalbebex.devcomm.models.mdns.messages;

public class MdnsScanStarted {
    public String serviceType;

    public MdnsScanStarted(String serviceType) {
        this.serviceType = serviceType;
    }

    public MdnsScanStarted() {
    }
}
