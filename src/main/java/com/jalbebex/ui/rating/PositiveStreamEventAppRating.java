/*
 * Runs a multi-step rating popup for a good streaming session, with four panels in one inflated
 * layout that are swapped in place. showPopup inflates the layout, wires every button and the
 * rating bar to this object, and keeps the four panel views. A star rating moves the popup to
 * either the store-review panel or the improvement panel after a one-second delay. Button clicks
 * then either move to the bandwidth info panel or close the popup, and some of them open the app
 * store or a browser. dismissPopup marks the close as deliberate, so onDismiss can tell it apart
 * from a close made by the system.
 */
package com.jalbebex.ui.rating;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import com.obbetia.carecam.R;
import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.util.SharedPrefUtil;
import com.util.CommonUtils;

import java.lang.ref.WeakReference;

public class PositiveStreamEventAppRating implements View.OnClickListener, RatingBar.OnRatingBarChangeListener, PopupWindow.OnDismissListener {

    /**
     * Set to true once the user agrees to review in the store; StreamEventAppRatingManager reads
     * it and stops offering this popup after that.
     */
    static final String APP_RATING_PLAY_STORE_DONE = "app_rating_play_store_done";

    private WeakReference<Activity> mActivityWeakReference;

    private PopupWindow mPopupWindow;

    private View mRateMode;
    private View mNegetiveRateMode;
    private View mPositiveRateMode;
    private View mBandwidthInfoMode;

    /**
     * RATE_MODE is the star panel shown first, POSITIVE_RATE_MODE asks for a store review,
     * NEGETIVE_RATE_MODE lists things to improve, and INFO_MODE shows bandwidth help.
     */
    public enum PositiveStreamEventMode {RATE_MODE, POSITIVE_RATE_MODE, NEGETIVE_RATE_MODE, INFO_MODE}

    /**
     * Starts as RATE_MODE, which matches the layout as inflated, where the star panel is the
     * visible one.
     */
    private PositiveStreamEventMode mPositiveStreamEventMode = PositiveStreamEventMode.RATE_MODE;

    /**
     * Bound to the main looper so the delayed panel switch runs on the UI thread that owns the
     * views.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Lets onDismiss tell a close made through dismissPopup (true) from one made by the system
     * (still false).
     */
    private boolean mIsDismissed = false;


    public PositiveStreamEventAppRating(WeakReference<Activity> activityWeakReference) {
        super();
        mActivityWeakReference = activityWeakReference;
    }

    /**
     * Static so it can be called without a popup instance; it does nothing if the activity is
     * gone.
     */
    public static void launchPlaystoreForReview(WeakReference<Activity> activityWeakReference) {
        if ((activityWeakReference == null) || (activityWeakReference.get() == null)) return;
        // Targets the store app through the market scheme, using this app's own package name.
        Uri uri = Uri.parse("market://details?id=" + activityWeakReference.get().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // These flags open the store listing as a separate document task that is kept out of
        // history, so returning does not land back on the store page.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            activityWeakReference.get().startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            activityWeakReference.get().startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + activityWeakReference.get().getPackageName())));
        }
    }

    /**
     * Needs showPopup to have run first, because the four panel fields are set only there and
     * would be null before it. It returns early when the requested mode equals the stored mode
     * field.
     */
    private void switchMode(PositiveStreamEventMode positiveStreamEventMode) {
        if(this.mPositiveStreamEventMode == positiveStreamEventMode) {
            return;
        }
        // Each case shows exactly one of the four panels and hides the other three, so only one
        // panel is ever visible.
        switch (positiveStreamEventMode) {
            case RATE_MODE:
                mRateMode.setVisibility(View.VISIBLE);
                mPositiveRateMode.setVisibility(View.GONE);
                mNegetiveRateMode.setVisibility(View.GONE);
                mBandwidthInfoMode.setVisibility(View.GONE);
                break;
            case POSITIVE_RATE_MODE:
                mRateMode.setVisibility(View.GONE);
                mPositiveRateMode.setVisibility(View.VISIBLE);
                mNegetiveRateMode.setVisibility(View.GONE);
                mBandwidthInfoMode.setVisibility(View.GONE);
                break;
            case NEGETIVE_RATE_MODE:
                mRateMode.setVisibility(View.GONE);
                mPositiveRateMode.setVisibility(View.GONE);
                mNegetiveRateMode.setVisibility(View.VISIBLE);
                mBandwidthInfoMode.setVisibility(View.GONE);
                break;
            case INFO_MODE:
                mRateMode.setVisibility(View.GONE);
                mPositiveRateMode.setVisibility(View.GONE);
                mNegetiveRateMode.setVisibility(View.GONE);
                mBandwidthInfoMode.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void dismissPopup() {
        // Must come before dismiss(), because dismiss() calls onDismiss at once and would
        // otherwise count this close as ignored.
        mIsDismissed = true;
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        if ((mActivityWeakReference != null) && (mActivityWeakReference.get() != null)) {
            mActivityWeakReference.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    private void sendGoogleAnalyticsEvent(String label) {
    }

    @Override
    public void onClick(View view) {
        // Closing clicks always call dismissPopup before anything else, so the orientation lock is
        // released even when an activity is started next.
        switch (view.getId()) {
            case R.id.positive_event_app_rating_stars_close:
                dismissPopup();
                sendGoogleAnalyticsEvent("_CLOSED");
                break;

            case R.id.positive_event_app_rating_more_star_no_thanks:
                dismissPopup();
                sendGoogleAnalyticsEvent("_IN_PLAYSTORE_NOTDONE");
                break;

            case R.id.positive_event_app_rating_more_star_ok_sure:
                dismissPopup();
                sendGoogleAnalyticsEvent("_IN_PLAYSTORE_DONE");
                // The flag is stored before the store launch, so it is set even if both store
                // intents fail to start.
                SharedPrefUtil.getInstance().putBoolean(APP_RATING_PLAY_STORE_DONE, true);
                launchPlaystoreForReview(mActivityWeakReference);
                break;

            case R.id.positive_event_app_rating_more_star_close:
                dismissPopup();
                sendGoogleAnalyticsEvent("_CLOSED");
                break;

            // Video, audio and stream-quality complaints go to the bandwidth info panel, while
            // control and time-to-stream complaints just close the popup.
            case R.id.video_quality_rating_video_streaming:
                switchMode(PositiveStreamEventMode.INFO_MODE);
                sendGoogleAnalyticsEvent("_TO_IMPROVE_VIDEO_QUALITY");
                break;

            case R.id.audio_quality_rating_video_streaming:
                switchMode(PositiveStreamEventMode.INFO_MODE);
                sendGoogleAnalyticsEvent("_TO_IMPROVE_AUDIO_QUALITY");
                break;

            case R.id.stream_quality_rating_video_streaming:
                switchMode(PositiveStreamEventMode.INFO_MODE);
                sendGoogleAnalyticsEvent("_TO_IMPROVE_VIDEO_STREAMING_QUALITY");
                break;

            case R.id.stream_control_rating_video_streaming:
                dismissPopup();
                sendGoogleAnalyticsEvent("_TO_IMPROVE_VIDEO_CONTROL");
                break;

            case R.id.time_to_stream_rating_video_streaming:
                dismissPopup();
                sendGoogleAnalyticsEvent("_TO_IMPROVE_TIME_TO_STREAM");
                break;

            case R.id.close_info_img:
            // Two separate close buttons, one on the info panel and one on the improvement panel,
            // share the same handling.
            case R.id.close_rating_video_streaming:
                dismissPopup();
                sendGoogleAnalyticsEvent("_CLOSED");
                break;

            case R.id.speedtest_link:
                dismissPopup();
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.speedtest.net"));
                // The popup is closed even when the activity is gone; only the browser launch is
                // skipped then.
                if ((mActivityWeakReference != null) && (mActivityWeakReference.get() != null)) {
                    mActivityWeakReference.get().startActivity(browserIntent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Every rating change is debounced. The pending switch is cancelled, and a new one is posted
     * for one second later, so only the last value set within that second takes effect.
     */
    @Override
    public void onRatingChanged(RatingBar ratingBar, final float rating, boolean fromUser) {
        // A null token removes every pending callback on this handler, which here can only be an
        // earlier panel switch.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // For example, 3.0 or 2.5 stars lead to the improvement panel, and 3.5 or more
                // lead to the store-review panel.
                if (rating <= 3.0f) {
                    switchMode(PositiveStreamEventMode.NEGETIVE_RATE_MODE);
                } else {
                    switchMode(PositiveStreamEventMode.POSITIVE_RATE_MODE);
                }
            }
        }, 1000);
    }

    /**
     * Builds a new PopupWindow on each call and replaces the field without closing any earlier
     * one.
     */
    public void showPopup() {
        if ((mActivityWeakReference == null) || (mActivityWeakReference.get() == null)) return;

        // The layout is inflated with a null parent, so the root's layout params are ignored and
        // the window size set below applies instead.
        LayoutInflater layoutInflater = (LayoutInflater) mActivityWeakReference.get().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.positive_stream_event_app_rating, null);

        mActivityWeakReference.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Full width and content height, placed at the bottom of the decor view by showAtLocation
        // below.
        mPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        // Touches outside the window are not sent to it, so only this popup's own buttons close
        // it.
        mPopupWindow.setOutsideTouchable(false);

        ((RatingBar) view.findViewById(R.id.positive_event_app_rating_stars_ratingbar)).setOnRatingBarChangeListener(this);

        view.findViewById(R.id.positive_event_app_rating_stars_close).setOnClickListener(this);

        view.findViewById(R.id.positive_event_app_rating_more_star_no_thanks).setOnClickListener(this);
        view.findViewById(R.id.positive_event_app_rating_more_star_ok_sure).setOnClickListener(this);
        view.findViewById(R.id.positive_event_app_rating_more_star_close).setOnClickListener(this);

        view.findViewById(R.id.video_quality_rating_video_streaming).setOnClickListener(this);
        view.findViewById(R.id.audio_quality_rating_video_streaming).setOnClickListener(this);
        view.findViewById(R.id.stream_quality_rating_video_streaming).setOnClickListener(this);
        view.findViewById(R.id.stream_control_rating_video_streaming).setOnClickListener(this);
        view.findViewById(R.id.time_to_stream_rating_video_streaming).setOnClickListener(this);
        view.findViewById(R.id.close_rating_video_streaming).setOnClickListener(this);
        view.findViewById(R.id.close_info_img).setOnClickListener(this);
        view.findViewById(R.id.speedtest_link).setOnClickListener(this);

        // These four fields exist only from here on, and switchMode depends on them.
        mRateMode = view.findViewById(R.id.positive_stream_event_app_rating_one);
        mPositiveRateMode = view.findViewById(R.id.positive_stream_event_app_rating_two);
        mNegetiveRateMode = view.findViewById(R.id.positive_stream_event_app_rating_three);
        mBandwidthInfoMode = view.findViewById(R.id.positive_stream_event_bandwidth_info);

        // Without this listener, onDismiss would not run when the system closes the window.
        mPopupWindow.setOnDismissListener(this);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mPopupWindow.setElevation(5.0f);
        }
        mPopupWindow.update();
        mPopupWindow.showAtLocation(mActivityWeakReference.get().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Saving the show time pushes back the next possible prompt by 15 days, even if the user
        // never rates.
        CommonUtils.setLongValue(BaseContext.getBaseContext(), StreamEventAppRatingManager.APP_STREAMING_WINDOW_APP_RATING_SHOWN_TIME_LONG, System.currentTimeMillis());

    }

    @Override
    public void onDismiss() {
        // A false flag means the window was closed by something other than dismissPopup.
        if (!mIsDismissed) {
            //send event when the popup was dismissed without going through dismissPopup()
            sendGoogleAnalyticsEvent("_IGNORED");
        }
    }
}
