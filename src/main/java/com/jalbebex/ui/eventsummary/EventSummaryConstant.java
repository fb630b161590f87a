/*
 * Fixed status texts, key names and integer codes shared within the event summary package.
 */
package com.jalbebex.ui.eventsummary;

/**
 * Constant class for event summary
 */
public class EventSummaryConstant {
    public static final String EVENT_SUMMARY_UNDER_CONSTRUCTION = "SUMMARY UNAVAILABLE AS IT IS OPTED IN TODAY";
    public static final String EVENT_SUMMARY_NOT_COMPUTED = "SUMMARY NOT COMPUTED";
    public static final String EVENT_SUMMARY_DETAIL_EXTRA = "es_detail_extra";
    public static final String EVENT_SUMMARY_FROM_GALLERY = "es_from_gallery";
    public static final String EVENT_SUMMARY_CAMERA_REGID_EXTRA ="es_camera_regid_extra";

    public static final String WINDOW_DAILY = "daily";

    /**
     * View codes run from 0 to 5 and are distinct only among themselves.
     */
    public static final int MOTION_SUMMARY_VIEW = 0;
    public static final int NO_MOTION_SUMMARY_VIEW = 1;
    public static final int NO_SUMMARY_VIEW = 2;
    public static final int DOWNLOAD_INFO = 3;
    public static final int SHARE_INFO = 4;
    public static final int ERROR_PLAYING = 5;
    /**
     * Dialog codes restart at 0, so they overlap the view codes and should be compared only with
     * each other.
     */
    public static final int VA_OFFER_DIALOG = 0;
    public static final int VA_HINT_DIALOG = 1;
    public static final String VA_OFFER_TYPE = "VIDEO_ANALYTICS";
}
