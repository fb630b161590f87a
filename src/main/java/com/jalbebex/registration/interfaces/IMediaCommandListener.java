package com.jalbebex.registration.interfaces;

/**
 * The actions a media list row offers, handed by the adapters to the fragment that owns the list;
 * each takes the row's position.
 */
public interface IMediaCommandListener {

    /**
     * play tells whether the row's media is to be started or paused.
     */
    void playPauseMedia(int position, boolean play);

    void deleteMedia(int position);

    void downloadMedia(int position);

    void uploadMedia(int position);

    void renameMedia(int position);
}
