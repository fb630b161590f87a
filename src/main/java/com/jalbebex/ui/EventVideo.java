package com.jalbebex.ui;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * A recorded event with a video clip, as the event list hands it to the full-screen player:
 * the camera, the event code and time, its text, the snapshot URL and the clip URLs.
 */
public class EventVideo implements Serializable {
    private String registrationId;
    public String eventCode;
    private Date eventTime;
    private String eventString;
    private String imageURL;
    /**
     * Clip name and checksum are not constructor arguments; they stay null until their setters are
     * called.
     */
    private String clipName;
    private String md5Sum;
    /** 0: the clip is in the cloud, 1: on the camera's SD card. */
    private int storageMode;
    private ArrayList<String> videoClipList = new ArrayList<>();
    /**
     * False unless setLocal(true) is called. The constructor never sets it.
     */
    private boolean isLocal;

    public EventVideo(String registrationId, String eventCode, Date eventTime, String eventString, String imageURL,
                      ArrayList<String> videoClipList, int storageMode) {
        this.registrationId = registrationId;
        this.eventCode = eventCode;
        this.eventTime = eventTime;
        this.eventString = eventString;
        this.imageURL = imageURL;
        // A null list keeps the empty list, so getVideoClipList never returns null.
        if (videoClipList != null) {
            // The caller's list itself is kept, not a copy, so later changes to it show here too.
            this.videoClipList = videoClipList;
        }
        this.storageMode = storageMode;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public String getEventCode() {
        return eventCode;
    }

    public Date getEventTime() {
        return eventTime;
    }

    public String getEventString() {
        return eventString;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getClipName() {
        return clipName;
    }

    public void setClipName(String clipName) {
        this.clipName = clipName;
    }

    public String getMd5Sum() {
        return md5Sum;
    }

    public void setMd5Sum(String md5Sum) {
        this.md5Sum = md5Sum;
    }

    public int getStorageMode() {
        return storageMode;
    }

    public ArrayList<String> getVideoClipList() {
        return videoClipList;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }
}
