package com.jalbebex.framework.service.p2p;

import android.text.TextUtils;

import com.jalbebex.framework.common.util.SDKSharedPreferenceHelper;

/**
 * Helpers of the P2P stack.
 */
public class Utils {
    /** Setting that turns the RMC preview channel mode on. */
    public static final String PREF_P2P_PREVIEW_MODE = "p2p_preview_mode";

    /**
     * Reads "key=value" from a camera response such as "key=ab12&sip=1.2.3.4&sp=5000&rn=ff";
     * the items are split on '&' or ','. Returns defaultValue when the key is absent.
     */
    public static String getValueFromString(String response, String key, String defaultValue) {
        if (TextUtils.isEmpty(response) || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        // Items are trimmed after the split, so "a=1, sp=5000" still yields "5000" for "sp".
        for (String item : response.split("[&,]")) {
            String trimmed = item.trim();
            // Matching on "key=" rather than the bare key keeps "sp" from taking an item such as
            // "spd=3"; the value is everything after it and may be empty, as in "rn=".
            if (trimmed.startsWith(key + "=")) {
                return trimmed.substring(key.length() + 1);
            }
        }
        return defaultValue;
    }

    /** Whether the P2P channel starts in preview mode (off unless the setting turns it on). */
    public static boolean supportPreviewMode() {
        return SDKSharedPreferenceHelper.getInstance().getBoolean(PREF_P2P_PREVIEW_MODE, false);
    }
}
