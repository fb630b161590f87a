/*
 * Decides when to show a bottom popup that asks whether a tracker or SmartZone feature helped. The
 * answer then leads either to a Play Store rating prompt or to a set of toggle buttons, whose
 * choices are collected as tag strings. The public show…Feedback methods read persisted counters
 * and flags through SharedPrefUtil and thresholds from Firebase Remote Config, set mType and
 * mPopUpColor, and open the popup through setUpInitialFeedbackDialog. Later steps run from
 * onClick, which changes the same popup in place: yes goes to
 * showPositiveFeedBackOrPlayStoreFeedback, no goes to showNegativeFeedBack, and the option buttons
 * fill mFeedback. dismissDialog closes whatever is still open.
 */
package com.jalbebex.ui.rating;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetia.carecam.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.util.FirebaseRemoteConfigUtil;
import com.jalbebex.util.SharedPrefUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Shows the in-app rating and feedback popups.
 */
public class AppRatingFeedbackUtil implements View.OnClickListener, RatingBar.OnRatingBarChangeListener, PopupWindow.OnDismissListener {

    private final String TAG = AppRatingFeedbackUtil.class.getName();
    /**
     * Persisted key for the count that each tracker schedule compares against the remote
     * thresholds. If the stored value is 0 or the key is absent, all four tracker methods show
     * nothing, because each of them requires a non-zero count.
     */
    public static final String APP_RATING_TRACKER_COUNT = "app_rating_tracker_count";
    /**
     * Set when the user accepts the store prompt. Once it is true, a positive answer skips the
     * store prompt and goes straight to the option buttons.
     */
    public static final String APP_RATING_PLAYSTORE_DONE = "app_rating_play_store_done";
    /**
     * Set when the SmartZone question is answered with yes or no. While it is true,
     * showSmartZoneFeedback shows nothing, whatever the event code or the time since it was last
     * shown.
     */
    public static final String APP_RATING_SMARTZONE_FEEDBACK_DONE = "app_rating_smartzone_feedback_done";
    /**
     * Inflates every popup and option layout. It is taken from BaseContext in the constructor, not
     * from the activity.
     */
    private LayoutInflater mInflater;
    /**
     * The activity is held only weakly. The show paths call get() on it to anchor the popup and to
     * build the comment dialog, so they expect the activity to still be alive when they run.
     */
    private WeakReference<Activity> mActivityWeakReference;
    /**
     * Values for mYesViewType. FEEDBACK means the popup's yes/no buttons answer the feature
     * question. PLAYSTORE means the same buttons answer the store rating prompt.
     */
    private final int YES_VIEW_TYPE_FEEDBACK = 0;
    private final int YES_VIEW_TYPE_PLAYSTORE = 1;
    /**
     * Values for mPopUpColor. Tracker popups get blue text, the dual-button selector backgrounds
     * and the rating close icon. App-colored popups keep the defaults from the layouts.
     */
    private final int COLOR_TRACKER = 0;
    private final int COLOR_APP = 1;
    /**
     * Values for mFeedbackType. Option three maps to a different tag depending on which value is
     * current, because its label differs between the positive and negative views.
     */
    private final String FEEDBACK_POSITIVE = "POSITIVE";
    private final String FEEDBACK_NEGATIVE = "NEGATIVE";
    /**
     * The one popup in use. Each setUpInitialFeedbackDialog call replaces it; later steps swap the
     * content inside its frame rather than open a new window.
     */
    private PopupWindow mPopupWindow;
    /**
     * Comment dialog opened from option five. It is kept in a field so that both its done button
     * and dismissDialog can close it.
     */
    private AlertDialog mAlertCommentDialog;
    private ImageView mClose;
    /**
     * Starts at FEEDBACK and is reset to it for every new popup. It switches to PLAYSTORE only
     * when the store prompt replaces the question, which changes what the next yes or no click
     * does.
     */
    private int mYesViewType = YES_VIEW_TYPE_FEEDBACK;
    /**
     * Set by the yes or no click before the follow-up view is built. Option three reads it to pick
     * its tag.
     */
    private String mFeedbackType = FEEDBACK_POSITIVE;
    private int mPopUpColor = COLOR_APP;
    /**
     * Text typed in the comment dialog. It stays null until done is pressed, and it is cleared
     * whenever a new popup or a new comment dialog is set up.
     */
    private String mFeedbackCommentText;

    /**
     * Tags of the option buttons currently selected. Each toggle adds or removes its own tag, so
     * the list tracks the selection. It is emptied for every new popup, and submit refuses to
     * close the popup while it is empty.
     */
    private List<String> mFeedback = new ArrayList<>();
    /**
     * Source of the first-count, repeat-count and repeat-day thresholds that the four tracker
     * schedules read.
     */
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    //UI components
    private Button mFeedbackOne, mFeedbackTwo, mFeedbackThree, mFeedbackFour, mFeedbackFive, mFeedbackSubmit;
    /**
     * Header of the option view. The negative and positive branches set its text after
     * setupFeedBackView has inflated it.
     */
    private TextView mTextViewHeader;

    /**
     * The feature a popup asks about. It selects the preference keys written on an answer, the
     * option labels, and the tag prefix each option records.
     */
    public enum AppFeedBackType {
        TRACKER_GROWTH,
        TRACKER_FEEDING,
        TRACKER_DIAPER,
        TRACKER_PUMPING,
        BABY_CONTENT,
        SMARTZONE;
    }

    /**
     * Set by each public show method before the popup opens. onClick and both follow-up views
     * switch on it, so it must hold the type of the popup on screen.
     */
    private AppFeedBackType mType;

    /**
     * Per-tracker done flags, written when the question is answered with yes or no. While a flag
     * is set, that tracker's schedule shows nothing. Closing the popup with the close icon does
     * not write them.
     */
    private final String APP_RATING_GROWTH_FEEDBACK_DONE = "app_rating_growth_feedback_done";
    private final String APP_RATING_FEEDING_FEEDBACK_DONE = "app_rating_feeding_feedback_done";
    private final String APP_RATING_DIAPER_FEEDBACK_DONE = "app_rating_diaper_feedback_done";
    private final String APP_RATING_PUMPING_FEEDBACK_DONE = "app_rating_pumping_feedback_done";
    private final String APP_RATING_BABY_CONTENT_FEEDBACK_DONE = "app_rating_baby_content_feedback_done";

    /**
     * First-count flags. One is set once its tracker's popup was shown because the tracker count
     * matched the shared first threshold exactly, so that equality trigger fires at most once per
     * tracker.
     */
    private final String APP_RATING_GROWTH_FEEDBACK_COUNT_CHECK_FIRST = "app_rating_growth_feedback_count_check_first";
    private final String APP_RATING_FEEDING_FEEDBACK_COUNT_CHECK_FIRST = "app_rating_feeding_feedback_count_check_first";
    private final String APP_RATING_DIAPER_FEEDBACK_COUNT_CHECK_FIRST = "app_rating_diaper_feedback_count_check_first";
    private final String APP_RATING_PUMPING_FEEDBACK_COUNT_CHECK_FIRST = "app_rating_pumping_feedback_count_check_first";

    /**
     * Repeat-count flags. One is set once its tracker's popup was shown because the count reached
     * that tracker's repeat threshold. The same write also sets the first-count flag, which leaves
     * only the day interval as a trigger.
     */
    private final String APP_RATING_GROWTH_FEEDBACK_COUNT_CHECK_SECOND = "app_rating_growth_feedback_count_check_second";
    private final String APP_RATING_FEEDING_FEEDBACK_COUNT_CHECK_SECOND = "app_rating_feeding_feedback_count_check_second";
    private final String APP_RATING_DIAPER_FEEDBACK_COUNT_CHECK_SECOND = "app_rating_diaper_feedback_count_check_second";
    private final String APP_RATING_PUMPING_FEEDBACK_COUNT_CHECK_SECOND = "app_rating_pumping_feedback_count_check_second";

    /**
     * Epoch-millisecond time of the last popup for each feature. The trackers compare the elapsed
     * time with their configured number of days; SmartZone compares it with one day.
     */
    private final String APP_RATING_GROWTH_FEEDBACK_LAST_SHOWN = "app_rating_growth_feedback_last_shown";
    private final String APP_RATING_FEEDING_FEEDBACK_LAST_SHOWN = "app_rating_feeding_feedback_last_shown";
    private final String APP_RATING_DIAPER_FEEDBACK_LAST_SHOWN = "app_rating_diaper_feedback_last_shown";
    private final String APP_RATING_PUMPING_FEEDBACK_LAST_SHOWN = "app_rating_pumping_feedback_last_shown";
    private final String APP_RATING_SMARTZONE_FEEDBACK_LAST_SHOWN = "app_rating_smartzone_feedback_last_shown";

    /**
     * Only stores the activity reference and looks up the inflater and the shared remote config
     * instance. Nothing is shown until one of the public show methods runs.
     */
    public AppRatingFeedbackUtil(WeakReference<Activity> activityWeakReference) {

        mInflater = (LayoutInflater) BaseContext.getBaseContext().getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        mActivityWeakReference = activityWeakReference;
        mFirebaseRemoteConfig = FirebaseRemoteConfigUtil.getInstance().getFirebaseRemoteConfig();
    }

    /**
     * Opens this app's store listing, or does nothing when the weak reference is null or the
     * activity is gone. The market-scheme intent is tried first. If no installed app handles it,
     * ActivityNotFoundException leads to opening the web listing for the same package instead.
     */
    private void launchPlaystoreForReview() {

        if (mActivityWeakReference != null && mActivityWeakReference.get() != null) {
            Uri uri = Uri.parse("market://details?id=" + mActivityWeakReference.get().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NO_HISTORY keeps the store page off the back stack. MULTIPLE_TASK together with
            // NEW_DOCUMENT opens it as its own document task instead of stacking it inside this
            // app's task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            try {
                mActivityWeakReference.get().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                //Fall back to the Play Store web page
                mActivityWeakReference.get().startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + mActivityWeakReference.get().getPackageName())));
            }
        }
    }

    /**
     * Builds and shows a fresh question popup: it clears the previous choices and comment,
     * inflates the outer layout, places the yes/no view in its frame, inserts desc into the
     * message, and anchors the window at the bottom of the activity. It reads mPopUpColor, so
     * callers set it first. It resets mYesViewType so that the buttons answer the question rather
     * than the store prompt.
     */
    private void setUpInitialFeedbackDialog(String desc) {
        // Starts each popup with no tags, so the submit check reflects only this popup's choices
        // and not those of an earlier one.
        mFeedback.clear();
        mFeedbackCommentText = null;
        View feedbackView = mInflater.inflate(R.layout.app_rating_layout, null);
        mPopupWindow = new PopupWindow(
                feedbackView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );

        // The popup resizes when the soft keyboard is up instead of sitting behind it.
        // INPUT_METHOD_NEEDED below lets it interact with the input method.
        mPopupWindow.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mPopupWindow.setInputMethodMode(
                PopupWindow.INPUT_METHOD_NEEDED);

        // Elevation for Popup
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The value set just before showing replaces this one, so the popup is shown with that
            // later elevation.
            mPopupWindow.setElevation(10);
        }

        // Not focusable, so the back key and touches outside the popup go to the activity
        // underneath. Together with setOutsideTouchable(false), an outside tap does not close it.
        mPopupWindow.setFocusable(false);


        FrameLayout frameLayout = feedbackView.findViewById(R.id.app_rating_parent_layout);
        // This same yes/no view later becomes the store prompt.
        // showPositiveFeedBackOrPlayStoreFeedback finds its children again by these same ids, so
        // the ids must stay in step with that method.
        View yesView = mInflater.inflate(R.layout.positive_event_app_rating_more_star, null);
        frameLayout.addView(yesView);

        TextView descText = yesView.findViewById(R.id.positive_event_app_rating_more_star_desc);
        // desc fills the formatted message resource. The tracker methods pass their tracker
        // message and SmartZone passes its feature name, so one layout serves every type.
        descText.setText(BaseContext.getBaseContext().getString(R.string.rating_feedback_msg_one, desc));

        View title = yesView.findViewById(R.id.positive_event_app_rating_more_star_title);
        // The title stays hidden while the popup asks the question; only the store prompt makes it
        // visible.
        title.setVisibility(View.GONE);

        Button notSure = yesView.findViewById(R.id.positive_event_app_rating_more_star_no_thanks);
        notSure.setText(BaseContext.getBaseContext().getString(R.string.No));
        // The yes button, the no button and the close icon all route to onClick, which tells them
        // apart by view id. Their texts are set here because the store prompt later overwrites
        // them on the same views.
        notSure.setOnClickListener(this);
        Button ok = yesView.findViewById(R.id.positive_event_app_rating_more_star_ok_sure);
        ok.setText(BaseContext.getBaseContext().getString(R.string.yes));
        ok.setOnClickListener(this);

        ImageView close = yesView.findViewById(R.id.positive_event_app_rating_more_star_close);
        close.setOnClickListener(this);

        // Tracker popups restyle the text, buttons and close icon. App-colored popups skip this
        // block and keep the layout's own look.
        if (mPopUpColor == COLOR_TRACKER) {
            //Changing colors for event
            descText.setTextColor(BaseContext.getBaseContext().getResources().getColor(R.color.colorBluePrimaryDark));
            ColorStateList csl = BaseContext.getBaseContext().getResources().getColorStateList(R.color.button_text_selector);

            ok.setBackground(BaseContext.getBaseContext().getResources().getDrawable(R.drawable.rounded_dual_button_selector));
            notSure.setBackground(BaseContext.getBaseContext().getResources().getDrawable(R.drawable.rounded_dual_button_selector));

            ok.setTextColor(csl);
            notSure.setTextColor(csl);
            // Marks yes as selected, so the selector drawable and text colors draw it as the
            // highlighted choice next to the unselected no.
            ok.setSelected(true);
            close.setImageResource(R.drawable.close_rating);
        }

        mYesViewType = YES_VIEW_TYPE_FEEDBACK;
        // Outside touches don't close the popup. It closes through the close icons, a non-empty
        // submit, either answer on the store prompt, or dismissDialog.
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setOnDismissListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mPopupWindow.setElevation(5);
        }

        mPopupWindow.update();
        mPopupWindow.dismiss();
        // Anchored at the bottom of the activity's decor view with no offset, as full width and
        // content height. The activity reference must still be live here, since get() is used
        // directly.
        mPopupWindow.showAtLocation(mActivityWeakReference.get().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Replaces the yes/no view inside the existing popup with a freshly inflated option view, and
     * routes its five options, submit and close to onClick. Because the view is inflated fresh,
     * every option starts unselected and visible; callers then set the header and labels and hide
     * unused options. It reads mPopupWindow's content, so setUpInitialFeedbackDialog must have run
     * first.
     */
    private void setupFeedBackView() {
        // Replace the popup content with the feedback options
        FrameLayout frameLayout = mPopupWindow.getContentView().findViewById(R.id.app_rating_parent_layout);
        // Removing the yes/no view first leaves only the option view in the frame, so the old
        // yes/no ids no longer match clickable views.
        frameLayout.removeAllViews();
        View dataEntryFeedback = mInflater.inflate(R.layout.tracker_feedback_layout, null);
        frameLayout.addView(dataEntryFeedback);

        //UI components
        mTextViewHeader = dataEntryFeedback.findViewById(R.id.feedback_header);
        // The button fields are reassigned on every call, so onClick always toggles the buttons of
        // the option view on screen.
        mFeedbackOne = dataEntryFeedback.findViewById(R.id.feedback_one);
        mFeedbackTwo = dataEntryFeedback.findViewById(R.id.feedback_two);
        mFeedbackThree = dataEntryFeedback.findViewById(R.id.feedback_three);
        mFeedbackFour = dataEntryFeedback.findViewById(R.id.feedback_four);
        mFeedbackFive = dataEntryFeedback.findViewById(R.id.feedback_five);
        mFeedbackSubmit = dataEntryFeedback.findViewById(R.id.feedback_submit);

        mClose = dataEntryFeedback.findViewById(R.id.close_feedback);

        mFeedbackOne.setOnClickListener(this);
        mFeedbackTwo.setOnClickListener(this);
        mFeedbackThree.setOnClickListener(this);
        mFeedbackFour.setOnClickListener(this);
        mFeedbackFive.setOnClickListener(this);
        mFeedbackSubmit.setOnClickListener(this);
        mClose.setOnClickListener(this);

        // Submit is drawn as the highlighted button. onClick toggles this state only on a submit
        // that has tags.
        mFeedbackSubmit.setSelected(true);

        // Same tracker restyling as the question view, applied to all six buttons, the header and
        // the close icon.
        if (mPopUpColor == COLOR_TRACKER) {
            //Changing colors for event
            ColorStateList csl = BaseContext.getBaseContext().getResources().getColorStateList(R.color.button_text_selector);

            mFeedbackOne.setBackground(BaseContext.getBaseContext().getResources().getDrawable(R.drawable.rounded_dual_button_selector));
            mFeedbackTwo.setBackground(BaseContext.getBaseContext().getResources().getDrawable(R.drawable.rounded_dual_button_selector));
            mFeedbackThree.setBackground(BaseContext.getBaseContext().getResources().getDrawable(R.drawable.rounded_dual_button_selector));
            mFeedbackFour.setBackground(BaseContext.getBaseContext().getResources().getDrawable(R.drawable.rounded_dual_button_selector));
            mFeedbackFive.setBackground(BaseContext.getBaseContext().getResources().getDrawable(R.drawable.rounded_dual_button_selector));
            mFeedbackSubmit.setBackground(BaseContext.getBaseContext().getResources().getDrawable(R.drawable.rounded_dual_button_selector));

            mFeedbackOne.setTextColor(csl);
            mFeedbackTwo.setTextColor(csl);
            mFeedbackThree.setTextColor(csl);
            mFeedbackFour.setTextColor(csl);
            mFeedbackFive.setTextColor(csl);
            mFeedbackSubmit.setTextColor(csl);
            mTextViewHeader.setTextColor(BaseContext.getBaseContext().getResources().getColor(R.color.colorBluePrimaryDark));
            mClose.setImageResource(R.drawable.close_rating);
        }

    }

    /**
     * Shows the question with contentTitle. It leaves mType and mPopUpColor as they were, so later
     * clicks follow whatever type was set last.
     */
    private void showBabyContentFeedback(String contentTitle) {
        setUpInitialFeedbackDialog(contentTitle);
    }

    /**
     * The single click handler for every button in the popup; it dispatches on view id. The yes/no
     * ids mean different things depending on mYesViewType. The option ids record tags whose text
     * depends on mType, and for option three also on mFeedbackType.
     */
    @Override
    public void onClick(final View view) {

        switch (view.getId()) {
            // In FEEDBACK mode, yes records a positive answer and moves on. In PLAYSTORE mode, it
            // closes the popup, stores the store flag, and opens the store listing.
            case R.id.positive_event_app_rating_more_star_ok_sure:
                if (mYesViewType != YES_VIEW_TYPE_PLAYSTORE) {
                    mFeedbackType = FEEDBACK_POSITIVE;
                    showPositiveFeedBackOrPlayStoreFeedback();
                } else {
                    mPopupWindow.dismiss();
                    // The flag is stored before the store is launched, so the prompt is not
                    // offered again even if the user leaves the store page without rating.
                    SharedPrefUtil.getInstance().putBoolean(APP_RATING_PLAYSTORE_DONE, true);
                    launchPlaystoreForReview();
                }
                break;

            // In FEEDBACK mode, no records a negative answer and shows the improvement options. On
            // the store prompt it only closes the popup and leaves the store flag unset, so a
            // later positive answer offers the prompt again.
            case R.id.positive_event_app_rating_more_star_no_thanks:
                if (mYesViewType != YES_VIEW_TYPE_PLAYSTORE) {
                    mFeedbackType = FEEDBACK_NEGATIVE;
                    showNegativeFeedBack();
                } else {
                    mPopupWindow.dismiss();
                }
                break;
            case R.id.feedback_one:
                // Each option toggles its own selected state, and the list edit below follows the
                // new state. Example: the first tap on option one in a growth popup selects it and
                // adds the growth tips tag; a second tap deselects it and removes that tag again.
                mFeedbackOne.setSelected(!mFeedbackOne.isSelected());
                // Each switch on mType covers only the constants it lists. A type it doesn't list
                // toggles the button without changing the list.
                switch (mType) {
                    case TRACKER_GROWTH:
                        if (mFeedbackOne.isSelected()) {
                            mFeedback.add("_GROWTH_TIPS");
                        } else {
                            mFeedback.remove("_GROWTH_TIPS");
                        }
                        break;
                    case TRACKER_PUMPING:
                        if (mFeedbackOne.isSelected()) {
                            mFeedback.add("_PUMPING_TIPS");
                        } else {
                            mFeedback.remove("_PUMPING_TIPS");
                        }
                        break;
                    case TRACKER_FEEDING:
                        if (mFeedbackOne.isSelected()) {
                            mFeedback.add("_FEEDING_TIPS");
                        } else {
                            mFeedback.remove("_FEEDING_TIPS");
                        }
                        break;
                    case TRACKER_DIAPER:
                        if (mFeedbackOne.isSelected()) {
                            mFeedback.add("_DIAPER_TIPS");
                        } else {
                            mFeedback.remove("_DIAPER_TIPS");
                        }
                        break;
                    case SMARTZONE:
                        if (mFeedbackOne.isSelected()) {
                            mFeedback.add("_SMARTZONE_ACCURACY");
                        } else {
                            mFeedback.remove("_SMARTZONE_ACCURACY");
                        }
                        break;
                }
                break;
            case R.id.feedback_two:
                // Option two records the tracker's analysis tag, or for SmartZone its timing tag,
                // with the same add-on-select and remove-on-deselect pattern as option one.
                mFeedbackTwo.setSelected(!mFeedbackTwo.isSelected());
                switch (mType) {
                    case TRACKER_GROWTH:
                        if (mFeedbackTwo.isSelected()) {
                            mFeedback.add("_GROWTH_ANALYSIS");
                        } else {
                            mFeedback.remove("_GROWTH_ANALYSIS");
                        }
                        break;
                    case TRACKER_PUMPING:
                        if (mFeedbackTwo.isSelected()) {
                            mFeedback.add("_PUMPING_ANALYSIS");
                        } else {
                            mFeedback.remove("_PUMPING_ANALYSIS");
                        }
                        break;
                    case TRACKER_FEEDING:
                        if (mFeedbackTwo.isSelected()) {
                            mFeedback.add("_FEEDING_ANALYSIS");
                        } else {
                            mFeedback.remove("_FEEDING_ANALYSIS");
                        }
                        break;
                    case TRACKER_DIAPER:
                        if (mFeedbackTwo.isSelected()) {
                            mFeedback.add("_DIAPER_ANALYSIS");
                        } else {
                            mFeedback.remove("_DIAPER_ANALYSIS");
                        }
                        break;
                    case SMARTZONE:
                        if (mFeedbackTwo.isSelected()) {
                            mFeedback.add("_SMARTZONE_TIMING");
                        } else {
                            mFeedback.remove("_SMARTZONE_TIMING");
                        }
                        break;
                }
                break;
            case R.id.feedback_three:
                // Option three's label differs between the positive and negative views, so its tag
                // follows mFeedbackType to match the label. For growth, the positive view shows
                // reminder and the negative view shows input. Pumping, feeding and diaper have
                // these the other way round.
                mFeedbackThree.setSelected(!mFeedbackThree.isSelected());
                switch (mType) {
                    case TRACKER_GROWTH:
                        if (mFeedbackType.equalsIgnoreCase(FEEDBACK_POSITIVE)) {
                            if (mFeedbackThree.isSelected()) {
                                mFeedback.add("_GROWTH_REMINDER");
                            } else {
                                mFeedback.remove("_GROWTH_REMINDER");
                            }
                        } else {
                            if (mFeedbackThree.isSelected()) {
                                mFeedback.add("_GROWTH_QUICK_INPUT");
                            } else {
                                mFeedback.remove("_GROWTH_QUICK_INPUT");
                            }
                        }
                        break;
                    case TRACKER_PUMPING:
                        if (mFeedbackType.equalsIgnoreCase(FEEDBACK_POSITIVE)) {
                            if (mFeedbackThree.isSelected()) {
                                mFeedback.add("_PUMPING_QUICK_INPUT");
                            } else {
                                mFeedback.remove("_PUMPING_QUICK_INPUT");
                            }
                        } else {
                            if (mFeedbackThree.isSelected()) {
                                mFeedback.add("_PUMPING_REMINDER");
                            } else {
                                mFeedback.remove("_PUMPING_REMINDER");
                            }
                        }
                        break;
                    case TRACKER_FEEDING:
                        if (mFeedbackType.equalsIgnoreCase(FEEDBACK_POSITIVE)) {
                            if (mFeedbackThree.isSelected()) {
                                mFeedback.add("_FEEDING_QUICK_INPUT");
                            } else {
                                mFeedback.remove("_FEEDING_QUICK_INPUT");
                            }
                        } else {
                            if (mFeedbackThree.isSelected()) {
                                mFeedback.add("_FEEDING_REMINDER");
                            } else {
                                mFeedback.remove("_FEEDING_REMINDER");
                            }
                        }
                        break;
                    case TRACKER_DIAPER:
                        if (mFeedbackType.equalsIgnoreCase(FEEDBACK_POSITIVE)) {
                            if (mFeedbackThree.isSelected()) {
                                mFeedback.add("_DIAPER_QUICK_INPUT");
                            } else {
                                mFeedback.remove("_DIAPER_QUICK_INPUT");
                            }
                        } else {
                            if (mFeedbackThree.isSelected()) {
                                mFeedback.add("_DIAPER_REMINDER");
                            } else {
                                mFeedback.remove("_DIAPER_REMINDER");
                            }
                        }
                        break;
                    case SMARTZONE:
                        // For SmartZone, a positive answer records the setup tag, and a negative
                        // answer records the multiple-zone tag that the negative view shows on
                        // this button.
                        if (mFeedbackType.equalsIgnoreCase(FEEDBACK_POSITIVE)) {
                            if (mFeedbackThree.isSelected()) {
                                mFeedback.add("_SMARTZONE_SETUP");
                            } else {
                                mFeedback.remove("_SMARTZONE_SETUP");
                            }
                        } else {
                            if (mFeedbackThree.isSelected()) {
                                mFeedback.add("_SMARTZONE_MULTIPLE_ZONE_SUPPORT");
                            } else {
                                mFeedback.remove("_SMARTZONE_MULTIPLE_ZONE_SUPPORT");
                            }
                        }
                        break;
                }
                break;
            case R.id.feedback_four:
                // Only the feeding views show option four (food options), so only feeding records
                // a tag. The other listed types just toggle the button.
                mFeedbackFour.setSelected(!mFeedbackFour.isSelected());
                switch (mType) {
                    case TRACKER_GROWTH:
                        break;
                    case TRACKER_PUMPING:
                        break;
                    case TRACKER_FEEDING:
                        if (mFeedbackFour.isSelected()) {
                            mFeedback.add("_FEEDING_FOOD_OPTION");
                        } else {
                            mFeedback.remove("_FEEDING_FOOD_OPTION");
                        }
                        break;
                    case TRACKER_DIAPER:
                        break;
                }
                break;
            case R.id.feedback_five:
                // Selecting option five also opens the comment dialog. Deselecting it removes the
                // tag but keeps any comment already typed, until a later selection opens a new
                // dialog and clears the comment.
                mFeedbackFive.setSelected(!mFeedbackFive.isSelected());
                if (mFeedbackFive.isSelected()) {
                    showFeedBackCommentOption();
                }
                switch (mType) {
                    case TRACKER_GROWTH:
                        if (mFeedbackFive.isSelected()) {
                            mFeedback.add("_GROWTH_COMMENT_");
                        } else {
                            mFeedback.remove("_GROWTH_COMMENT_");
                        }
                        break;
                    case TRACKER_PUMPING:
                        if (mFeedbackFive.isSelected()) {
                            mFeedback.add("_PUMPING_COMMENT_");
                        } else {
                            mFeedback.remove("_PUMPING_COMMENT_");
                        }
                        break;
                    case TRACKER_FEEDING:
                        if (mFeedbackFive.isSelected()) {
                            mFeedback.add("_FEEDING_COMMENT_");
                        } else {
                            mFeedback.remove("_FEEDING_COMMENT_");
                        }
                        break;
                    case TRACKER_DIAPER:
                        if (mFeedbackFive.isSelected()) {
                            mFeedback.add("_DIAPER_COMMENT_");
                        } else {
                            mFeedback.remove("_DIAPER_COMMENT_");
                        }
                        break;
                    case SMARTZONE:
                        if (mFeedbackFive.isSelected()) {
                            mFeedback.add("_SMARTZONE_COMMENT_");
                        } else {
                            mFeedback.remove("_SMARTZONE_COMMENT_");
                        }
                        break;
                }
                break;
            case R.id.feedback_submit:
                // Submit needs at least one tag. With none, a long toast asks for a choice and the
                // popup stays open; otherwise the popup closes.
                if (mFeedback.size() == 0) {
                    Toast.makeText(BaseContext.getBaseContext(), BaseContext.getBaseContext().getString(R.string.feedback_validation_msg), Toast.LENGTH_LONG).show();
                } else {
                    mFeedbackSubmit.setSelected(!mFeedbackSubmit.isSelected());
                    mPopupWindow.dismiss();
                }
                break;
            // Both close icons only dismiss the popup. No done flag is written here, so a popup
            // closed this way can return when its schedule next passes.
            case R.id.close_feedback:
            case R.id.positive_event_app_rating_more_star_close:
                mPopupWindow.dismiss();
                break;

        }
    }

    /**
     * Opens a modal dialog with a text field over the activity. Pressing done copies the text into
     * mFeedbackCommentText and closes the dialog. Back presses and outside touches don't close it,
     * so done or dismissDialog is the way out.
     */
    private void showFeedBackCommentOption() {
        // Clears the old comment and dialog reference, so a new dialog never carries earlier text.
        mFeedbackCommentText = null;
        mAlertCommentDialog = null;
        // The builder uses the live activity from the weak reference, because a dialog needs an
        // activity window to attach to.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivityWeakReference.get());
        LayoutInflater inflater = (LayoutInflater) BaseContext.getBaseContext().getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        View layoutView = inflater.inflate(R.layout.feedback_comment, null);
        builder.setView(layoutView);
        TextView text = layoutView.findViewById(R.id.feedback_comment_title);
        EditText edittext = layoutView.findViewById(R.id.feedback_comment_et);
        Button done = layoutView.findViewById(R.id.feedback_done);
        done.setSelected(true);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mAlertCommentDialog is read when done is clicked. It is assigned below before
                // show(), so it is set by the time a click can arrive.
                mFeedbackCommentText = edittext.getText().toString();
                mAlertCommentDialog.dismiss();
            }
        });
        if (mPopUpColor == COLOR_TRACKER) {
            //Changing colors for event
            text.setTextColor(BaseContext.getBaseContext().getResources().getColor(R.color.colorBluePrimaryDark));
            edittext.setTextColor(BaseContext.getBaseContext().getResources().getColor(R.color.colorBluePrimaryDark));
            ColorStateList csl = BaseContext.getBaseContext().getResources().getColorStateList(R.color.button_text_selector);
            done.setBackground(BaseContext.getBaseContext().getResources().getDrawable(R.drawable.rounded_dual_button_selector));
            done.setTextColor(csl);
        }

        builder.setCancelable(false);
        mAlertCommentDialog = builder.create();
        mAlertCommentDialog.setCanceledOnTouchOutside(false);
        mAlertCommentDialog.show();
    }

    /**
     * Marks the current type as answered, then turns the popup into the "what can be improved"
     * options, labelled for mType. Option four stays visible only for feeding. For example, a
     * diaper popup gets nappy tips, nappy tracker analysis, nappy tracker reminder and others, and
     * each of these maps to a tag in onClick.
     */
    private void showNegativeFeedBack() {
        setupFeedBackView();
        mTextViewHeader.setText(BaseContext.getBaseContext().getString(R.string.what_can_be_improved));

        switch (mType) {
            case TRACKER_GROWTH:
                // The done flag is written when the option view appears, not on submit, so closing
                // the options without choosing still counts as answered.
                SharedPrefUtil.getInstance().putBoolean(APP_RATING_GROWTH_FEEDBACK_DONE, true);
                mFeedbackOne.setText(BaseContext.getBaseContext().getString(R.string.growth_tips));
                mFeedbackTwo.setText(BaseContext.getBaseContext().getString(R.string.growth_tracker) + " " + BaseContext.getBaseContext().getString(R.string.rating_feedback_analysis));
                mFeedbackThree.setText(BaseContext.getBaseContext().getString(R.string.growth_tracker) + " " + BaseContext.getBaseContext().getString(R.string.rating_feedback_input));
                mFeedbackFour.setVisibility(View.GONE);
                mFeedbackFive.setText(BaseContext.getBaseContext().getString(R.string.others));
                break;
            case TRACKER_PUMPING:
                SharedPrefUtil.getInstance().putBoolean(APP_RATING_PUMPING_FEEDBACK_DONE, true);
                mFeedbackOne.setText(BaseContext.getBaseContext().getString(R.string.pumping_tips));
                mFeedbackTwo.setText(BaseContext.getBaseContext().getString(R.string.pumping_tracker) + " " + BaseContext.getBaseContext().getString(R.string.rating_feedback_analysis));
                mFeedbackThree.setText(BaseContext.getBaseContext().getString(R.string.pumping_tracker) + " " + BaseContext.getBaseContext().getString(R.string.rating_feedback_reminder));
                mFeedbackFour.setVisibility(View.GONE);
                mFeedbackFive.setText(BaseContext.getBaseContext().getString(R.string.others));
                break;
            case TRACKER_FEEDING:
                SharedPrefUtil.getInstance().putBoolean(APP_RATING_FEEDING_FEEDBACK_DONE, true);
                mFeedbackOne.setText(BaseContext.getBaseContext().getString(R.string.feeding_tips));
                mFeedbackTwo.setText(BaseContext.getBaseContext().getString(R.string.feeding_tracker) + " " + BaseContext.getBaseContext().getString(R.string.rating_feedback_analysis));
                mFeedbackThree.setText(BaseContext.getBaseContext().getString(R.string.feeding_tracker) + " " + BaseContext.getBaseContext().getString(R.string.rating_feedback_reminder));
                mFeedbackFour.setText(BaseContext.getBaseContext().getString(R.string.food_options));
                mFeedbackFive.setText(BaseContext.getBaseContext().getString(R.string.others));
                break;
            case TRACKER_DIAPER:
                SharedPrefUtil.getInstance().putBoolean(APP_RATING_DIAPER_FEEDBACK_DONE, true);
                mFeedbackOne.setText(BaseContext.getBaseContext().getString(R.string.nappy_tips));
                mFeedbackTwo.setText(BaseContext.getBaseContext().getString(R.string.nappy_tracker) + " " + BaseContext.getBaseContext().getString(R.string.rating_feedback_analysis));
                mFeedbackThree.setText(BaseContext.getBaseContext().getString(R.string.nappy_tracker) + " " + BaseContext.getBaseContext().getString(R.string.rating_feedback_reminder));
                mFeedbackFour.setVisibility(View.GONE);
                mFeedbackFive.setText(BaseContext.getBaseContext().getString(R.string.others));
                break;
            case SMARTZONE:
                SharedPrefUtil.getInstance().putBoolean(APP_RATING_SMARTZONE_FEEDBACK_DONE, true);
                mFeedbackOne.setText(BaseContext.getBaseContext().getString(R.string.smartzone_feedback_accuracy));
                mFeedbackTwo.setText(BaseContext.getBaseContext().getString(R.string.smartzone_feedback_timing));
                mFeedbackThree.setText(BaseContext.getBaseContext().getString(R.string.smartzone_feedback_setup));
                mFeedbackThree.setText(BaseContext.getBaseContext().getString(R.string.smartzone_feedback_multiple_zone));
                mFeedbackFour.setVisibility(View.GONE);
                mFeedbackFive.setText(BaseContext.getBaseContext().getString(R.string.others));
                break;
            default:
                break;
        }
    }

    /**
     * Marks the current type as answered. If the store rating was not accepted before, the same
     * yes/no view becomes the store prompt and mYesViewType switches, so the next yes opens the
     * store. Otherwise the popup shows the positive option set. Example: the first positive answer
     * ever leads to the store prompt; after the user has accepted it once, later positive answers
     * go straight to the options.
     */
    private void showPositiveFeedBackOrPlayStoreFeedback() {
        switch (mType) {
            case TRACKER_GROWTH:
                SharedPrefUtil.getInstance().putBoolean(APP_RATING_GROWTH_FEEDBACK_DONE, true);
                break;
            case TRACKER_PUMPING:
                SharedPrefUtil.getInstance().putBoolean(APP_RATING_PUMPING_FEEDBACK_DONE, true);
                break;
            case TRACKER_FEEDING:
                SharedPrefUtil.getInstance().putBoolean(APP_RATING_FEEDING_FEEDBACK_DONE, true);
                break;
            case TRACKER_DIAPER:
                SharedPrefUtil.getInstance().putBoolean(APP_RATING_DIAPER_FEEDBACK_DONE, true);
                break;
            case SMARTZONE:
                SharedPrefUtil.getInstance().putBoolean(APP_RATING_SMARTZONE_FEEDBACK_DONE, true);
                break;
        }

        if (SharedPrefUtil.getInstance().getBoolean(APP_RATING_PLAYSTORE_DONE, false) == false) {
            mYesViewType = YES_VIEW_TYPE_PLAYSTORE;
            // Reuses the view inflated in setUpInitialFeedbackDialog and finds the yes/no children
            // from the popup root by the ids set there.
            View feedbackView = mPopupWindow.getContentView();
            TextView title = feedbackView.findViewById(R.id.positive_event_app_rating_more_star_title);
            title.setVisibility(View.VISIBLE);
            TextView desc = feedbackView.findViewById(R.id.positive_event_app_rating_more_star_desc);
            desc.setText(BaseContext.getBaseContext().getString(R.string.take_minute_to_rate));
            TextView no = feedbackView.findViewById(R.id.positive_event_app_rating_more_star_no_thanks);
            no.setText(BaseContext.getBaseContext().getString(R.string.no_thanks));
            TextView yes = feedbackView.findViewById(R.id.positive_event_app_rating_more_star_ok_sure);
            yes.setText(BaseContext.getBaseContext().getString(R.string.sure));
            ImageView close = feedbackView.findViewById(R.id.positive_event_app_rating_more_star_close);
            // Points the close icon at this handler again. It already does so from the initial
            // setup, so the close case in onClick handles it either way.
            close.setOnClickListener(this);

            // On the store prompt, tracker styling is applied again to the newly shown title and
            // the rewritten texts and buttons.
            if (mPopUpColor == COLOR_TRACKER) {
                //Changing colors for event
                title.setTextColor(BaseContext.getBaseContext().getResources().getColor(R.color.colorBluePrimaryDark));
                desc.setTextColor(BaseContext.getBaseContext().getResources().getColor(R.color.colorBluePrimaryDark));
                ColorStateList csl = BaseContext.getBaseContext().getResources().getColorStateList(R.color.button_text_selector);

                yes.setBackground(BaseContext.getBaseContext().getResources().getDrawable(R.drawable.rounded_dual_button_selector));
                no.setBackground(BaseContext.getBaseContext().getResources().getDrawable(R.drawable.rounded_dual_button_selector));

                yes.setTextColor(csl);
                no.setTextColor(csl);
                yes.setSelected(true);
                close.setImageResource(R.drawable.close_rating);
            }
        } else {

            // The store prompt was already accepted, so the popup goes straight to the positive
            // options. Their labels describe what worked well rather than what to improve.
            setupFeedBackView();
            mTextViewHeader.setText(BaseContext.getBaseContext().getString(R.string.rating_feedback_msg_positive));

            switch (mType) {
                case TRACKER_GROWTH:
                    mFeedbackOne.setText(BaseContext.getBaseContext().getString(R.string.growth_tips));
                    mFeedbackTwo.setText(BaseContext.getBaseContext().getString(R.string.growth_tracker) + " " + BaseContext.getBaseContext().getString(R.string.rating_feedback_analysis));
                    mFeedbackThree.setText(BaseContext.getBaseContext().getString(R.string.growth_tracker) + " " + BaseContext.getBaseContext().getString(R.string.rating_feedback_reminder));
                    mFeedbackFour.setVisibility(View.GONE);
                    mFeedbackFive.setText(BaseContext.getBaseContext().getString(R.string.others));
                    break;
                case TRACKER_PUMPING:
                    mFeedbackOne.setText(BaseContext.getBaseContext().getString(R.string.pumping_tips));
                    mFeedbackTwo.setText(BaseContext.getBaseContext().getString(R.string.pumping_tracker) + " " + BaseContext.getBaseContext().getString(R.string.rating_feedback_analysis));
                    mFeedbackThree.setText(BaseContext.getBaseContext().getString(R.string.pumping_tracker) + " " + BaseContext.getBaseContext().getString(R.string.rating_feedback_input));
                    mFeedbackFour.setVisibility(View.GONE);
                    mFeedbackFive.setText(BaseContext.getBaseContext().getString(R.string.others));
                    break;
                case TRACKER_FEEDING:
                    mFeedbackOne.setText(BaseContext.getBaseContext().getString(R.string.feeding_tips));
                    mFeedbackTwo.setText(BaseContext.getBaseContext().getString(R.string.feeding_tracker) + " " + BaseContext.getBaseContext().getString(R.string.rating_feedback_analysis));
                    mFeedbackThree.setText(BaseContext.getBaseContext().getString(R.string.feeding_tracker) + " " + BaseContext.getBaseContext().getString(R.string.rating_feedback_input));
                    mFeedbackFour.setText(BaseContext.getBaseContext().getString(R.string.food_options));
                    mFeedbackFive.setText(BaseContext.getBaseContext().getString(R.string.others));
                    break;
                case TRACKER_DIAPER:
                    mFeedbackOne.setText(BaseContext.getBaseContext().getString(R.string.nappy_tips));
                    mFeedbackTwo.setText(BaseContext.getBaseContext().getString(R.string.nappy_tracker) + " " + BaseContext.getBaseContext().getString(R.string.rating_feedback_analysis));
                    mFeedbackThree.setText(BaseContext.getBaseContext().getString(R.string.nappy_tracker) + " " + BaseContext.getBaseContext().getString(R.string.rating_feedback_input));
                    mFeedbackFour.setVisibility(View.GONE);
                    mFeedbackFive.setText(BaseContext.getBaseContext().getString(R.string.others));
                    break;
                case SMARTZONE:
                    mFeedbackOne.setText(BaseContext.getBaseContext().getString(R.string.smartzone_feedback_accuracy));
                    mFeedbackTwo.setText(BaseContext.getBaseContext().getString(R.string.smartzone_feedback_timing));
                    mFeedbackThree.setText(BaseContext.getBaseContext().getString(R.string.smartzone_feedback_setup));
                    mFeedbackFour.setVisibility(View.GONE);
                    // The SmartZone positive view also hides option five, so no comment dialog can
                    // be opened from it.
                    mFeedbackFive.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

    }

    private void showAppRatingDialog() {
    }

    /**
     * Closes the popup and the comment dialog if they are showing. The null checks let it run
     * before either was ever created.
     */
    public void dismissDialog() {

        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }

        if (mAlertCommentDialog != null && mAlertCommentDialog.isShowing()) {
            mAlertCommentDialog.dismiss();
        }
    }

    /**
     * Sets the feeding type and tracker styling, then shows the popup only when all of these hold:
     * the enable preference is true, feeding has not been answered, the tracker count is non-zero,
     * and one of three triggers fires. After showing, it clears the enable preference, stores the
     * current time, and records which count trigger fired.
     */
    public void showFeedingTrackerFeedback() {
        mType = AppFeedBackType.TRACKER_FEEDING;
        mPopUpColor = COLOR_TRACKER;

        // Example with a remote first count of 3, a repeat count of 10 and 7 repeat days. At count
        // 3 with the first flag unset, the popup is shown and the first flag is set. At count 5
        // only the day clause can pass. At count 12 with the second flag unset, the popup is
        // shown, because the <= test accepts any count at or past 10.
        int trackerCount = SharedPrefUtil.getInstance().getInt(APP_RATING_TRACKER_COUNT, 0);
        // Shown at the first count, at the repeat count, or once the repeat interval has passed
        if (SharedPrefUtil.getInstance().getBoolean("enable_feeding_feedback", false)
                && !SharedPrefUtil.getInstance().getBoolean(APP_RATING_FEEDING_FEEDBACK_DONE, false)
                && trackerCount != 0
                && ((!SharedPrefUtil.getInstance().getBoolean(APP_RATING_FEEDING_FEEDBACK_COUNT_CHECK_FIRST, false)
                && mFirebaseRemoteConfig.getLong("first_tracker_feedback_shown_count") == trackerCount)
                || (!SharedPrefUtil.getInstance().getBoolean(APP_RATING_FEEDING_FEEDBACK_COUNT_CHECK_SECOND, false)
                && mFirebaseRemoteConfig.getLong("repeat_feeding_feedback_shown_count") <= trackerCount)
                || Calendar.getInstance().getTimeInMillis() - SharedPrefUtil.getInstance().getLong(APP_RATING_FEEDING_FEEDBACK_LAST_SHOWN, 0)
                >= TimeUnit.DAYS.toMillis(mFirebaseRemoteConfig.getLong("repeat_feeding_feedback_shown_days")))) {
            // The popup opens before the preferences below are written, so the stored time and
            // flags describe a popup that is already on screen.
            setUpInitialFeedbackDialog(BaseContext.getBaseContext().getString(R.string.feeding_tracker_msg));
            // Cleared so that later calls show nothing until the enable preference is true again,
            // even when another trigger would pass.
            SharedPrefUtil.getInstance().putBoolean("enable_feeding_feedback", false);
            // Storing now restarts the day interval. Before the first store, the default of 0
            // makes the elapsed time equal to the whole current epoch time, so the day clause
            // passes whenever the configured number of days is smaller than that.
            SharedPrefUtil.getInstance().putLong(APP_RATING_FEEDING_FEEDBACK_LAST_SHOWN, Calendar.getInstance().getTimeInMillis());
            // Repeats the trigger tests in the same order: a first-count match wins, otherwise a
            // repeat-count match. A popup shown only because of the day clause writes neither
            // flag.
            if (!SharedPrefUtil.getInstance().getBoolean(APP_RATING_FEEDING_FEEDBACK_COUNT_CHECK_FIRST, false)
                    && mFirebaseRemoteConfig.getLong("first_tracker_feedback_shown_count") == trackerCount) {
                //Add first shown count check
                SharedPrefUtil.getInstance().putBoolean(APP_RATING_FEEDING_FEEDBACK_COUNT_CHECK_FIRST, true);
            } else if (!SharedPrefUtil.getInstance().getBoolean(APP_RATING_FEEDING_FEEDBACK_COUNT_CHECK_SECOND, false)
                    && mFirebaseRemoteConfig.getLong("repeat_feeding_feedback_shown_count") <= trackerCount) {
                //Add second shown count check
                SharedPrefUtil.getInstance().putBoolean(APP_RATING_FEEDING_FEEDBACK_COUNT_CHECK_FIRST, true);
                // The repeat trigger sets both flags, so neither count test can pass again and
                // only the day interval can show the popup.
                SharedPrefUtil.getInstance().putBoolean(APP_RATING_FEEDING_FEEDBACK_COUNT_CHECK_SECOND, true);
            }
        }
    }

    /**
     * Same schedule as feeding, using the growth keys and the growth repeat count and days. The
     * first threshold is the shared first_tracker_feedback_shown_count, so one count value can
     * trigger each tracker's popup on its own.
     */
    public void showGrowthTrackerFeedback() {

        mType = AppFeedBackType.TRACKER_GROWTH;
        mPopUpColor = COLOR_TRACKER;

        // Example: with a first count of 3, a stored count of 3 and the growth first flag unset,
        // this shows the growth popup even if the feeding popup already used that count, because
        // the first-count flags are kept per tracker.
        int trackerCount = SharedPrefUtil.getInstance().getInt(APP_RATING_TRACKER_COUNT, 0);
        // Shown at the first count, at the repeat count, or once the repeat interval has passed
        if (SharedPrefUtil.getInstance().getBoolean("enable_growth_feedback", false)
                && !SharedPrefUtil.getInstance().getBoolean(APP_RATING_GROWTH_FEEDBACK_DONE, false)
                && trackerCount != 0
                && ((!SharedPrefUtil.getInstance().getBoolean(APP_RATING_GROWTH_FEEDBACK_COUNT_CHECK_FIRST, false)
                && mFirebaseRemoteConfig.getLong("first_tracker_feedback_shown_count") == trackerCount)
                || (!SharedPrefUtil.getInstance().getBoolean(APP_RATING_GROWTH_FEEDBACK_COUNT_CHECK_SECOND, false)
                && mFirebaseRemoteConfig.getLong("repeat_growth_feedback_shown_count") <= trackerCount)
                || Calendar.getInstance().getTimeInMillis() - SharedPrefUtil.getInstance().getLong(APP_RATING_GROWTH_FEEDBACK_LAST_SHOWN, 0)
                >= TimeUnit.DAYS.toMillis(mFirebaseRemoteConfig.getLong("repeat_growth_feedback_shown_days")))) {
            setUpInitialFeedbackDialog(BaseContext.getBaseContext().getString(R.string.growth_tracker_msg));
            // Cleared so the growth popup waits for its enable preference to be true again before
            // another check can show it.
            SharedPrefUtil.getInstance().putBoolean("enable_growth_feedback", false);
            SharedPrefUtil.getInstance().putLong(APP_RATING_GROWTH_FEEDBACK_LAST_SHOWN, Calendar.getInstance().getTimeInMillis());
            // Same trigger bookkeeping as feeding: the first-count match sets the first flag, the
            // repeat match sets both, and the day clause alone sets neither.
            if (!SharedPrefUtil.getInstance().getBoolean(APP_RATING_GROWTH_FEEDBACK_COUNT_CHECK_FIRST, false)
                    && mFirebaseRemoteConfig.getLong("first_tracker_feedback_shown_count") == trackerCount) {
                //Add first shown count check
                SharedPrefUtil.getInstance().putBoolean(APP_RATING_GROWTH_FEEDBACK_COUNT_CHECK_FIRST, true);
            } else if (!SharedPrefUtil.getInstance().getBoolean(APP_RATING_GROWTH_FEEDBACK_COUNT_CHECK_SECOND, false)
                    && mFirebaseRemoteConfig.getLong("repeat_growth_feedback_shown_count") <= trackerCount) {
                //Add second shown count check
                SharedPrefUtil.getInstance().putBoolean(APP_RATING_GROWTH_FEEDBACK_COUNT_CHECK_FIRST, true);
                SharedPrefUtil.getInstance().putBoolean(APP_RATING_GROWTH_FEEDBACK_COUNT_CHECK_SECOND, true);
            }
        }
    }

    /**
     * Same schedule as feeding, using the diaper keys and the diaper repeat count and days. The
     * popup shows the nappy tracker message.
     */
    public void showNappyTrackerFeedback() {

        mType = AppFeedBackType.TRACKER_DIAPER;
        mPopUpColor = COLOR_TRACKER;

        // A zero count blocks the diaper popup just as it blocks the other trackers, whatever the
        // remote thresholds say.
        int trackerCount = SharedPrefUtil.getInstance().getInt(APP_RATING_TRACKER_COUNT, 0);
        // Shown at the first count, at the repeat count, or once the repeat interval has passed
        if (SharedPrefUtil.getInstance().getBoolean("enable_diaper_feedback", false)
                && !SharedPrefUtil.getInstance().getBoolean(APP_RATING_DIAPER_FEEDBACK_DONE, false)
                && trackerCount != 0
                && ((!SharedPrefUtil.getInstance().getBoolean(APP_RATING_DIAPER_FEEDBACK_COUNT_CHECK_FIRST, false)
                && mFirebaseRemoteConfig.getLong("first_tracker_feedback_shown_count") == trackerCount)
                || (!SharedPrefUtil.getInstance().getBoolean(APP_RATING_DIAPER_FEEDBACK_COUNT_CHECK_SECOND, false)
                && mFirebaseRemoteConfig.getLong("repeat_diaper_feedback_shown_count") <= trackerCount)
                || Calendar.getInstance().getTimeInMillis() - SharedPrefUtil.getInstance().getLong(APP_RATING_DIAPER_FEEDBACK_LAST_SHOWN, 0)
                >= TimeUnit.DAYS.toMillis(mFirebaseRemoteConfig.getLong("repeat_diaper_feedback_shown_days")))) {
            setUpInitialFeedbackDialog(BaseContext.getBaseContext().getString(R.string.nappy_tracker_msg));
            // Cleared after showing, so each diaper popup needs its enable preference set to true
            // again.
            SharedPrefUtil.getInstance().putBoolean("enable_diaper_feedback", false);
            SharedPrefUtil.getInstance().putLong(APP_RATING_DIAPER_FEEDBACK_LAST_SHOWN, Calendar.getInstance().getTimeInMillis());
            // After the repeat trigger sets both diaper flags, only the diaper repeat-day interval
            // can bring the popup back, and only until it is answered.
            if (!SharedPrefUtil.getInstance().getBoolean(APP_RATING_DIAPER_FEEDBACK_COUNT_CHECK_FIRST, false)
                    && mFirebaseRemoteConfig.getLong("first_tracker_feedback_shown_count") == trackerCount) {
                //Add first shown count check
                SharedPrefUtil.getInstance().putBoolean(APP_RATING_DIAPER_FEEDBACK_COUNT_CHECK_FIRST, true);
            } else if (!SharedPrefUtil.getInstance().getBoolean(APP_RATING_DIAPER_FEEDBACK_COUNT_CHECK_SECOND, false)
                    && mFirebaseRemoteConfig.getLong("repeat_diaper_feedback_shown_count") <= trackerCount) {
                //Add second shown count check
                SharedPrefUtil.getInstance().putBoolean(APP_RATING_DIAPER_FEEDBACK_COUNT_CHECK_FIRST, true);
                SharedPrefUtil.getInstance().putBoolean(APP_RATING_DIAPER_FEEDBACK_COUNT_CHECK_SECOND, true);
            }
        }
    }

    /**
     * Same schedule as feeding, using the pumping keys and the pumping repeat count and days. The
     * popup shows the pumping tracker message.
     */
    public void showPumpingTrackerFeedback() {

        mType = AppFeedBackType.TRACKER_PUMPING;
        mPopUpColor = COLOR_TRACKER;

        // Example: with a pumping repeat count of 10, the second flag unset and a stored count of
        // 15, the repeat clause passes, because it compares with <= rather than ==.
        int trackerCount = SharedPrefUtil.getInstance().getInt(APP_RATING_TRACKER_COUNT, 0);
        // Shown at the first count, at the repeat count, or once the repeat interval has passed
        if (SharedPrefUtil.getInstance().getBoolean("enable_pumping_feedback", false)
                && !SharedPrefUtil.getInstance().getBoolean(APP_RATING_PUMPING_FEEDBACK_DONE, false)
                && trackerCount != 0
                && ((!SharedPrefUtil.getInstance().getBoolean(APP_RATING_PUMPING_FEEDBACK_COUNT_CHECK_FIRST, false)
                && mFirebaseRemoteConfig.getLong("first_tracker_feedback_shown_count") == trackerCount)
                || (!SharedPrefUtil.getInstance().getBoolean(APP_RATING_PUMPING_FEEDBACK_COUNT_CHECK_SECOND, false)
                && mFirebaseRemoteConfig.getLong("repeat_pumping_feedback_shown_count") <= trackerCount)
                || Calendar.getInstance().getTimeInMillis() - SharedPrefUtil.getInstance().getLong(APP_RATING_PUMPING_FEEDBACK_LAST_SHOWN, 0)
                >= TimeUnit.DAYS.toMillis(mFirebaseRemoteConfig.getLong("repeat_pumping_feedback_shown_days")))) {
            setUpInitialFeedbackDialog(BaseContext.getBaseContext().getString(R.string.pumping_tracker_msg));
            // Cleared after showing, so another pumping popup needs its enable preference set to
            // true again.
            SharedPrefUtil.getInstance().putBoolean("enable_pumping_feedback", false);
            SharedPrefUtil.getInstance().putLong(APP_RATING_PUMPING_FEEDBACK_LAST_SHOWN, Calendar.getInstance().getTimeInMillis());
            // The pumping flags are written in the same order as for the other trackers. A
            // repeat-count show sets the first flag as well, which keeps a later first-count match
            // from firing.
            if (!SharedPrefUtil.getInstance().getBoolean(APP_RATING_PUMPING_FEEDBACK_COUNT_CHECK_FIRST, false)
                    && mFirebaseRemoteConfig.getLong("first_tracker_feedback_shown_count") == trackerCount) {
                //Add first shown count check
                SharedPrefUtil.getInstance().putBoolean(APP_RATING_PUMPING_FEEDBACK_COUNT_CHECK_FIRST, true);
            } else if (!SharedPrefUtil.getInstance().getBoolean(APP_RATING_PUMPING_FEEDBACK_COUNT_CHECK_SECOND, false)
                    && mFirebaseRemoteConfig.getLong("repeat_pumping_feedback_shown_count") <= trackerCount) {
                //Add second shown count check
                SharedPrefUtil.getInstance().putBoolean(APP_RATING_PUMPING_FEEDBACK_COUNT_CHECK_FIRST, true);
                SharedPrefUtil.getInstance().putBoolean(APP_RATING_PUMPING_FEEDBACK_COUNT_CHECK_SECOND, true);
            }
        }
    }

    /**
     * Shows the SmartZone question at most once a day, while it is unanswered and code occurs in
     * the stored event-code preference. The match is a substring test: a code of A1 matches a
     * stored A1,B2, and it also matches any longer code that contains A1. A null code shows
     * nothing.
     */
    public void showSmartZoneFeedback(String code) {

        if (SharedPrefUtil.getInstance().getBoolean(APP_RATING_SMARTZONE_FEEDBACK_DONE, false) == false &&
                code != null &&
                SharedPrefUtil.getInstance().getString("sz_event_code_feedback", " ") != null &&
                SharedPrefUtil.getInstance().getString("sz_event_code_feedback", " ").contains(code)) {

            // With no stored time, the default of 0 makes the difference equal to the current
            // epoch time, so the first qualifying call passes the one-day check.
            long lastShown = SharedPrefUtil.getInstance().getLong(APP_RATING_SMARTZONE_FEEDBACK_LAST_SHOWN, 0);
            long diff = Calendar.getInstance().getTimeInMillis() - lastShown;
            // AlarmManager.INTERVAL_DAY is one day in milliseconds. Example: shown at noon, a call
            // at 11:00 the next day is skipped, and a call at 12:00 or later shows the popup
            // again.
            if (diff >= AlarmManager.INTERVAL_DAY) {

                // The time is stored before the popup is built, so a second call within the same
                // day shows nothing.
                SharedPrefUtil.getInstance().putLong(APP_RATING_SMARTZONE_FEEDBACK_LAST_SHOWN, Calendar.getInstance().getTimeInMillis());

                mType = AppFeedBackType.SMARTZONE;
                // App colors: the SmartZone popup skips the tracker restyling in every view it
                // passes through.
                mPopUpColor = COLOR_APP;
                setUpInitialFeedbackDialog(BaseContext.getBaseContext().getString(R.string.smart_zone));
            }
        }
    }
}
