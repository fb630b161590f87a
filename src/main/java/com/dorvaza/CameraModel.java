package com.dorvaza;

/**
 * A camera model row of the firmware update list: its display name and model id.
 */
public class CameraModel {
    private String nameModel;
    private String modelId;

    public CameraModel(String nameModel, String modelId) {
        this.nameModel = nameModel;
        this.modelId = modelId;
    }

    public String getNameModel() {
        return nameModel;
    }

    public String getModelId() {
        return modelId;
    }
}
