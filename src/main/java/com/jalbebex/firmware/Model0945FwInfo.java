/*
 * Supplies firmware URL patterns for model 0945. On every call it picks the ota1 or ota2 folder by
 * comparing the stored firmware version with USE_OTA2_FIRMWARE_VERSION. The binary, signature and
 * check patterns all use the same test, so for one fwVersion they point at the same folder.
 */
package com.jalbebex.firmware;

import com.jalbebex.registration.Util;

public class Model0945FwInfo extends GenericModelFwInfo {

    private final static String FW_0945_BINARY_URL_PATTERN = "https://ota.firmware-host.example/ota1/%s_patch/%s-%s.fw.pkg";

    private final static String FW_0945_OTA2_BINARY_URL_PATTERN = "https://ota.firmware-host.example/ota2/%s_patch/%s-%s.fw.pkg";

    private final static String FW_0945_OTA2_SIGNATURE_URL_PATTERN = "https://ota.firmware-host.example/ota2/%s_patch/%s-%s.sha512";

    private final static String FW_0945_SIGNATURE_URL_PATTERN = "https://ota.firmware-host.example/ota1/%s_patch/%s-%s.sha512";

    private final static String CHECK_FW_OTA2_DEV_URL_PATTERN = "https://ota.firmware-host.example/ota2/%s_patch/version_dev.txt";

    private final static String CHECK_FW_OTA2_OFFICIAL_URL_PATTERN = "https://ota.firmware-host.example/ota2/%s_patch/version.txt";

    public final static String MODEL_ID = "0945";

    /**
     * This is the second argument to Util.isThisVersionGreaterThan. Changing it moves all three
     * patterns at once.
     */
    public final static String USE_OTA2_FIRMWARE_VERSION = "03.19.99";

    public Model0945FwInfo(String fwVersion, boolean devMode) {
        super(MODEL_ID, fwVersion, devMode);
    }

    /**
     * This constructor passes no version, so the folder choice depends on whatever fwVersion the
     * base constructor leaves.
     */
    public Model0945FwInfo(boolean devMode) {
        super(MODEL_ID, devMode);
    }

    @Override
    public String getCheckOTAUrlPattern() {
        // When the comparison returns true, devMode picks version_dev.txt or version.txt under
        // ota2; for example, devMode false gives the ota2 version.txt pattern. Otherwise the
        // inherited pattern is returned.
        if (Util.isThisVersionGreaterThan(fwVersion, USE_OTA2_FIRMWARE_VERSION)){

            if (devMode)
                return CHECK_FW_OTA2_DEV_URL_PATTERN;
            else
                return CHECK_FW_OTA2_OFFICIAL_URL_PATTERN;

        }else {
            return super.getCheckOTAUrlPattern();
        }
    }

    @Override
    public String getFwBinaryUrlPattern() {
        if (Util.isThisVersionGreaterThan(fwVersion, USE_OTA2_FIRMWARE_VERSION)) {
            return FW_0945_OTA2_BINARY_URL_PATTERN;
        }else {
            return FW_0945_BINARY_URL_PATTERN;
        }
    }

    @Override
    public String getFwSignatureUrlPattern() {
        if (Util.isThisVersionGreaterThan(fwVersion, USE_OTA2_FIRMWARE_VERSION)) {
            return FW_0945_OTA2_SIGNATURE_URL_PATTERN;
        }else {
            return FW_0945_SIGNATURE_URL_PATTERN;
        }
    }
}
