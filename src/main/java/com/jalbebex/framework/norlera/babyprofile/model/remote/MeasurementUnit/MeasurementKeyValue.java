/*
 * Carries three strings for weight, volume and length, serialized under the capitalized JSON keys
 * Weight, Volume and Length; MeasurementRequest wraps it under data.
 */
package com.jalbebex.framework.norlera.babyprofile.model.remote.MeasurementUnit;

import com.google.gson.annotations.SerializedName;

public class MeasurementKeyValue  {
    @SerializedName("Weight")
    public String mWeight;
    @SerializedName("Volume")
    public String mVolume;
    @SerializedName("Length")
    public String mLength;

    public MeasurementKeyValue(String mWeight, String mVolume, String mLength) {
        this.mWeight = mWeight;
        this.mVolume = mVolume;
        this.mLength = mLength;
    }
}
