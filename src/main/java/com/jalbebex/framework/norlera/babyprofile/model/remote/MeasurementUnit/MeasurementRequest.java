/*
 * Wraps a MeasurementKeyValue under the JSON key data, forming the body sent when adding
 * measurement preferences.
 */
package com.jalbebex.framework.norlera.babyprofile.model.remote.MeasurementUnit;

import com.google.gson.annotations.SerializedName;

public class MeasurementRequest {
    @SerializedName("data")
    private MeasurementKeyValue value;

    public MeasurementRequest(MeasurementKeyValue value) {
        this.value = value;
    }
}
