/* Stand-in for the YouTube Android Player API (not served): a plain player view that shows the video it was asked to load; nothing is streamed. */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS, INTERNAL_ERROR, SERVICE_MISSING
}
