/*
 * One key and value pair from the measurement preference reply, mapped by Gson from the JSON
 * fields key and value.
 */
package com.jalbebex.framework.norlera.babyprofile.model.remote.MeasurementUnit;

import com.google.gson.annotations.SerializedName;

public class MeasurementValue {
    @SerializedName("key")
    public String mKey;
    @SerializedName("value")
    public String mValue;

    public MeasurementValue(String mKey, String mValue) {
        this.mKey = mKey;
        this.mValue = mValue;
    }
}
