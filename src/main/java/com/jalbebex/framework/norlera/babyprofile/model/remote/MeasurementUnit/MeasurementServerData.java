/*
 * Holds the server's measurement preference reply, which Gson fills from the data array as key and
 * value pairs. The getter and setter pass the same array reference through without copying it.
 */
package com.jalbebex.framework.norlera.babyprofile.model.remote.MeasurementUnit;

import com.google.gson.annotations.SerializedName;

public class MeasurementServerData {

    @SerializedName("data")
    private MeasurementValue[] mMeasurementValues;

    public MeasurementServerData(MeasurementValue[] measurementValues) {
        this.mMeasurementValues = measurementValues;
    }

    public MeasurementValue[] getMeasurementValues() {
        return mMeasurementValues;
    }

    public void setMeasurementValues(MeasurementValue[] measurementValues) {
        this.mMeasurementValues = measurementValues;
    }
}
