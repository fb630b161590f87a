/*
 * Shows a popup at the bottom of the screen that asks for an app rating, limited by a stored show
 * count and a five-day gap. showPopup inflates the layout, wires the rating bar and buttons, then
 * records the showing. A rating change switches, after one second, to a positive or a negative
 * panel. Every button logs an analytics action and closes the popup, and the review button also
 * opens the store page. A close not made by a button is logged as Ignored, and the activity is
 * reached only through a weak reference.
 */
package com.jalbebex.ui.eventsummary;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.obbetia.carecam.R;
import com.jalbebex.HubbleApplication;
import com.jalbebex.framework.common.BaseContext;
import com.util.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 *
 *  Handle all process related to App Rating at EventSummary
 */
public class EventSummaryAppRatingWindow implements View.OnClickListener {

    /**
     * Preference key for the count of showings plus accepted reviews; showPopup stops showing once
     * it exceeds 1.
     */
    public static final String APP_RATING_WINDOW_SHOWN_COUNT = "app_rating_window_shown_count";
    /**
     * Preference key for the millisecond time of the last showing; 0, the read default, means
     * never shown.
     */
    public static final String APP_RATING_WINDOW_SHOWN_LONG = "app_rating_window_shown_long";
    private PopupWindow mPopupWindow;
    private RelativeLayout mRatingWindow;
    private RelativeLayout mPositiveRatingWindow;
    private RelativeLayout mNegetiveRatingWindow;
    /**
     * switchMode compares against this field rather than the visible panel; it starts as
     * RATE_MODE.
     */
    private PromoteAppRateMode mPromoteAppRateMode = PromoteAppRateMode.RATE_MODE;
    /**
     * Bound to the main looper, so the delayed panel switch runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Held weakly so the popup does not keep the activity alive; each use checks get() for null
     * first.
     */
    private WeakReference<Activity> mActivityWeakReference;
    /**
     * Set by dimissPopup before dismissing, so the dismiss listener can tell button closes from
     * other closes. Nothing here resets it, so after one button close this instance never logs
     * Ignored again.
     */
    private boolean mIsDismissed = false;

    public EventSummaryAppRatingWindow(WeakReference<Activity> activityWeakReference) {
        this.mActivityWeakReference = activityWeakReference;
    }

    private int getAppRatingWindowShownCount() {
        return CommonUtils.getSettingValue(BaseContext.getBaseContext(), APP_RATING_WINDOW_SHOWN_COUNT);
    }

    private long getLastAppRatingWindowShownLong() {
        return CommonUtils.getLongValue(BaseContext.getBaseContext(), APP_RATING_WINDOW_SHOWN_LONG, 0L);
    }

    /**
     * Opens this package's store listing through the market scheme, or the web listing URL when no
     * activity handles that scheme. Does nothing once the activity is gone.
     */
    private void launchPlaystoreForReview() {

        if (mActivityWeakReference != null && mActivityWeakReference.get() != null) {
            Uri uri = Uri.parse("market://details?id=" + mActivityWeakReference.get().getPackageName());
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            // Opens the store as a separate task and keeps it out of the history, rather than
            // stacking it on this app's back stack.
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

            try {
                mActivityWeakReference.get().startActivity(i);
            } catch (ActivityNotFoundException e) {
                mActivityWeakReference.get().startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + mActivityWeakReference.get().getPackageName())));
            }
        }
    }

    /**
     * Logs the action under a fixed event id; the remaining arguments are passed empty.
     */
    private void sendGoogleAnalyticsEvent(String action) {
        HubbleApplication.getAnalyticsManager().trackUnoCoreEvent(2003L, action, null, null, null, null, -1L);
    }

    private void setAppRatingWindowShownCount(int shownCount) {
        CommonUtils.setSettingValue(BaseContext.getBaseContext(), APP_RATING_WINDOW_SHOWN_COUNT, shownCount);
    }

    private void setLastAppRatingWindowShownLong(long remindLongTime) {
        CommonUtils.setLongValue(BaseContext.getBaseContext(), APP_RATING_WINDOW_SHOWN_LONG, remindLongTime);
    }

    /**
     * switch the dialog layout as each modes are equivilant to different layout
     *
     * @param promoteAppRateMode
     */
    private void switchMode(PromoteAppRateMode promoteAppRateMode) {
        // A request equal to mPromoteAppRateMode changes no views.
        if (promoteAppRateMode != mPromoteAppRateMode) {
            switch (promoteAppRateMode) {
                case RATE_MODE:
                    mRatingWindow.setVisibility(View.VISIBLE);
                    mPositiveRatingWindow.setVisibility(View.GONE);
                    mNegetiveRatingWindow.setVisibility(View.GONE);
                    break;
                case POSITIVE_RATE_MODE:
                    mRatingWindow.setVisibility(View.GONE);
                    mPositiveRatingWindow.setVisibility(View.VISIBLE);
                    mNegetiveRatingWindow.setVisibility(View.GONE);
                    break;
                case NEGETIVE_RATE_MODE:
                    mRatingWindow.setVisibility(View.GONE);
                    mPositiveRatingWindow.setVisibility(View.GONE);
                    mNegetiveRatingWindow.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Marks the close as deliberate before dismissing, so onDismiss skips the Ignored event. When
     * nothing is showing, only the flag changes.
     */
    public void dimissPopup() {
        mIsDismissed = true;
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.promote_app_video_quality:
                sendGoogleAnalyticsEvent("Improve_Quality");
                dimissPopup();
                break;
            case R.id.promote_app_video_content:
                sendGoogleAnalyticsEvent("Improve_Content");
                dimissPopup();
                break;
            case R.id.promote_app_video_duration:
                sendGoogleAnalyticsEvent("Improve_Duration");
                dimissPopup();
                break;
            case R.id.promote_app_ok_sure:
                sendGoogleAnalyticsEvent("Review_Done");
                dimissPopup();
                setAppRatingWindowShownCount((getAppRatingWindowShownCount() + 1));
                launchPlaystoreForReview();
                break;
            case R.id.promote_app_no_thanks:
                sendGoogleAnalyticsEvent("No_Thanks");
                dimissPopup();
                break;
        }
    }

    public void showPopup() {

        // Shows only while the count is at most 1, and either no time is stored or at least 5 days
        // have passed. Example: with count 1 and a last showing 6 days ago, the popup shows and
        // the count becomes 2, which blocks every later call. Math.abs makes a stored time in the
        // future count by its distance too.
        if (getAppRatingWindowShownCount() <= 1 &&
                (getLastAppRatingWindowShownLong() == 0
                        || Math.abs(System.currentTimeMillis() - getLastAppRatingWindowShownLong()) >= TimeUnit.DAYS.toMillis(5))) {

            if (mActivityWeakReference != null && mActivityWeakReference.get() != null) {
                LayoutInflater inflater = (LayoutInflater) mActivityWeakReference.get().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.event_summary_app_rating_window, null);
                mPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A background drawable plus setOutsideTouchable lets a tap outside the popup
                // dismiss it.
                mPopupWindow.setBackgroundDrawable(new ColorDrawable());
                mPopupWindow.setOutsideTouchable(true);
                mRatingWindow = layout.findViewById(R.id.promote_app_rating_window);
                mPositiveRatingWindow = layout.findViewById(R.id.promote_app_rating_window_positive);
                mNegetiveRatingWindow = layout.findViewById(R.id.promote_app_rating_window_negetive);
                final RatingBar ratingBar = layout.findViewById(R.id.promote_app_rating);
                ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    public void onRatingChanged(RatingBar ratingBar, final float rating, boolean fromUser) {
                        // Drops any pending switch, so only the last rating within one second
                        // picks the panel.
                        mHandler.removeCallbacksAndMessages(null);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Ratings of 2 or lower, such as 1.5, pick the negative panel; 2.5
                                // and up pick the positive one.
                                if (rating <= 2) {
                                    switchMode(PromoteAppRateMode.NEGETIVE_RATE_MODE);
                                } else {
                                    switchMode(PromoteAppRateMode.POSITIVE_RATE_MODE);
                                }
                            }
                        }, 1000);
                    }
                });

                layout.findViewById(R.id.promote_app_no_thanks).setOnClickListener(this);
                layout.findViewById(R.id.promote_app_ok_sure).setOnClickListener(this);
                layout.findViewById(R.id.promote_app_video_content).setOnClickListener(this);
                layout.findViewById(R.id.promote_app_video_quality).setOnClickListener(this);
                layout.findViewById(R.id.promote_app_video_duration).setOnClickListener(this);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mPopupWindow.setElevation(5.0f);
                }

                // Focusable so the popup takes input focus, including the back key.
                mPopupWindow.setFocusable(true);
                mPopupWindow.update();
                mPopupWindow.showAtLocation(mActivityWeakReference.get().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                // The count and timestamp are stored only once the popup is shown, so a call
                // without a live activity leaves them unchanged.
                setAppRatingWindowShownCount(getAppRatingWindowShownCount() + 1);
                setLastAppRatingWindowShownLong(System.currentTimeMillis());
                mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Logs Ignored only for closes that did not go through dimissPopup.
                        if (!mIsDismissed) {
                            sendGoogleAnalyticsEvent("Ignored");
                        }

                    }
                });
            }
        }
    }

    /**
     * Panel modes for switchMode; each maps to one of the three layouts inside the popup.
     */
    public enum PromoteAppRateMode {
        RATE_MODE,
        POSITIVE_RATE_MODE,
        NEGETIVE_RATE_MODE
    }
}
