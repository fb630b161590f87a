package com.jalbebex.framework.norlera.babyprofile;

/**
 * Listener notified once a profile image download has finished; it carries no result or error.
 */
public interface ProfileImageDownload {

    /**
     * Callback for profile image download completion
     */
    void onProfileImageDownloadComplete();
}
