package com.jalbebex.firmware;

/**
 * Firmware info for model 0072, served from the ota1 tree as a .fw.pkg2 package with a .sig
 * signature.
 */
public class Model0072FwInfo extends GenericModelFwInfo {

    private final static String FW_0072_BINARY_URL_PATTERN = "https://ota.firmware-host.example/ota1/%s_patch/%s-%s.fw.pkg2";

    private final static String FW_0072_SIGNATURE_URL_PATTERN = "https://ota.firmware-host.example/ota1/%s_patch/%s-%s.sig";

    public final static String MODEL_ID = "0072";

    public Model0072FwInfo(String fwVersion, boolean devMode) {
        super(MODEL_ID, fwVersion, devMode);
    }

    public Model0072FwInfo(boolean devMode) {
        super(MODEL_ID, devMode);
    }

    /**
     * Only the package and signature names differ, e.g. …/0072_patch/0072-<version>.fw.pkg2. The
     * version file and the dev-mode choice come from GenericModelFwInfo.
     */
    @Override
    public String getFwBinaryUrlPattern() {
        return FW_0072_BINARY_URL_PATTERN;
    }

    @Override
    public String getFwSignatureUrlPattern() {
        return FW_0072_SIGNATURE_URL_PATTERN;
    }
}
