package com.veltavo;

/**
 * MAC helpers for the scanners: mDNS TXT records carry the MAC without colons, scan profiles with.
 */
public class PublicDefine {

    /** "00:11:AA:BB:CC:DD" gives "0011AABBCCDD". */
    public static String strip_colon_from_mac(String mac) {
        // Removes every colon, wherever it is in the string.
        return mac == null ? null : mac.replace(":", "");
    }

    /** "0011AABBCCDD" gives "00:11:AA:BB:CC:DD"; anything not 12 characters long is returned as is. */
    public static String add_colon_to_mac(String mac) {
        // Only the length is checked, and letter case is kept as given.
        if (mac == null || mac.length() != 12) {
            return mac;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 12; i += 2) {
            if (i > 0) {
                sb.append(':');
            }
            sb.append(mac, i, i + 2);
        }
        return sb.toString();
    }
}
