package com.jalbebex.framework.core.connectivityManager.setup;

/**
 * One Wi-Fi network from the camera's get_rt_list answer: its SSID (&lt;s&gt;) and security (&lt;a&gt;).
 */
public class DeviceWifiEntry {
    /**
     * Empty for a hidden network; null when the entry had no <s> element.
     */
    private String ssid;
    private String security;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getSecurity() {
        return security;
    }

    public void setSecurity(String security) {
        this.security = security;
    }
}
