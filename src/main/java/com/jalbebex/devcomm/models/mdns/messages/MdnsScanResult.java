/*
 * Message object wrapping a list of Android NsdServiceInfo entries; the no-argument constructor
 * leaves the public list null.
 */
package com.jalbebex.devcomm.models.mdns.messages;

import android.net.nsd.NsdServiceInfo;

import java.util.List;

public class MdnsScanResult {
    public List<NsdServiceInfo> services;

    public MdnsScanResult(List<NsdServiceInfo> services) {
        this.services = services;
    }

    public MdnsScanResult() {
    }
}
