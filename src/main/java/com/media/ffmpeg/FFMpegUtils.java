package com.media.ffmpeg;

/**
 * Helpers handed out by FFMpeg.getUtils(); no caller in the app uses any yet.
 */
public class FFMpegUtils {
}
