package base.hubble;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Constants and small helpers shared by the camera discovery and the sleep insight screens.
 */
public class PublicDefineGlob {
    /**
     * Prefixes of the SSIDs a camera broadcasts in setup mode (the same ones DeviceLocator filters
     * on); a network whose SSID starts with one of them is a camera.
     */
    public static final String[] CAMERA_SSID_LIST = {"Camera-", "CameraHD-", "VC"};

    /**
     * Server time stamps, e.g. "2020-01-02T03:04:05Z" (UTC) or "2020-01-02T03:04:05+0000".
     */
    private static final String[] SERVER_TIME_FORMATS = {"yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ssZ",
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"};

    /**
     * Holds only static members, so it is never instantiated.
     */
    private PublicDefineGlob() {
    }

    /**
     * "00:1A:2B:3C:4D:5E" gives "001A2B3C4D5E"; null gives null.
     */
    public static String strip_colon_from_mac(String mac) {
        if (mac == null) {
            return null;
        }
        return mac.replace(":", "");
    }

    /**
     * Parses a server time stamp; null when the string is null, empty or in no known form.
     */
    public static Date getTime(String serverTime) {
        if (serverTime == null || serverTime.trim().isEmpty()) {
            return null;
        }
        // The forms are tried in order and the first that parses wins. Because parsing is strict,
        // a field out of range, such as month 13, fails instead of rolling over.
        for (String pattern : SERVER_TIME_FORMATS) {
            // A new format is built on each call because SimpleDateFormat is not thread-safe.
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
            // The quoted-'Z' forms carry no offset, so UTC applies. The Z form reads its own
            // offset, such as +0000.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            format.setLenient(false);
            try {
                return format.parse(serverTime.trim());
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }
}
