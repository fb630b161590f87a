/*
 * Decides whether to show a streaming app-rating popup and keeps the popup it creates so that it
 * can be closed later. The no-argument showPopup reads the last show time that the popups save and
 * the store-review flag. It picks POSITIVE only when at least 15 days have passed and no store
 * review was agreed to, and otherwise shows nothing. dismissPopup forwards the close to whichever
 * popups were created.
 */
package com.jalbebex.ui.rating;

import android.app.Activity;

import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.util.SharedPrefUtil;
import com.util.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class StreamEventAppRatingManager {

    /**
     * Written by both popup classes each time they are shown, and read here as the start of the
     * wait.
     */
    public static final String APP_STREAMING_WINDOW_APP_RATING_SHOWN_TIME_LONG = "app_streaming_window_app_rating_shown_time_long";
    public static final String APP_STREAMING_WINDOW_APP_RATING_POSITIVE_DONE = "app_streaming_window_app_rating_positive_done";



    /**
     * Set only when a popup of that kind is shown; a later show replaces the reference.
     */
    private PositiveStreamEventAppRating mPositiveStreamEventAppRating;
    private NegativeStreamEventAppRating mNegativeStreamEventAppRating;

    public enum StreamingExperience {POSITIVE, NEGATIVE, NONE}

    private WeakReference<Activity> mActivityWeakReference;

    public StreamEventAppRatingManager(WeakReference<Activity> activityWeakReference) {
        super();
        mActivityWeakReference = activityWeakReference;
    }


    /**
     * Either popup may be null if it was never shown; both null checks let this be called at any
     * time.
     */
    public void dismissPopup() {
        if (mPositiveStreamEventAppRating != null) {
            mPositiveStreamEventAppRating.dismissPopup();
        }
        if (mNegativeStreamEventAppRating != null) {
            mNegativeStreamEventAppRating.dismissPopup();
        }
    }

    public void showPopup() {
        StreamingExperience streamingExperience = StreamingExperience.NONE;

        // A default of 0 means never shown, which makes the difference larger than 15 days, so the
        // first check can pick POSITIVE.
        long lastShown = CommonUtils.getLongValue(BaseContext.getBaseContext(), APP_STREAMING_WINDOW_APP_RATING_SHOWN_TIME_LONG, 0);
        long now = System.currentTimeMillis();
        // abs also treats a stored time in the future as elapsed time; for example, a show 10 days
        // ago gives 10 days, which is below 15, so the result stays NONE.
        long diff = Math.abs(lastShown - now);
        // Both conditions must hold: at least 15 days since the last popup of either kind, and no
        // earlier agreement to review in the store.
        if ((diff >= TimeUnit.DAYS.toMillis(15)) && !SharedPrefUtil.getInstance().getBoolean(PositiveStreamEventAppRating.APP_RATING_PLAY_STORE_DONE, false)) {
            streamingExperience = StreamingExperience.POSITIVE;
        }

        showPopup(streamingExperience);
    }

    public void updateExperience(final StreamingExperience streamingExperience) {
        switch (streamingExperience) {
            case POSITIVE:
                break;
            case NEGATIVE:
                break;
            case NONE:
                break;
        }
    }

    /**
     * Creates a new popup object for each show, so dismissPopup reaches only the most recent one
     * of each kind.
     */
    private void showPopup(final StreamingExperience streamingExperience) {
        switch (streamingExperience) {
            case POSITIVE:
                mPositiveStreamEventAppRating = new PositiveStreamEventAppRating(mActivityWeakReference);
                mPositiveStreamEventAppRating.showPopup();
                break;
            case NEGATIVE:
                mNegativeStreamEventAppRating = new NegativeStreamEventAppRating(mActivityWeakReference);
                mNegativeStreamEventAppRating.showPopup();
                break;
            case NONE:
                break;
        }
    }
}
