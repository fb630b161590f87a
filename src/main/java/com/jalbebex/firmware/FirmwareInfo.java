package com.jalbebex.firmware;

/**
 * Where a camera model's firmware comes from: the version file to check, and the binary and
 * signature of a given version. The patterns take the model id (patch folder), the model id and
 * the version, in that order.
 */
public interface FirmwareInfo {

    String getModelId();

    /**
     * The version-file pattern takes only the model id. The binary and signature patterns take the
     * model id twice, then the version.
     */
    String getCheckOTAUrlPattern();

    String getFwBinaryUrlPattern();

    String getFwSignatureUrlPattern();

    /** The URL of the version file that names the latest firmware for this model. */
    String getCheckOTAUrl();

    /** The URL of the firmware package of the given version. */
    String getFwBinaryUrl(String newFwVersion);

    /** The URL of the signature file of the given version. */
    String getFwSignatureUrl(String newFwVersion);
}
