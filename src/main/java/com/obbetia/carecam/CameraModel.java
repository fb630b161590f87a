/*
 * Maps a camera UDID to a model constant by its prefix: "010066" gives MODEL_66, "010083" gives
 * MODEL_83, and any other start gives MODEL_UNKNOWN; the UDID must be non-null.
 */
package com.obbetia.carecam;

public class CameraModel {
    public static final int MODEL_UNKNOWN = -1;
    public static final int MODEL_66 = 1;
    public static final int MODEL_83 = 2;

    private static final String MODEL_66_STR = "010066";
    private static final String MODEL_83_STR = "010083";

    public static int getCameraModelFromUDID(String UDID) {
        if (UDID.startsWith(MODEL_66_STR)) {
            return MODEL_66;
        } else if (UDID.startsWith(MODEL_83_STR)) {
            return MODEL_83;
        }

        return MODEL_UNKNOWN;
    }
}
