/*
 * Holds one recording's display name, date text and file path, plus two flags for whether it is
 * playing and whether it has been uploaded. The adapter reads the playing flag to pick the play or
 * pause icon.
 */
package com.jalbebex.audiorecorder;

public class AudioRecord {

    private String mName;
    private String mDate;
    private String mFilePath;
    private boolean mIsPlaying;
    private boolean mIsUploaded;

    /**
     * Both flags start false, so a newly built record shows as stopped and not uploaded.
     */
    public AudioRecord(String name, String date, String filePath){
        mName = name;
        mDate = date;
        mFilePath = filePath;
        mIsPlaying = false;
        mIsUploaded = false;
    }

    /**
     * Leaves every field at its Java default: the strings are null and both flags are false.
     */
    public AudioRecord(){

    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        this.mDate = date;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        this.mFilePath = filePath;
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    public void setPlaying(boolean mIsPlaying) {
        this.mIsPlaying = mIsPlaying;
    }

    public boolean isUploaded() {
        return mIsUploaded;
    }

    public void setUploaded(boolean mIsUploaded) {
        this.mIsUploaded = mIsUploaded;
    }

    /**
     * Only the three strings are printed; the playing and uploaded flags are left out.
     */
    @Override
    public String toString() {
        return "AudioRecord{" +
                "mName='" + mName + '\'' +
                ", mDate='" + mDate + '\'' +
                ", mFilePath='" + mFilePath + '\'' +
                '}';
    }
}
