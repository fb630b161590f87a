/* Stand-in for the native ffmpeg media player engine (libffmpeg / libmediaplayer, not available):
 * keeps the player's state and settings but decodes nothing; prepare() fails as a player does
 * when it cannot open the stream. */
package com.media.ffmpeg;

import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FFMpegPlayer {
    private final Handler mHandler;
    private final boolean mPlaybackMode;
    private String mDataSource;
    private final List<String> mPlaylist = new ArrayList<>();
    private boolean mPlaylistFinished;
    private boolean mPrepared;
    private boolean mPlaying;
    private boolean mAudioMuted;
    private boolean mAudioEnabled = true;
    private int mDuration;

    public FFMpegPlayer(Handler handler, boolean playbackMode, boolean forRecording) {
        mHandler = handler;
        mPlaybackMode = playbackMode;
    }

    public void setDisplay(SurfaceHolder holder) throws IOException {
    }

    public void setDataSource(String path) throws IOException, IllegalArgumentException, IllegalStateException {
        if (path == null) {
            throw new IllegalArgumentException("no data source");
        }
        mDataSource = path;
    }

    /** Without the native decoder no stream can be opened. */
    public void prepare() throws IOException, IllegalStateException {
        if (mDataSource == null) {
            throw new IllegalStateException("no data source");
        }
        throw new IOException("no native player for " + mDataSource);
    }

    public void start() {
        mPlaying = mPrepared;
    }

    public void pause() throws IllegalStateException {
        mPlaying = false;
    }

    public void resume() {
        if (mPrepared) {
            mPlaying = true;
        }
    }

    public void suspend() {
        mPlaying = false;
    }

    public void stop() {
        mPlaying = false;
    }

    public void release() {
        mPlaying = false;
        mPrepared = false;
    }

    public void reset() {
        release();
        mDataSource = null;
        mPlaylist.clear();
        mPlaylistFinished = false;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public int getCurrentPosition() {
        return 0;
    }

    public void setBufferSize(int size) {
    }

    public void setAudioStreamMuted(boolean muted) {
        mAudioMuted = muted;
    }

    public void setAudioEnabled(boolean enabled) {
        mAudioEnabled = enabled;
    }

    public void flushAllBuffers() {
    }

    public void checkAndFlushAllBuffers() {
    }

    public void updatePlaylist(ArrayList<String> playlist) {
        mPlaylist.clear();
        if (playlist != null) {
            mPlaylist.addAll(playlist);
        }
    }

    public void setPlaylist(ArrayList<String> playlist) {
        updatePlaylist(playlist);
    }

    public void finishLoadingPlaylist(boolean finished) {
        mPlaylistFinished = finished;
    }

    public void setPlayOption(int option) {
    }

    public boolean setBackgroundModeEnabled(boolean enabled, Surface surface) {
        return false;
    }

    public void setEncryptionKey(String key) {
    }

    public void setEncryptionIv(String iv) {
    }

    public void setEncryptionEnable(boolean enable) {
    }

    public void native_setProbeSize(long probeSize) {
    }
}
