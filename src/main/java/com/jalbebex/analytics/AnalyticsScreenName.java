/*
 * Holds the fixed screen-name strings for analytics as public constants: sign-in and device flows,
 * dashboard tabs and settings, audio content, recorded events and daily summaries, sleep insights,
 * and baby tracker screens. The class has no methods or state, and callers read the constants
 * directly. Several values differ from their constant names in spelling or wording, so search and
 * compare by the string value rather than by the name.
 */
package com.jalbebex.analytics;

public class AnalyticsScreenName {

    public static final String SIGN_IN_SCREEN = "SignIn";
    /**
     * The value "Signup" is capitalized differently from "SignIn" above, and comparisons on these
     * strings are case-sensitive in Java.
     */
    public static final String SIGN_UP_SCREEN = "Signup";
    public static final String EMAIL_VERIFY = "EmailVerify";
    public static final String OTA_SCREEN = "Device OTA";
    /**
     * "ViewFinder" is a prefix of VIEW_FINDER_EVENT's value "ViewFinder Events", so a prefix match
     * on this value also matches that screen.
     */
    public static final String VIEW_FINDER_SCREEN = "ViewFinder";

    public static final String DASHBOARD_GALLERY = "Dashboard Gallery";
    public static final String DASHBOARD_EVENTS = "Dashboard Events";
    public static final String DASHBOARD_PLAN = "Dashboard Plan";
    public static final String DASHBOARD_LULLABY = "Dashboard Lullaby";
    /**
     * DASHBOARD_CAMERA's value is the bare word "Dashboard", and every other dashboard tab value
     * begins with "Dashboard ", so a prefix match on it covers all five.
     */
    public static final String DASHBOARD_CAMERA = "Dashboard";
    public static final String MANAGE_PLAN = "Manage Plan";
    public static final String RECORDING = "Record Audio Clip";
    public static final String PLAY_RECORDING = "Play Recording";
    public static final String APP_SETTINGS = "App Settings";
    public static final String APP_DND_SETTINGS = "DnD Settings";
    public static final String APP_GEO_SETTINGS = "Geo Fence Settings";

    public static final String PLAY_AUDIO_BOOKS = "Play AudioBooks";
    /**
     * The LIBRARY_* values begin with "Download", and PLAY_LIST_LULLABY's value is "Play Lullaby",
     * so the names and values do not line up.
     */
    public static final String LIBRARY_LULLABY = "Download Lullaby";
    public static final String PLAY_LIST_LULLABY = "Play Lullaby";
    public static final String LIBRARY_AUDIO_BOOKS = "Download AudioBooks";

    public static final String TERM_OF_USE = "TermOfUse";

    public static final String DEVICE_SETTINGS = "Device Settings";
    public static final String VIEW_FINDER_EVENT = "ViewFinder Events";
    public static final String PLAY_BACK_RECORDED_EVENT = "Play Recorded Event";
    public static final String DEVICE_SETUP = "Device Setup";

    public static final String VIEW_RECORDED_EVENT = "View Recorded Event";
    /**
     * The value shortens daily summary to "DS", unlike DAILY_SUMMARY_PLAY below.
     */
    public static final String VIEW_FINDER_DAILY_SUMMARY = "View DS List";
    public static final String DAILY_SUMMARY_PLAY = "Play Daily Summary";

    /**
     * Sleep insight screens
     */
    public static final String SLEEP_INSIGHT_VIDEO = "Sleep Insights Video";
    /**
     * "Sleep Insights" is a prefix of SLEEP_INSIGHT_VIDEO's value.
     */
    public static final String SLEEP_INSIGHT = "Sleep Insights";

    /**
     * Baby tracker screens
     */
    public static final String GROWTH_DASHBOARD = "Growth Dashboard";
    /**
     * Growth, feeding, nappy and pumping each have Dashboard, Update and Graph values that follow
     * the pattern "<Area> <Screen>".
     */
    public static final String GROWTH_UPDATE = "Growth Update";
    public static final String GROWTH_GRAPH = "Growth Graph";
    public static final String FEEDING_DASHBOARD = "Feeding Dashboard";
    public static final String FEEDING_UPDATE = "Feeding Update";
    public static final String FEEDING_GRAPH = "Feeding Graph";
    public static final String NAPPY_DASHBOARD = "Nappy Dashboard";
    public static final String NAPPY_UPDATE = "Nappy Update";
    public static final String NAPPY_GRAPH = "Nappy Graph";
    public static final String PUMPING_DASHBOARD = "Pumping Dashboard";
    public static final String PUMPING_UPDATE = "Pumping Update";
    public static final String PUMPING_GRAPH = "Pumping Graph";
    public static final String BABY_CONTENT_ARTICLE = "Baby Content Article";
    /**
     * The value drops the word "Content" that its constant name carries.
     */
    public static final String BABY_CONTENT_ARTICLE_DETAILS = "Baby Article Details";
    public static final String BABY_CONTENT_VIDEO = "Baby Content Video";
    public static final String BABY_TRACKER_VIDEO = "Baby Tracker Video";
    public static final String BABY_DASHBOARD = "Baby Tracker Dashboard";
    public static final String BABY_PROFILE_UPDATE = "Baby Profile Update";
    /**
     * The value is singular "Setting", while the constant name is plural.
     */
    public static final String BABY_TRACKER_SETTINGS = "Baby Tracker Setting";

}
