package com.jalbebex.registration.interfaces;

/**
 * Implemented by the media screen: the playlist fragments ask it to refresh the lists and the
 * currently playing media of the camera.
 */
public interface IMediaStatusUpdater {

    void getCurrentPlayingMedia(String regId);

    void getDownloadedList(String regId);

    void getPreloadedList(String regId);

    /**
     * The recorded list alone is asked for without a camera's regId.
     */
    void getRecordedList();
}
