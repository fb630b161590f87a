/*
 * Supplies firmware URL patterns for model 3667. The ota1 binary and .sha512 signature patterns
 * are fixed, and the check-URL pattern is chosen by devMode.
 */
package com.jalbebex.firmware;

public class Model3667FwInfo extends GenericModelFwInfo {

    /**
     * Has three %s placeholders, so String.format must be given three values.
     */
    private final static String FW_3667_BINARY_URL_PATTERN = "https://ota.firmware-host.example/ota1/%s_patch/%s-%s.fw.pkg";

    private final static String FW_3667_SIGNATURE_URL_PATTERN = "https://ota.firmware-host.example/ota1/%s_patch/%s-%s.sha512";

    /**
     * Has a single %s placeholder, unlike the download patterns.
     */
    private final static String CHECK_FW_OTA1_DEV_URL_PATTERN = "https://ota.firmware-host.example/ota1/%s_patch/version_dev.txt";

    private final static String CHECK_FW_OTA1_OFFICIAL_URL_PATTERN = "https://ota.firmware-host.example/ota1/%s_patch/version.txt";

    public final static String MODEL_ID = "3667";

    public Model3667FwInfo(String fwVersion, boolean devMode) {
        super(MODEL_ID, fwVersion, devMode);
    }

    @Override
    public String getCheckOTAUrlPattern() {

        // devMode true yields the version_dev.txt pattern, and false yields version.txt. Both are
        // in the same ota1 folder.
        if (devMode)
            return CHECK_FW_OTA1_DEV_URL_PATTERN;
        else
            return CHECK_FW_OTA1_OFFICIAL_URL_PATTERN;

    }

    public Model3667FwInfo(boolean devMode) {
        super(MODEL_ID, devMode);
    }

    @Override
    public String getFwBinaryUrlPattern() {
        return FW_3667_BINARY_URL_PATTERN;
    }

    @Override
    public String getFwSignatureUrlPattern() {
        return FW_3667_SIGNATURE_URL_PATTERN;
    }
}
