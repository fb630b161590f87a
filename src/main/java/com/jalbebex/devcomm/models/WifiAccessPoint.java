/*
 * Holds one Wi-Fi network's ssid, bssid, frequency, level, capability string, authentication mode
 * and key. Being Serializable, it can be written out as a single object with all seven fields.
 */
package com.jalbebex.devcomm.models;

import java.io.Serializable;

public class WifiAccessPoint implements Serializable {
    public int frequency;
    public String ssid;
    public Constants.AuthenticationMode auth;
    public String key;
    public int level;
    public String capabilities;
    public String bssid;

    public WifiAccessPoint(int frequency, String ssid, Constants.AuthenticationMode auth, String key, int level, String capabilities, String bssid) {
        super();
        this.frequency = frequency;
        this.ssid = ssid;
        this.auth = auth;
        this.key = key;
        this.level = level;
        this.capabilities = capabilities;
        this.bssid = bssid;
    }

    @Override
    public boolean equals(Object obj) {
        // obj must be a WifiAccessPoint and this ssid non-null, or the cast or the call below
        // throws.
        WifiAccessPoint obj1 = (WifiAccessPoint)obj;
        // Equality looks only at ssid, so two entries with the same ssid on 2412 and 5180 MHz, or
        // with different bssid or key, compare equal.
        if(ssid.equals(obj1.ssid)){
            return true;
        }

        return  false;
    }

    public WifiAccessPoint() {}
}
