package com.dorvaza;

/**
 * A camera row of the firmware update list: its display name, model id and firmware version.
 */
public class CameraModel {
    private String nameModel;
    private String modelId;
    private String firmwareVersion;

    /**
     * The values are kept as given and never changed. firmwareVersion may be null, which
     * onClickUpgrade treats as "00.00.00".
     */
    public CameraModel(String nameModel, String modelId, String firmwareVersion) {
        this.nameModel = nameModel;
        this.modelId = modelId;
        this.firmwareVersion = firmwareVersion;
    }

    public String getNameModel() {
        return nameModel;
    }

    public String getModelId() {
        return modelId;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }
}
