/*
 * Supplies the firmware URL patterns for model 0571. It overrides the binary and signature
 * patterns and keeps the inherited check-URL pattern.
 */
package com.jalbebex.firmware;

public class Model0571FwInfo extends GenericModelFwInfo {

    /**
     * Has three %s placeholders for String.format. The binary ends in .fw.pkg and its signature in
     * .sha512, in the ota1 folder.
     */
    private final static String FW_0571_BINARY_URL_PATTERN = "https://ota.firmware-host.example/ota1/%s_patch/%s-%s.fw.pkg";

    private final static String FW_0571_SIGNATURE_URL_PATTERN = "https://ota.firmware-host.example/ota1/%s_patch/%s-%s.sha512";

    public final static String MODEL_ID = "0571";

    public Model0571FwInfo(String fwVersion, boolean devMode) {
        super(MODEL_ID, fwVersion, devMode);
    }

    public Model0571FwInfo(boolean devMode) {
        super(MODEL_ID, devMode);
    }

    @Override
    public String getFwBinaryUrlPattern() {
        return FW_0571_BINARY_URL_PATTERN;
    }

    @Override
    public String getFwSignatureUrlPattern() {
        return FW_0571_SIGNATURE_URL_PATTERN;
    }
}
