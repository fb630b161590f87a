package com.jalbebex.registration;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Process;
import android.util.TypedValue;

import androidx.core.content.FileProvider;

import com.jalbebex.framework.common.util.AppLog;
import com.jalbebex.subscription.ManagePlanActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Helpers for firmware versions, camera models, picture-in-picture, Wi-Fi and sending the app log.
 */
public class Util {

    /** Camera models with a nursery temperature sensor, i.e. the baby monitors. */
    private static final List<String> BABY_CAMERA_MODELS = Arrays.asList("0066", "0662", "1662",
            "0083", "0085", "0086", "0096", "0204", "0112", "0288", "0836", "1854", "1855", "0854",
            "0877", "0855", "0667", "0068", "0168", "2855", "3855", "1667", "3667", "0328", "0335");

    /** Characters the camera's Wi-Fi set-up command cannot carry in an SSID. */
    private static final String SSID_UNSUPPORTED_CHARS = "\"'\\&%+#;";

    /**
     * This must match the authority the FileProvider is declared under, "<package>.fileprovider",
     * or getUriForFile throws.
     */
    private static final String FILE_PROVIDER_SUFFIX = ".fileprovider";

    /**
     * True when version is strictly newer than other, comparing dot-separated parts as numbers,
     * e.g. "02.10.08" > "02.10.07" and "2.10" > "2.9". False when either is null.
     */
    public static boolean isThisVersionGreaterThan(String version, String other) {
        if (version == null || other == null) {
            return false;
        }
        String[] a = version.trim().split("\\.");
        String[] b = other.trim().split("\\.");
        // Missing parts count as 0, so "2.10" and "2.10.0" are equal and give false.
        int n = Math.max(a.length, b.length);
        for (int i = 0; i < n; i++) {
            String pa = i < a.length ? a[i] : "0";
            String pb = i < b.length ? b[i] : "0";
            int cmp;
            try {
                // The numeric compare ignores leading zeros: "08" equals "8".
                cmp = Long.compare(Long.parseLong(pa), Long.parseLong(pb));
            } catch (NumberFormatException e) {
                // A part that is not a number, or is too large for a long, is compared as text
                // instead, so "10a" comes before "9a".
                cmp = pa.compareTo(pb);
            }
            if (cmp != 0) {
                return cmp > 0;
            }
        }
        return false;
    }

    public static boolean isDigitOnly(String value) {
        if (value == null || value.isEmpty()) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            // Character.isDigit also accepts non-ASCII digits, such as Arabic-Indic ones.
            if (!Character.isDigit(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isBabyCamera(String modelId) {
        // The match is exact and case-sensitive.
        return modelId != null && BABY_CAMERA_MODELS.contains(modelId);
    }

    /**
     * False when the SSID is empty or holds a character the camera cannot be given.
     */
    public static boolean isWiFiSSIDValid(String modelId, String firmwareVersion, String ssid) {
        if (ssid == null || ssid.isEmpty()) {
            return false;
        }
        for (int i = 0; i < ssid.length(); i++) {
            char c = ssid.charAt(i);
            // Only printable ASCII passes, so an SSID with accented or other non-ASCII characters
            // is rejected.
            if (c < 0x20 || c > 0x7e || SSID_UNSUPPORTED_CHARS.indexOf(c) >= 0) {
                return false;
            }
        }
        return true;
    }

    /** The event code of a snapshot URL: the 33 characters before ".jpg"; "" when it has none. */
    public static String getEventCodeFromUrl(String url) {
        String code = PublicDefine.getEventCodeFromUrl(url);
        // Unlike PublicDefine.getEventCodeFromUrl, this never returns null.
        return code != null ? code : "";
    }

    public static float dp2Px(Context context, float dp) {
        // For example, 16 dp on a screen of density 2.0 gives 32 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /** The Wi-Fi gateway's IPv4 address as text, or null when not on Wi-Fi. */
    public static String getGatewayIp(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }
        DhcpInfo dhcp = wifiManager.getDhcpInfo();
        // A gateway of 0 means none is known, for example when the device is not on Wi-Fi.
        if (dhcp == null || dhcp.gateway == 0) {
            return null;
        }
        int ip = dhcp.gateway;
        return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
    }

    public static boolean isPIPSupported(Activity activity) {
        // The API 26 check also guards the picture-in-picture app-op in isPIPModePermissionAllow,
        // which does not exist before that level.
        return activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE);
    }

    /** True when the user allows this app to use picture-in-picture. */
    public static boolean isPIPModePermissionAllow(Activity activity) {
        if (!isPIPSupported(activity)) {
            return false;
        }
        AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow returns a mode instead of throwing. Any mode other than MODE_ALLOWED
        // counts as not allowed.
        return appOps != null && appOps.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                Process.myUid(), activity.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /** Opens the plan management screen. */
    public static void startManagePlan(Context context) {
        Intent intent = new Intent(context, ManagePlanActivity.class);
        // Starting an activity from a context that is not an Activity requires NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Writes the app log and a logcat dump and offers them to a mail or share app.
     */
    public static void sendApplicationLog(Activity activity) {
        if (activity == null) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<Uri>();
        String authority = activity.getPackageName() + FILE_PROVIDER_SUFFIX;
        File appLog = AppLog.getAppLog();
        File logcat = AppLog.dumpAppLog(AppLog.getLogcatFile());
        // Log files that are missing are skipped, so the share may carry one attachment or none.
        for (File file : new File[]{appLog, logcat}) {
            if (file != null && file.exists()) {
                uris.add(FileProvider.getUriForFile(activity, authority, file));
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, AppLog.getLogFileName("log"));
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // This flag lets the chosen app read the FileProvider URIs, which it could not open
        // otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
