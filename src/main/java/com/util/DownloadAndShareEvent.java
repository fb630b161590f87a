/*
 * A mutable holder that carries the details of one download-or-share request: a request code,
 * share and action types, an event video, a selected device, a URL list and an event code. Callers
 * fill it through the setters and read it back through the getters, with no validation in between.
 */
package com.util;

import com.jalbebex.devcomm.Device;
import com.jalbebex.ui.EventVideo;

import java.util.List;

public class DownloadAndShareEvent {

    /**
     * Int fields default to 0 and reference fields to null until their setters are called.
     */
    private int mRequestCode;
    private int mEventShareType;
    private int mActionType;
    private EventVideo mEventVideo;
    private Device mSelectedDevice;
    private List<String> mURLList;
    private String mEventCode;

    public int getActionType() {
        return mActionType;
    }

    public String getEventCode() {
        return mEventCode;
    }

    public int getEventShareType() {
        return mEventShareType;
    }

    public EventVideo getEventVideo() {
        return mEventVideo;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public Device getSelectedDevice() {
        return mSelectedDevice;
    }

    /**
     * Returns the stored list itself, so callers that change it also change this object's list.
     */
    public List<String> getUrlList() {
        return mURLList;
    }

    public void setActionType(final int actionType) {
        mActionType = actionType;
    }

    public void setEventCode(final String eventCode) {
        mEventCode = eventCode;
    }

    public void setEventShareType(final int eventShareType) {
        mEventShareType = eventShareType;
    }

    public void setEventVideo(final EventVideo eventVideo) {
        mEventVideo = eventVideo;
    }

    public void setRequestCode(final int requestCode) {
        mRequestCode = requestCode;
    }

    public void setSelectedDevice(final Device selectedDevice) {
        mSelectedDevice = selectedDevice;
    }

    public void setUrlList(final List<String> urlList) {
        // Keeps the caller's list reference rather than a copy, and accepts null.
        mURLList = urlList;
    }

}
