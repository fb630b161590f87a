package com.calrizo.blinkhd.util;

/**
 * Motion detection types of the cameras: 0 off, 1 plain motion detection ("md", started with
 * start_ait_md), 2 body/scene change ("bsc") and 3 baby sleep detection ("bsd"), both started with
 * start_vda. Which cameras take the several types, or a PIR sensor, goes by model and firmware.
 */
public class NotificationSettingUtils {

    /**
     * The array index is the type number (0 off, 1 md, 2 bsc, 3 bsd), so reordering it changes
     * every index read from or sent to a camera.
     */
    private static final String[] MOTION_TYPES = {"OFF", "MD", "BSC", "BSD"};

    /** Models whose firmware takes the start_vda detection types. */
    private static final String[] MULTI_MOTION_MODELS = {"0877"};
    private static final String MULTI_MOTION_MIN_FIRMWARE = "01.19.00";

    /** Models with a PIR sensor beside the image motion detection. */
    private static final String[] PIR_MODELS = {"0662", "0663"};

    public static boolean supportMultiMotionTypes(String modelId, String firmwareVersion) {
        // A null model id gives false, and a null firmware version ranks below the minimum, so it
        // also gives false.
        return isOneOf(modelId, MULTI_MOTION_MODELS) && compareVersion(firmwareVersion, MULTI_MOTION_MIN_FIRMWARE) >= 0;
    }

    public static boolean supportMultiMotionTypesPIR(String modelId, String firmwareVersion) {
        return isOneOf(modelId, PIR_MODELS);
    }

    /** The type index for the camera's get_md_type reply ("md", "bsc", "bsd", anything else off). */
    public static int getMotionDetectionTypeIndex(String response) {
        if (response == null) {
            return 0;
        }
        for (int i = 1; i < MOTION_TYPES.length; i++) {
            // The reply is trimmed and matched ignoring case, so " bsc\n" gives 2. The loop starts
            // at 1, so "off" falls through to 0 like any unknown reply.
            if (MOTION_TYPES[i].equalsIgnoreCase(response.trim())) {
                return i;
            }
        }
        return 0;
    }

    /** The type name for an index: "MD", "BSC", "BSD", or "OFF" for 0 and unknown indexes. */
    public static String getMotionDetectionType(int index) {
        // Negative indexes and those past BSD also give "OFF".
        if (index > 0 && index < MOTION_TYPES.length) {
            return MOTION_TYPES[index];
        }
        return MOTION_TYPES[0];
    }

    private static boolean isOneOf(String modelId, String[] models) {
        if (modelId == null) {
            return false;
        }
        for (String model : models) {
            if (model.equals(modelId)) {
                return true;
            }
        }
        return false;
    }

    /** Compares dotted version strings part by part; a missing version counts as lowest. */
    private static int compareVersion(String a, String b) {
        if (a == null) {
            return -1;
        }
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        // The shorter version is padded with zeros, so "01.19" equals "01.19.00". Parts compare as
        // numbers, so "01.20.0" is above "01.19.00" because 20 > 19.
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? parse(pa[i]) : 0;
            int vb = i < pb.length ? parse(pb[i]) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            // A part that is not a number counts as 0, so "01.x.00" compares like "01.0.00".
            return 0;
        }
    }
}
