/*
 * Serializable record of one profile's sleep for one day. It holds the day key, a per-minute sleep
 * state byte array, heart and breath rate int arrays and a metadata JSON string. SleepUtil reads
 * the date, bytes and rate arrays when it builds range arrays, and it parses the metadata string
 * into SleepMetaData objects.
 */
package com.jalbebex.framework.norlera.sleeptracker;

import java.io.Serializable;

public class SleepData implements Serializable {

    private static final long serialVersionUID = -7060110434600464481L;

    private String mProfileId;
    /**
     * Day key in epoch seconds; SleepUtil matches it exactly against UTC midnights.
     */
    private int mSleepDate;
    private byte[] mSleepData;
    private int[] mBreathRate;
    private int[] mHeartRate;
    /**
     * JSON array text, parsed by SleepUtil.getSleepMetaDataFromString.
     */
    private String mSleepMetaDataList;

    public SleepData(String profileId, int sleepDate, String sleepData) {
        this.mProfileId = profileId;
        this.mSleepDate = sleepDate;
        // Encodes the string with the platform default charset.
        this.mSleepData = sleepData.getBytes();
    }

    public SleepData(String profileId, int sleepDate, byte[] sleepData) {
        this.mProfileId = profileId;
        this.mSleepDate = sleepDate;
        this.mSleepData = sleepData;
    }

    /**
     * Leaves the sleep bytes and both rate arrays null until their setters are called.
     */
    public SleepData(String profileId, int sleepDate) {
        this.mProfileId = profileId;
        this.mSleepDate = sleepDate;
    }


    public int[] getBreathRate() {
        return mBreathRate;
    }

    public int[] getHeartRate() {
        return mHeartRate;
    }
    public String getProfileId() {
        return mProfileId;
    }
    public byte[] getSleepData() {
        return mSleepData;
    }

    public int getSleepDate() {
        return mSleepDate;
    }

    public String getSleepMetaDataString() {
        return mSleepMetaDataList;
    }

    public void setBreatRate(int[] breathRate) {
        this.mBreathRate = breathRate;
    }

    public void setHeartRate(int[] heartRate) {
        this.mHeartRate = heartRate;
    }

    public void setProfileId(String profileId) {
        this.mProfileId = profileId;
    }

    public void setSleepData(byte[] sleepData) {
        this.mSleepData = sleepData;
    }

    public void setSleepDate(int sleepDate) {
        this.mSleepDate = sleepDate;
    }

    public void setSleepMetaDataString(String sleepMetaData){
        mSleepMetaDataList = sleepMetaData;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
