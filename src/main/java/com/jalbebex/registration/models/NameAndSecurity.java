package com.jalbebex.registration.models;

/**
 * A camera's own Wi-Fi access point found by a Wi-Fi scan: its SSID and security.
 */
public class NameAndSecurity extends ApScanBase {
    private final String name;
    private final String security;

    public NameAndSecurity(String name, String security) {
        super(TYPE_WIFI);
        this.name = name;
        this.security = security;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NameAndSecurity)) {
            return false;
        }
        NameAndSecurity other = (NameAndSecurity) o;
        return equal(name, other.name) && equal(security, other.security);
    }

    @Override
    public int hashCode() {
        // Name only, as in CameraBonjourInfo: access points with one SSID but different security
        // share a hash yet stay unequal.
        return name == null ? 0 : name.hashCode();
    }

    /** The SSID, as the list shows it. */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Null-safe comparison: two nulls match.
     */
    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
