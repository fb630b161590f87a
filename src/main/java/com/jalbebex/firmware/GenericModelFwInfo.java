/*
 * Builds one model's firmware URLs by formatting fixed patterns with the model id and a version.
 * The URL builders always read their pattern through the pattern getters, so a subclass changes
 * the URLs just by overriding those getters. The version-check pattern switches between the dev
 * and the official version file according to devMode.
 */
package com.jalbebex.firmware;

/**
 * Firmware info shared by the camera models: the ota1 tree with version.txt (version_dev.txt in
 * dev mode), a .fw.pkg package and a .sha512 signature. Models override the patterns that differ.
 */
public class GenericModelFwInfo implements FirmwareInfo {

    private final static String FW_BINARY_URL_PATTERN = "https://ota.firmware-host.example/ota1/%s_patch/%s-%s.fw.pkg";

    private final static String FW_SIGNATURE_URL_PATTERN = "https://ota.firmware-host.example/ota1/%s_patch/%s-%s.sha512";

    private final static String CHECK_FW_DEV_URL_PATTERN = "https://ota.firmware-host.example/ota1/%s_patch/version_dev.txt";

    private final static String CHECK_FW_OFFICIAL_URL_PATTERN = "https://ota.firmware-host.example/ota1/%s_patch/version.txt";

    protected String modelId;

    protected String fwVersion;

    protected boolean devMode;

    public GenericModelFwInfo(String modelId, String fwVersion, boolean devMode) {
        this.modelId = modelId;
        this.fwVersion = fwVersion;
        this.devMode = devMode;
    }

    /**
     * Leaves fwVersion null; the URL builders take the version as an argument, so this form still
     * gives complete URLs.
     */
    public GenericModelFwInfo(String modelId, boolean devMode) {
        this(modelId, null, devMode);
    }

    @Override
    public String getModelId() {
        return modelId;
    }

    @Override
    public String getCheckOTAUrlPattern() {
        if (devMode)
            return CHECK_FW_DEV_URL_PATTERN;
        else
            return CHECK_FW_OFFICIAL_URL_PATTERN;
    }

    @Override
    public String getFwBinaryUrlPattern() {
        return FW_BINARY_URL_PATTERN;
    }

    @Override
    public String getFwSignatureUrlPattern() {
        return FW_SIGNATURE_URL_PATTERN;
    }

    @Override
    public String getCheckOTAUrl() {
        return String.format(getCheckOTAUrlPattern(), modelId);
    }

    @Override
    public String getFwBinaryUrl(String newFwVersion) {
        // The model id fills both the patch folder and the file name, e.g. model 0072 and version
        // 1.2.3 give "…/0072_patch/0072-1.2.3.fw.pkg" with the generic pattern.
        return String.format(getFwBinaryUrlPattern(), modelId, modelId, newFwVersion);
    }

    @Override
    public String getFwSignatureUrl(String newFwVersion) {
        return String.format(getFwSignatureUrlPattern(), modelId, modelId, newFwVersion);
    }
}
