/*
 * Loads and shows one camera device's activity aggregates as a bar chart, with a day view that
 * spans the previous and current day and a week view over a chosen week. onCreateView reads the
 * device id and token from the arguments and resolves the device, its plan days, its time zone and
 * the first time windows, then initializeView wires up the views and starts the day load. Each
 * load runs blocking BTATask queries on an AsyncTask thread, then calls updateEventChartForPeriod
 * on the UI thread. That method issues a ListenableFuture query whose callback, on a single-thread
 * executor, stores the list and calls renderChart, which posts the chart setup to the UI thread.
 * syncProcessStart and syncProgressStop set and clear isSyncInProcess, which stops the day and
 * week options from starting a second load. A HandlerThread created in onStart and quit in onStop
 * backs mHandler, which re-invalidates the chart a few times after each day render.
 */
package com.jalbebex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import base.hubble.Api;
import base.hubble.Models;
import base.hubble.PublicDefineGlob;
import base.hubble.database.ActivityDayEventAggregate;
import base.hubble.database.ActivityWeekEventAggregate;

import com.activeandroid.query.Select;
import com.obbetia.carecam.R;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.jalbebex.HubbleApplication;
import com.jalbebex.SecureConfig;
import com.jalbebex.bta.BTATask;
import com.jalbebex.bta.DaySelectionSpinner;
import com.jalbebex.bta.DrawData;
import com.jalbebex.bta.HaloBarChart;
import com.jalbebex.bta.HaloBarChartRenderer;
import com.jalbebex.bta.HaloBarEntryData;
import com.jalbebex.bta.HaloMarkerView;
import com.jalbebex.bta.HubbleXAxisRenderer;
import com.jalbebex.bta.SleepInsightVideoActivity;
import com.jalbebex.bta.WeekDate;
import com.jalbebex.bta.XAxisValueFormatter;
import com.jalbebex.bta.YValueFormatter;
import com.jalbebex.devcomm.Device;
import com.jalbebex.devcomm.DeviceSingleton;
import com.jalbebex.registration.PublicDefine;
import com.jalbebex.subscription.SubscriptionDetailInfo;
import com.jalbebex.ui.eventsummary.EventSummaryFragment;
import com.jalbebex.util.SubscriptionUtil;
import com.util.CommonUtils;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Fragment that both owns the chart and listens to it: taps on bars open the clip player through
 * onValueSelected, and the end of a gesture or a scale step updates the header title and the label
 * spacing.
 */
public class SleepInsightFragment extends Fragment implements OnChartValueSelectedListener, OnChartGestureListener {

    private static final String TAG = SleepInsightFragment.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Plans of this many days or fewer hide the day/week switch in populateDayWeekOption; it is
     * also the starting value of mPlanDays when no subscription record is found.
     */
    private static final int DEFAULT_PLAN_DAYS = 1;
    private static final int DEFAULT_RANGE_HIGH_LIMIT = 60;
    private static final int DEFAULT_RANGE_LOW_LIMIT = 20;
    private static final int ZOOM_OUT_HALF_HIGH_LIMIT = 40;
    private static final int ZOOM_OUT_HALF_LOW_LIMIT = 20;
    private static final int RANGE_2X_HIGH_LIMIT = 150;
    /**
     * PLAN_DAY_1 and PLAN_DAY_WEEK bound the week-view cases: a plan of more than 1 and at most 7
     * days gets a fixed "last seven days" title, and any longer plan gets the week spinner.
     */
    public static final int PLAN_DAY_1 = 1;
    public static final int PLAN_DAY_WEEK = 7;
    public static final int PLAN_DAY_MONTH = 30;

    /**
     * 60 × 24 = 1440, the number of minutes in a day, used as the fixed top of the left axis in
     * week mode; the bottom is WEEK_MIN_Y_AXIS_RANE.
     */
    private static final float WEEK_MAX_Y_AXIS_RANGE = 60 * 24;
    private static final float WEEK_MIN_Y_AXIS_RANE = 0;
    /**
     * The minimum and maximum visible x range are both 7 in week mode, so the chart always shows
     * exactly seven bars and cannot be zoomed to another width.
     */
    private static final float WEEK_MIN_X_AXIS_ZOOM_OUT = 7;
    private static final float WEEK_MAX_X_AXIS_ZOOM_IN = 7;
    private static final float WEEK_BAR_WIDTH = 0.4f;

    /**
     * Smallest visible x range allowed in day mode, so a pinch cannot zoom in to fewer than six
     * bar slots.
     */
    private static final float DAY_MIN_X_AXIS_ZOOM_OUT = 6;
    /**
     * Also the divisor of the first day-mode zoom in renderChart and the base that onChartScale
     * multiplies when the visible range grows.
     */
    private static final float DAY_X_AXIS_LABEL_INTERVAL = 3; // Skip 3 label on X Axis; In database interval = 5 mins.
    private static final int DAY_TOTAL_INDEX_ENTRY = (60 / 5) * 24;
    /**
     * Day mode fixes the left axis at 0 to this value, with labels every DAY_Y_AXIS_LABEL_INTERVAL
     * (0, 30, 60, 90, 120).
     */
    private static final float DAY_MAX_Y_AXIS_DEFAULT = 130f;
    private static final float DAY_MAX_Y_AXIS_ZOOM_IN = 130f;
    private static final float DAY_MAX_Y_AXIS_ZOOM_OUT = 130f;
    private static final float DAY_Y_AXIS_LABEL_INTERVAL = 30f;

    private static final float DAY_BAR_WIDTH = 0.2f;

    private static final float DAY_DEFAULT_X_AXIS_VIEW = 3;
    /**
     * Used to split a minute total into hours and remaining minutes for the summary cards.
     */
    private static final int MINUTES_IN_HOUR = 60;
    /**
     * 4 × 60 × 1000 = 240000 ms; onStart posts fragmentUpdateRunnable with this delay.
     */
    private static final long BSC_BTA_SYNC_INTERVAL_TIME = 4 * 60 * 1000;
    /**
     * refreshRunnable stops re-posting itself once mRefreshCounter reaches this value.
     */
    private static final int REFRESH_COUNT = 2;

    /**
     * Message code matched in FragmentHandler.handleMessage.
     */
    private static final int BSC_BTA_SYNC_DONE = 0x100;

    private static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormat.forPattern("YYYY-MM-dd HH:mm:ss");
    /**
     * Static, so every instance shares one formatter; onValueSelected sets its zone to GMT just
     * before each use, and the Z pattern letter writes a numeric offset such as +0000.
     */
    private static final SimpleDateFormat SERVER_DATE_TIME_FORMATTER = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
    /**
     * Formats plain year-month-day strings that getDaySummaryEvent receives as the day key.
     */
    private static final DateTimeFormatter DATE_FORMATTER = DateTimeFormat.forPattern("YYYY-MM-dd");
    /**
     * Day of month without zero padding, parsed back to an int in getDateMonth to index
     * PublicDefine.DATE_SUFFIX.
     */
    private static final DateTimeFormatter DAY_FORMATTER = DateTimeFormat.forPattern("d");
    /**
     * Created in onCreateView only when the device and its profile are found; every chart query
     * goes through it.
     */
    private BTATask mBTATask;
    private ProgressBar mProgressBar;

    /**
     * Rebuilt by populateDayWeekOption with the current week first and older weeks after it, so a
     * spinner position is an index into this list.
     */
    public ArrayList<WeekDate> mWeekDateList;
    /**
     * Set from AsyncTask threads by the blocking sync calls and from listeningExecutor by the
     * future callbacks; each callback clears the week list when it sets this one, and the reverse,
     * so renderChart reads one list at a time.
     */
    private List<ActivityDayEventAggregate> mDayActivityAggregateDataEventList;
    private List<ActivityWeekEventAggregate> mWeekActivityAggregateDataEventList;
    /**
     * Latest pending queries; only the day future is ever cancelled, and only when a caller asks
     * for it through isCancelPreviousTask.
     */
    public ListenableFuture<List<ActivityWeekEventAggregate>> mListenableWeekEventFuture;
    public ListenableFuture<List<ActivityDayEventAggregate>> mListenableDayEventFuture;

    private DaySelectionSpinner mDaySelectionAdapter;

    private RelativeLayout mActivitySummary1RL;

    private TextView mActivitySummaryDate1Tv;

    private TextView mActivitySummaryPeak1Tv;

    private TextView mActivitySummaryTotal1Tv;

    private TextView mActivitySummaryTotalText1Tv;

    private TextView mActivitySummaryPeakTitle1Tv;

    private RelativeLayout mActivitySummary2RL;

    private TextView mActivitySummaryDate2Tv;

    private TextView mActivitySummaryPeak2Tv;

    private TextView mActivitySummaryTotal2Tv;

    private TextView mActivitySummaryTotalText2Tv;

    private TextView mActivitySummaryPeakTitle2Tv;

    /**
     * Week window for the week chart and the week spinner; onCreateView sets a rolling seven days,
     * and populateDayWeekOption replaces it with calendar-week bounds when the spinner is shown.
     */
    private DateTime mFromWeekTime;
    private DateTime mToWeekTime;
    private RelativeLayout mEventSummaryLayout;

    private EventHistoryFragment mEventHistoryFragment;
    private HaloBarChart mBarChart;
    /**
     * End of the day-view window; onCreateView sets it to now, and the date picker sets it to the
     * last millisecond of the chosen day.
     */
    private DateTime mToDayTime;

    /**
     * Start of the day-view window: the start of yesterday at first, which makes the day chart
     * span two days, or 00:00:00.001 of the picked day after a pick.
     */
    private DateTime mFromDayTime;

    private DateTime mLastRefreshTime;

    private ImageView mPromoSubscriptionView;
    /**
     * Midnight mPlanDays days before today in the device zone; the week list never starts earlier
     * than this.
     */
    private DateTime mAllowAccessDateTime;

    private RelativeLayout mDayWeekOptionLayout;

    private NoDefaultSpinner mDateSelectionSpinner;
    private int mDateDaySelectedPosition = -1;
    /**
     * Remembers the week chosen in the spinner so that rebuilding the list in
     * populateDayWeekOption restores the same position; -1 means none was chosen.
     */
    private int mDateWeekSelectedPosition = -1;

    private TextView mDayOptionTv;
    private TextView mWeekOptionTv;
    private TextView mAxisTitleNoDataTv;
    private TextView mDayWeekTv;
    private PopupWindow mPopupWindow;
    private RelativeLayout mRootLayout;
    private String mRegistrationID;
    private String mAPIKey;
    private Device mDevice;
    private Context mContext;
    /**
     * Exists only between onStart and onStop; renderChart checks it for null before scheduling
     * refreshRunnable.
     */
    private FragmentHandler mHandler;

    /**
     * mDeviceTimeZone is the numeric zone from the device profile, left at 0 when there is no
     * device; CommonUtils.getCameraTimeZone turns it into an ID, and that ID builds
     * mDeviceDateTimeZone and the zone of every formatter here.
     */
    private DateTimeZone mDeviceDateTimeZone;
    private double mDeviceTimeZone;
    private SecureConfig settings = HubbleApplication.AppConfig;
    /**
     * Single thread, so future callbacks run one after another off the UI thread; renderChart
     * builds its DrawData there and posts only the view work.
     */
    public Executor listeningExecutor = Executors.newSingleThreadExecutor();
    /**
     * Built in the constructor because it refers to itself when it re-posts.
     */
    public final Runnable refreshRunnable;

    /**
     * Passed to BTATask when it is created; its callback takes no action.
     */
    public BTATask.BTAInterface mBTAInterface;
    private Locale current;

    /**
     * renderChart animates the chart only while this is false.
     */
    private boolean mTodayEventsSync;
    private final int CHART_TIME_INTERVAL_SECOND = 15 * 60;
    /**
     * True for day mode, false for week mode; the two option clicks flip it, and
     * populateDayWeekOption, onChartScale and onBarChartChangeDaySelection branch on it.
     */
    private boolean isShowingDayDetails = true;
    private DatePickerFragment mDatePickerFragment = null;
    /**
     * Cloud storage days of the device's plan, read in onCreateView; it limits the date picker and
     * the week list.
     */
    private int mPlanDays = DEFAULT_PLAN_DAYS;
    /**
     * X position of the line between the two days in day mode; -1 when the data has no such line,
     * which turns off header switching.
     */
    private float mSeparatorIndex = -1;
    /**
     * Filled by syncDaySummaryEvent; a failed request leaves the old value, and the previous one
     * is set to null when the window covers a single day, which hides the first summary card.
     */
    public Models.ActiveDaySummaryModel mDayPreviousSummary = null;
    public Models.ActiveDaySummaryModel mDayCurrentSummary = null;
    /**
     * Its second value holds two titles joined by ':'; onBarChartChangeDaySelection shows the left
     * or right part in the header, and null turns that off.
     */
    public Pair<Long, String> mDateTitlePair = null;
    /**
     * True from syncProcessStart to syncProgressStop; while set, the day and week options ignore
     * clicks.
     */
    private boolean isSyncInProcess = false;
    /**
     * -1 stops refreshRunnable from re-posting; renderChart sets 0 for a day render, and the
     * runnable then invalidates the chart once after 3 s and twice more at 1.5 s steps (counter
     * 0→1, 1→2, then it stops at 2).
     */
    private int mRefreshCounter = -1;

    /**
     * Handler on the fragment's HandlerThread that holds the fragment only weakly, so a queued
     * message does not keep it reachable; messages are dropped once the fragment is gone, and
     * BSC_BTA_SYNC_DONE takes no action.
     */
    public static class FragmentHandler extends Handler {
        private final WeakReference<Fragment> mFragment;

        public FragmentHandler(Fragment fragment, Looper looper) {
            super(looper);
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            Fragment fragment = mFragment.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case BSC_BTA_SYNC_DONE:
                    break;
            }
        }
    }

    /**
     * Builds the two fields that need the instance: the chart refresh runnable and the BTATask
     * callback.
     */
    public SleepInsightFragment() {
        refreshRunnable = new Runnable() {
            @Override
            public void run() {

                // The runnable runs on the HandlerThread looper, so the chart is invalidated
                // through the activity's UI thread.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mBarChart.invalidate();
                        }
                    });
                }
                // Invalidation happens even on the last run; this check only decides whether to
                // schedule another run.
                if (mRefreshCounter == -1 || mRefreshCounter >= REFRESH_COUNT) {
                    return;
                }
                mRefreshCounter++;
                mHandler.postDelayed(refreshRunnable, 1500);
            }
        };
        // Completion callback for BTATask with an empty body; results come back through the
        // futures in updateEventChartForPeriod instead.
        mBTAInterface = new BTATask.BTAInterface() {
            @Override
            public void onCompleted(String taskID, Pair<String, Object> result, Exception ex) {

            }
        };
    }

    private String calculateDateTimeRange(DateTime fromTime, DateTime toTime) {
        String dateTimeRange;
        if (current.toString().startsWith("zh")) {

            DateFormat fmt = DateFormat.getDateInstance(DateFormat.LONG, Locale.CHINA);
            Date fDate = toTime.toDate();
            Date tDate = fromTime.toDate();
            try {
                fDate = fmt.parse(fmt.format(fDate));
                tDate = fmt.parse(fmt.format(tDate));
                String frmDate = fDate.getMonth() + 1 + "月 " + fDate.getDate() + "日";
                String toDate = tDate.getMonth() + 1 + "月 " + tDate.getDate() + "日";
                dateTimeRange = String.format(getResources().getString(R.string.from_to), frmDate, toDate);
            } catch (ParseException e) {
                dateTimeRange = String.format(getResources().getString(R.string.from_to), new SimpleDateFormat("dd MMM", Locale.getDefault()).format(toTime.toDate()), new SimpleDateFormat("dd MMM", Locale.getDefault()).format(fromTime.toDate()));
            }
        } else
            dateTimeRange = String.format(getResources().getString(R.string.from_to), new SimpleDateFormat("dd MMM", Locale.getDefault()).format(toTime.toDate()), new SimpleDateFormat("dd MMM", Locale.getDefault()).format(fromTime.toDate()));
        return dateTimeRange;
    }

    /**
     * Builds a label from the day number with its suffix from PublicDefine.DATE_SUFFIX, indexed by
     * the day (1 to 31), followed by the month name: on a new line and in full when
     * isFullMonthName is set, otherwise after a space and abbreviated. For day 3 the result is "3"
     * + DATE_SUFFIX[3] + " " + the short month.
     */
    public static String getDateMonth(DateTime dateTime, boolean isFullMonthName) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d", Locale.getDefault());
        int date = Integer.parseInt(dateTime.toString(DAY_FORMATTER));
        String dateString = date + PublicDefine.DATE_SUFFIX[date];
        if (isFullMonthName) {
            return dateString + "\n" + new SimpleDateFormat("MMMM", Locale.getDefault()).format(dateTime.toDate());
        }
        return dateString + " " + new SimpleDateFormat("MMM", Locale.getDefault()).format(dateTime.toDate());
    }

    private String getEventCodeFromUrl(String clipURL) {

        if (clipURL != null) {
            int indexOf = clipURL.indexOf(".jpg");
            int beginIndex = indexOf - 33;
            try {
                return clipURL.substring(beginIndex, indexOf);
            } catch (Exception ex) {

            }
        }
        return null;
    }

    /**
     * Sets up the chart once when the view is built; renderChart later replaces the axis limits,
     * granularity and visible range for the mode being drawn.
     */
    private void initializeBarChart() {
        Description description = new Description();
        description.setText("");
        mBarChart.setDescription(description);
        mBarChart.setDrawGridBackground(false);
        mBarChart.setDoubleTapToZoomEnabled(false);
        mBarChart.setPinchZoom(false);
        mBarChart.getLegend().setEnabled(false);
        // Starting limit only; renderChart sets the visible range again for each mode.
        mBarChart.setVisibleXRangeMaximum(10);//max count items
        mBarChart.setExtraLeftOffset(10);
        mBarChart.setExtraRightOffset(10);
        mBarChart.setExtraTopOffset(10);
        mBarChart.setExtraBottomOffset(10);
        mBarChart.setFitBars(false);

        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setLabelCount(15);
        xAxis.setGranularity(1f);

        YAxis leftAxis = mBarChart.getAxisLeft();
        leftAxis.setLabelCount(3, false);
        leftAxis.setGranularity(4f);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridLineWidth(0.7f);
        leftAxis.setGridColor(Color.WHITE);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // A 0–100 starting range; renderChart replaces it per mode and also turns the left axis
        // off.
        leftAxis.setAxisMaxValue(100f);
        leftAxis.setAxisMinValue(0f);

        YAxis rightAxis = mBarChart.getAxisRight();
        rightAxis.setEnabled(false);
        // Never removed, so the header title is checked again on every layout pass of the chart,
        // for example after a zoom or a data change.
        mBarChart.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onBarChartChangeDaySelection();
            }
        });
    }


    /**
     * Looks up and wires every view, builds the date picker, decides whether the promo image shows
     * and starts the first day load; onCreateView calls it after the device, time zone and time
     * windows are set.
     */
    private void initializeView(View rootView) {

        // Found through the activity, not rootView; it anchors the snackbars shown by this
        // fragment.
        mRootLayout = (RelativeLayout) getActivity().findViewById(R.id.sleep_insight_root_layout);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.sleep_insight_loading_progress_bar);
        mProgressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.text_blue), PorterDuff.Mode.SRC_IN);
        // Needs mProgressBar from the line above; the spinner is still null here, and
        // syncProcessStart checks for that.
        syncProcessStart();
        mDayWeekOptionLayout = (RelativeLayout) rootView.findViewById(R.id.sleep_insight_day_week_option_layout);
        mDateSelectionSpinner = (NoDefaultSpinner) rootView.findViewById(R.id.sleep_week_spinner);
        mDateSelectionSpinner.setVisibility(View.GONE);
        // Returning false lets the spinner still handle the touch and open its list.
        mDateSelectionSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mDateSelectionSpinner.setBackground(getResources().getDrawable(R.drawable.rounded_date_top_bg));
                }
                return false;
            }
        });
        mDayWeekTv = (TextView) rootView.findViewById(R.id.sleep_day_tv);

        /*
        Day and week option views.
         */
        mDayOptionTv = (TextView) rootView.findViewById(R.id.sleep_insight_day_tv);
        mDayOptionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while a load is running, so only one chart load is started from the
                // options at a time.
                if (isSyncInProcess) {
                    return;
                }
                // Clicking the option that is already active does nothing; only a real switch
                // rebuilds the header and reloads.
                if (!isShowingDayDetails) {
                    isShowingDayDetails = true;
                    populateDayWeekOption();
                    syncProcessStart();
                    syncDayAggregateEvent();
                }
            }
        });
        mWeekOptionTv = (TextView) rootView.findViewById(R.id.sleep_insight_week_tv);
        mWeekOptionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSyncInProcess) {
                    return;
                }
                if (isShowingDayDetails) {
                    isShowingDayDetails = false;
                    populateDayWeekOption();
                    syncProcessStart();
                    syncWeekAggregateEvent();
                }
            }
        });

        mBarChart = (HaloBarChart) rootView.findViewById(R.id.sleep_insight_barchart_view);
        mBarChart.setOnChartGestureListener(this);
        mBarChart.setOnChartValueSelectedListener(this);

        mBarChart.setXAxisRenderer(new HubbleXAxisRenderer(mBarChart.getViewPortHandler(), mBarChart.getXAxis(), mBarChart.getTransformer(YAxis.AxisDependency.LEFT)));

        mBarChart.setNoDataTextColor(getResources().getColor(R.color.text_red));

        mBarChart.setDragDecelerationFrictionCoef(0.9f);
        /*
        Activity summary views.
         */
        mActivitySummary1RL = (RelativeLayout) rootView.findViewById(R.id.sleep_insight_activity_summary_1_rl);
        mActivitySummaryDate1Tv = (TextView) rootView.findViewById(R.id.sleep_insight_activity_summary_date_1_tv);
        mActivitySummaryPeak1Tv = (TextView) rootView.findViewById(R.id.sleep_insight_activity_summary_peak_1_tv);
        mActivitySummaryTotal1Tv = (TextView) rootView.findViewById(R.id.sleep_insight_activity_summary_total_1_tv);
        mActivitySummaryTotalText1Tv = (TextView) rootView.findViewById(R.id.sleep_insight_activity_summary_total_text_1_tv);
        mActivitySummaryPeakTitle1Tv = (TextView) rootView.findViewById(R.id.sleep_insight_activity_summary_peak_title_1_tv);

        mActivitySummary2RL = (RelativeLayout) rootView.findViewById(R.id.sleep_insight_activity_summary_2_rl);
        mActivitySummaryDate2Tv = (TextView) rootView.findViewById(R.id.sleep_insight_activity_summary_date_2_tv);
        mActivitySummaryPeak2Tv = (TextView) rootView.findViewById(R.id.sleep_insight_activity_summary_peak_2_tv);
        mActivitySummaryTotal2Tv = (TextView) rootView.findViewById(R.id.sleep_insight_activity_summary_total_2_tv);
        mActivitySummaryTotalText2Tv = (TextView) rootView.findViewById(R.id.sleep_insight_activity_summary_total_text_2_tv);
        mActivitySummaryPeakTitle2Tv = (TextView) rootView.findViewById(R.id.sleep_insight_activity_summary_peak_title_2_tv);

        mAxisTitleNoDataTv = (TextView) rootView.findViewById(R.id.sleep_insight_no_data_tv);
        mAxisTitleNoDataTv.setVisibility(View.GONE);
        /*
        Event summary section is initialized in this section.
         */
        mEventSummaryLayout = (RelativeLayout) rootView.findViewById(R.id.bed_time_event_list_layout);
        mEventSummaryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The host activity must be a SleepInsightActivity, since mContext is cast to it.
                if (mContext != null) {
                    ((SleepInsightActivity) mContext).switchFragment(mEventHistoryFragment, true);
                }
            }
        });

        mTodayEventsSync = false;

        /*
        Initiate date picker fragment.
         */
        String cameraTimeZone = CommonUtils.getCameraTimeZone(mDeviceTimeZone);
        // The picker receives the plan length and the camera zone ID; the selection is handled by
        // the listener set next.
        mDatePickerFragment = DatePickerFragment.newInstance(mPlanDays, cameraTimeZone);
        mDatePickerFragment.setListener(new DatePickerFragment.DatePickerFragmentInterface() {
            @Override
            public void onDateChosen(int year, int month, int day) {
                // Month values 0–11 are shifted up by one to Joda's 1–12, so 0 becomes 1; larger
                // values pass through unchanged.
                int selectedMonth = month <= 11 ? month + 1 : month;
                // From and to both fall on the picked day, so syncDaySummaryEvent sees equal day
                // numbers, fetches only one summary and hides the first card.
                DateTime dateTime = new DateTime().withZone(mDeviceDateTimeZone).withDate(year, selectedMonth, day);
                mFromDayTime = dateTime.withTime(0, 0, 0, 1);
                mToDayTime = dateTime.withTime(23, 59, 59, 999);

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getResources().getString(R.string.sleep_activity_day_date), Locale.getDefault());
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone(CommonUtils.getCameraTimeZone(mDeviceTimeZone)));

                // Cleared so that onBarChartChangeDaySelection cannot overwrite the picked date in
                // the header until renderChart sets a new pair.
                mDateTitlePair = null;
                mDayWeekTv.setText(simpleDateFormat.format(mToDayTime.toDate()));
                syncProcessStart();

                // Online day query for the picked day, cancelling any pending day query.
                updateEventChartForPeriod(mFromDayTime, mToDayTime, false, false, true);
                syncDaySummaryEvent();
            }
        });

        initializeBarChart();
        populateDayWeekOption();

        mPromoSubscriptionView = (ImageView) rootView.findViewById(R.id.daily_summary_iv);
        // Looks up the plan's SubscriptionDetailInfo in the local database; with no device there
        // is no lookup and the promo stays hidden unless the checks below show it.
        SubscriptionDetailInfo subscriptionDetailInfo = mDevice == null ? null : new Select().from(SubscriptionDetailInfo.class).where("plan_id = ?", mDevice.getProfile().getPlanId()).executeSingle();
        boolean isVideoAnalytics = subscriptionDetailInfo != null && subscriptionDetailInfo.isVideoAnalytics();
        if (isVideoAnalytics) {
            mPromoSubscriptionView.setVisibility(View.VISIBLE);
            mPromoSubscriptionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    EventSummaryFragment eventSummaryFragment = EventSummaryFragment.newInstance(257, mDevice.getProfile().getRegistrationId());
                    if (getActivity() != null) {
                        ((SleepInsightActivity) getActivity()).switchFragment(eventSummaryFragment, true);
                    }
                }
            });
        } else {
            mPromoSubscriptionView.setVisibility(View.GONE);
        }

        // Promo rules, applied only when the profile has a free-trial object: an active trial
        // shows the promo with 1 to 3 days left, and with no trial running, a missing, empty or
        // free plan shows it when the trial has expired or the trial quota is below 1.
        if (mDevice != null) {
            if (mDevice.getProfile().getDeviceFreeTrial() != null) {
                String planId = mDevice.getProfile().getPlanId();
                boolean isFreeTrial = false;
                boolean isFreeTrialExpired = false;
                if (mDevice.getProfile().getDeviceFreeTrial() != null && "active".equals(mDevice.getProfile().getDeviceFreeTrial().getStatus())) {
                    isFreeTrial = true;
                }
                if (mDevice.getProfile().getDeviceFreeTrial() != null && "expired".equals(mDevice.getProfile().getDeviceFreeTrial().getStatus())) {
                    isFreeTrialExpired = true;
                }
                if (isFreeTrial) {
                    int pendingFreeTrialDays = mDevice.getProfile().getPendingFreeTrialDays();
                    if (pendingFreeTrialDays < 4 && pendingFreeTrialDays > 0) {
                        mPromoSubscriptionView.setVisibility(View.VISIBLE);
                    }
                }  else if (planId == null || planId.isEmpty() || SubscriptionUtil.isFreePlan(planId)) {
                    if (isFreeTrialExpired || mDevice.getProfile().getFreeTrialQuota() < 1){
                        mPromoSubscriptionView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // The first load always starts in day mode, since isShowingDayDetails begins as true.
        syncDayAggregateEvent();

        // The snackbar only warns; the load above has already been started and still runs.
        if (!CommonUtils.isInternetAvailable(mContext)) {
            PublicDefine.showSnackBar(mContext, true, mRootLayout, getResources().getString(R.string.dialog_no_network_enabled), null, null);
        }
    }

    /**
     * The two argument keys set here are read back in onCreateView, so both must stay in step.
     */
    public static SleepInsightFragment newInstance(String deviceRegID, String portalToken) {
        SleepInsightFragment sleepInsightFragment = new SleepInsightFragment();
        Bundle args = new Bundle();
        args.putString("DEVICE_REG_ID", deviceRegID);
        args.putString("string_PortalToken", portalToken);
        sleepInsightFragment.setArguments(args);
        return sleepInsightFragment;
    }

    /**
     * Picks the header half from the separator: with the separator at 150 and the highest visible
     * x at 160 the right title dateTitle[1] shows, and at 140 the left one; it does nothing in
     * week mode, without a separator or when the title has no single ':'.
     */
    private void onBarChartChangeDaySelection() {

        if (mSeparatorIndex != -1 && isShowingDayDetails && mDateTitlePair != null) {
            String[] dateTitle = mDateTitlePair.second.split(":");
            if (dateTitle.length == 2) {
                if (mBarChart.getHighestVisibleX() >= mSeparatorIndex) {
                    mDayWeekTv.setText(dateTitle[1]);
                } else {
                    mDayWeekTv.setText(dateTitle[0]);
                }
            }
        }

    }


    /**
     * Updates the header, the option colours, the summary card titles and, for plans longer than a
     * week, the week spinner to match isShowingDayDetails.
     */
    private void populateDayWeekOption() {

        if (mPlanDays <= DEFAULT_PLAN_DAYS) {
            mDayWeekOptionLayout.setVisibility(View.INVISIBLE);
        } else {
            mDayWeekOptionLayout.setVisibility(View.VISIBLE);
        }
        if (isShowingDayDetails) {

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getResources().getString(R.string.sleep_activity_day_date), Locale.getDefault());
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone(CommonUtils.getCameraTimeZone(mDeviceTimeZone)));
            // Day mode shows the end date of the day window in the camera zone, with a calendar
            // icon that opens the date picker.
            mDayWeekTv.setText(simpleDateFormat.format(mToDayTime.toDate()));
            mDayWeekTv.setVisibility(View.VISIBLE);
            mDayWeekTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.calendar, 0);
            mDayWeekTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker keeps its own open flag, which stops a second tap from showing it
                    // twice.
                    if (!mDatePickerFragment.getIsDialogOpen()) {
                        if (getActivity() != null) {
                            mDatePickerFragment.setIsDialogOpen(true);
                            mDatePickerFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
                        }
                    }
                }
            });

            mDateSelectionSpinner.setVisibility(View.GONE);
            mWeekOptionTv.setTextColor(getResources().getColor(R.color.color_text_gray));
            mDayOptionTv.setTextColor(getResources().getColor(R.color.text_blue));
            mActivitySummaryTotalText1Tv.setText(getResources().getString(R.string.total));
            mActivitySummaryTotalText2Tv.setText(getResources().getString(R.string.total));
            mActivitySummaryPeakTitle2Tv.setText(getResources().getString(R.string.peak_activity));
            mActivitySummaryPeakTitle1Tv.setText(getResources().getString(R.string.peak_activity));
            mAxisTitleNoDataTv.setVisibility(View.GONE);
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getResources().getString(R.string.sleep_activity_week_date), Locale.getDefault());
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone(CommonUtils.getCameraTimeZone(mDeviceTimeZone)));
            DateTime fromTime, toTime;
            if (mPlanDays > PLAN_DAY_1 && mPlanDays <= PLAN_DAY_WEEK) {
                // 6 × 24 × 60 × 60 × 1000 = 518400000 ms, within int range; the title spans six
                // days ago to now, so seven days including today.
                String formatString = String.format(getResources().getString(R.string.from_to), simpleDateFormat.format(new Date(System.currentTimeMillis() - (6 * 24 * 60 * 60 * 1000))), simpleDateFormat.format(new Date()));
                mDayWeekTv.setText(formatString);
                mDayWeekTv.setOnClickListener(null);
                mDayWeekTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mDateSelectionSpinner.setVisibility(View.GONE);
            } else {
                mDayWeekTv.setVisibility(View.GONE);
                mDayWeekTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mDateSelectionSpinner.setVisibility(View.VISIBLE);
                mWeekDateList = new ArrayList<>();

                /*
                Find the current week's begin and end dates, then add earlier weeks
                back to the allowed access date into the week date list.
                 */
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeZone(TimeZone.getTimeZone(CommonUtils.getCameraTimeZone(mDeviceTimeZone)));
                calendar.set(Calendar.MILLISECOND, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.add(Calendar.DATE, -((calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek() + 7) % 7));
                Date startWeekDate = calendar.getTime();
                // The week end is six days later at 23:59:59.999, so each entry covers seven whole
                // days.
                calendar.add(Calendar.DATE, 6);
                calendar.set(Calendar.MILLISECOND, 999);
                calendar.set(Calendar.SECOND, 59);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                Date endWeekDate = calendar.getTime();
                fromTime = new DateTime(startWeekDate.getTime(), mDeviceDateTimeZone);
                toTime = new DateTime(endWeekDate.getTime(), mDeviceDateTimeZone);

                mFromWeekTime = fromTime;
                mToWeekTime = toTime;
                String stringName = String.format(getResources().getString(R.string.from_to), getDateMonth(fromTime, false), getDateMonth(toTime, false));
                mWeekDateList.add(new WeekDate(fromTime, toTime, stringName));
                // Adds earlier weeks seven days at a time until the start reaches the allowed date
                // or falls on its day; a start before that date is moved to it, and the next check
                // then ends the loop. Only the start is moved; the end keeps its full-week value.
                while (fromTime.isAfter(mAllowAccessDateTime) && !fromTime.withTime(0, 0, 0, 0).isEqual(mAllowAccessDateTime.withTime(0, 0, 0, 0))) {
                    fromTime = fromTime.minusDays(7);
                    toTime = toTime.minusDays(7);
                    if (fromTime.isBefore(mAllowAccessDateTime)) {
                        fromTime = mAllowAccessDateTime;
                    }
                    stringName = String.format(getResources().getString(R.string.from_to), getDateMonth(fromTime, false), getDateMonth(toTime, false));
                    mWeekDateList.add(new WeekDate(fromTime, toTime, stringName));
                }
                mDaySelectionAdapter = new DaySelectionSpinner(mContext, mWeekDateList);
                mDateSelectionSpinner.setEnabled(true);
                LinearLayout linearLayout = (LinearLayout) mDateSelectionSpinner.getSelectedView();
                if (linearLayout != null) {
                    TextView dateRowTv = (TextView) linearLayout.findViewById(R.id.date_row_tv);
                    if (dateRowTv != null)
                        dateRowTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drop_down_icon, 0);
                }
                // The listener is detached while the adapter and selection are set, so these calls
                // do not reach the previous listener, and is attached again below.
                mDateSelectionSpinner.setOnItemSelectedListener(null);

                mDateSelectionSpinner.setAdapter(mDaySelectionAdapter);
                // Restores the remembered week when there is one; otherwise the current week,
                // index 0, is selected without animation.
                if (mDateWeekSelectedPosition != -1) {
                    mDateSelectionSpinner.setSelection(mDateWeekSelectedPosition);
                } else {
                    mDateSelectionSpinner.setSelection(0, false);
                }
                mDateSelectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        mDateSelectionSpinner.setBackground(getResources().getDrawable(R.drawable.rounded_date_bg));
                        mDateWeekSelectedPosition = position;
                        // The chosen entry becomes the week window and is fetched online,
                        // cancelling any pending day query.
                        WeekDate weekDate = mWeekDateList.get(position);
                        mFromWeekTime = weekDate.getStartWeekDateTime();
                        mToWeekTime = weekDate.getEndWeekDateTime();
                        syncProcessStart();
                        updateEventChartForPeriod(mFromWeekTime, mToWeekTime, false, true, true);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        mDateSelectionSpinner.setBackground(getResources().getDrawable(R.drawable.rounded_date_bg));
                    }
                });
            }

            mWeekOptionTv.setTextColor(getResources().getColor(R.color.text_blue));
            mDayOptionTv.setTextColor(getResources().getColor(R.color.color_text_gray));
            mActivitySummaryTotalText1Tv.setText(getResources().getString(R.string.weekly_total));
            mActivitySummaryTotalText2Tv.setText(getResources().getString(R.string.weekly_total));
            mActivitySummaryPeakTitle2Tv.setText(getResources().getString(R.string.active_day));
            mActivitySummaryPeakTitle1Tv.setText(getResources().getString(R.string.active_day));
            mAxisTitleNoDataTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from the future callbacks on listeningExecutor; DrawData is built there from both
     * lists and the 12/24-hour setting, and all chart changes are posted to the UI thread. A null
     * week list, or a null or empty day list, clears the chart instead.
     */
    private void renderChart(final DateTime fromDate, final DateTime toDate, final boolean isWeek) {
        final DrawData drawData = new DrawData(fromDate, toDate, mDayActivityAggregateDataEventList, mWeekActivityAggregateDataEventList, isWeek, mDeviceTimeZone, CommonUtils.getSettingInfo(mContext, "timefomat_12", true));
        if (mContext != null) {
            ((SleepInsightActivity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if ((isWeek && mWeekActivityAggregateDataEventList == null) || (!isWeek && (mDayActivityAggregateDataEventList == null || mDayActivityAggregateDataEventList.size() == 0))) {
                        syncProgressStop();
                        mBarChart.clear();
                        mBarChart.setNoDataTextColor(getResources().getColor(R.color.text_red));
                        return;
                    }

                    // The data set gets no label; the legend is turned off in initializeBarChart.
                    HaloBarDataSet baseDataSet = new HaloBarDataSet(drawData.getEntries(), null);
                    baseDataSet.setHighLightColor(getResources().getColor(R.color.baby_active));

                    baseDataSet.setDrawValues(true);
                    baseDataSet.setDrawIcons(true);
                    baseDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);

                    BarData barData = new BarData(baseDataSet);
                    if (isWeek) {
                        // Week mode uses two colours and a grey shadow behind each bar; day mode
                        // below uses three colours.
                        baseDataSet.setColors(ContextCompat.getColor(mContext, R.color.baby_sleep), ContextCompat.getColor(mContext, R.color.baby_active));
                        mBarChart.setDrawBarShadow(true);
                        baseDataSet.setBarShadowColor(getResources().getColor(R.color.color_background_gray));
                        barData.setBarWidth(WEEK_BAR_WIDTH);
                        mBarChart.setData(barData);
                        mBarChart.getXAxis().setGranularity(1f);
                        mBarChart.getAxisLeft().setGranularity(1f);
                        // The zoom is reset before the fixed seven-bar range is applied, so a zoom
                        // left over from day mode does not carry into the week view.
                        mBarChart.resetZoom();
                        mBarChart.getAxisLeft().setAxisMaximum(WEEK_MAX_Y_AXIS_RANGE);
                        mBarChart.getAxisLeft().setAxisMinimum(WEEK_MIN_Y_AXIS_RANE);
                        mBarChart.setVisibleXRangeMaximum(WEEK_MAX_X_AXIS_ZOOM_IN);
                        mBarChart.setVisibleXRangeMinimum(WEEK_MIN_X_AXIS_ZOOM_OUT);
                        mBarChart.setHighlightFullBarEnabled(false);
                        // Week mode turns off highlights, the marker and value selection; the day
                        // branch turns them back on, so tapping bars only works in day mode.
                        mBarChart.highlightValues(null);
                        mBarChart.setMarker(null);
                        mBarChart.setDrawMarkers(false);
                        mBarChart.setOnChartValueSelectedListener(null);
                    } else {
                        baseDataSet.setColors(ContextCompat.getColor(mContext, R.color.baby_not_found), ContextCompat.getColor(mContext, R.color.baby_sleep), ContextCompat.getColor(mContext, R.color.baby_active));
                        barData.setBarWidth(DAY_BAR_WIDTH);
                        mBarChart.setData(barData);
                        mBarChart.setFitBars(true);
                        mBarChart.setDrawBarShadow(false);

                        mBarChart.getXAxis().setGranularity(DAY_X_AXIS_LABEL_INTERVAL);
                        // Day mode allows the whole x span to be shown but starts zoomed in: if
                        // getXMax() is 100, the most visible range is 99 and the x zoom is 99 / 3
                        // = 33, around the content centre.
                        mBarChart.setVisibleXRangeMaximum((barData.getXMax() - 1));
                        mBarChart.setVisibleXRangeMinimum(DAY_MIN_X_AXIS_ZOOM_OUT);
                        mBarChart.zoom((barData.getXMax() - 1) / DAY_X_AXIS_LABEL_INTERVAL, 1, mBarChart.getViewPortHandler().getContentCenter().x, mBarChart.getViewPortHandler().getContentCenter().y);
                        // The separator pair gives the x position of the boundary between the two
                        // days and a "left:right" title; both titles are drawn as dashed limit
                        // lines at that x, the first label placed left-top and the second in the
                        // default spot.
                        Pair<Long, String> dateTitleDisplayValue = drawData.getDaySeparatorPair();
                        if (dateTitleDisplayValue != null) {
                            mDateTitlePair = drawData.getDateTitleSeparatorPair();
                            mSeparatorIndex = dateTitleDisplayValue.first;
                            String[] dateTitle = dateTitleDisplayValue.second.split(":");
                            if (dateTitle.length == 2) {
                                LimitLine separatorDayTitleLeft = new LimitLine(mSeparatorIndex, dateTitle[0]);
                                separatorDayTitleLeft.setLineColor(getResources().getColor(R.color.text_gray));
                                separatorDayTitleLeft.setLineWidth(1f);
                                separatorDayTitleLeft.setTextColor(getResources().getColor(R.color.text_blue));
                                separatorDayTitleLeft.setTextSize(13f);
                                separatorDayTitleLeft.setXOffset(20f);
                                separatorDayTitleLeft.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
                                separatorDayTitleLeft.enableDashedLine(20, 10, 0);
                                mBarChart.getXAxis().addLimitLine(separatorDayTitleLeft);
                                LimitLine separatorDayTitle = new LimitLine(mSeparatorIndex, dateTitle[1]);
                                separatorDayTitle.setLineColor(getResources().getColor(R.color.text_gray));
                                separatorDayTitle.setLineWidth(1f);
                                separatorDayTitle.setTextColor(getResources().getColor(R.color.text_blue));
                                separatorDayTitle.setTextSize(13f);
                                separatorDayTitle.setXOffset(20f);
                                separatorDayTitle.enableDashedLine(20, 10, 0);
                                mBarChart.getXAxis().addLimitLine(separatorDayTitle);
                            } else {
                                mBarChart.getXAxis().removeAllLimitLines();
                            }

                        } else {
                            mDateTitlePair = null;
                            mSeparatorIndex = -1;
                            mBarChart.getXAxis().removeAllLimitLines();
                        }

                        // Day mode uses a fixed 0–130 left axis with a step of 30, even though the
                        // axis is turned off further down.
                        mBarChart.getAxisLeft().setAxisMaximum(DAY_MAX_Y_AXIS_DEFAULT);
                        mBarChart.getAxisLeft().setGranularity(DAY_Y_AXIS_LABEL_INTERVAL);
                        mBarChart.getAxisLeft().setAxisMinimum(0);
                        // Day mode swaps in the custom bar renderer and the marker view that shows
                        // details for a tapped bar.
                        mBarChart.setRenderer(new HaloBarChartRenderer(mBarChart, mBarChart.getAnimator(), mBarChart.getViewPortHandler()));
                        HaloMarkerView mv = new HaloMarkerView(mContext, R.layout.halo_bar_marker_view, mDevice);
                        mBarChart.setMarker(mv);
                        mBarChart.setDrawMarkers(true);
                        mBarChart.setHighlightPerTapEnabled(true);
                        mBarChart.setOnChartValueSelectedListener(SleepInsightFragment.this);
                        // Entries that DrawData marks for highlight are selected at once, so their
                        // markers show without a tap.
                        if (drawData.getHighLightEntries() != null && drawData.getHighLightEntries().size() > 0) {
                            mBarChart.highlightValues(drawData.getHighLightEntries().toArray(new Highlight[drawData.getHighLightEntries().size()]));
                        }
                        // Starts a new refresh chain; any pending run is removed first so only one
                        // chain is active.
                        mRefreshCounter = 0;
                        if (mHandler != null) {
                            mHandler.removeCallbacks(refreshRunnable);
                            mHandler.postDelayed(refreshRunnable, 3000);
                        }
                    }

                    mBarChart.setDrawGridBackground(false);
                    mBarChart.setDrawValueAboveBar(true);
                    mBarChart.setScaleYEnabled(false);
                    mBarChart.getXAxis().setValueFormatter(new XAxisValueFormatter(drawData.getEntries()));
                    mBarChart.getAxisLeft().setEnabled(false);
                    mBarChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
                    mBarChart.getXAxis().setTextColor(getResources().getColor(R.color.text_black));
                    mBarChart.getAxisLeft().setValueFormatter(new YValueFormatter());

                    // Value labels are turned on above, but this formatter returns an empty
                    // string, so no numbers are drawn over the bars.
                    baseDataSet.setValueFormatter(new IValueFormatter() {
                        @Override
                        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                            return "";
                        }
                    });
                    if (!mTodayEventsSync) {
                        mBarChart.animateXY(2000, 2000);
                    }
                    float barOffset = 0;

                    // moveViewToX puts the given x at the left edge, so a last valid entry at 200
                    // scrolls the view to 195, leaving five slots before it; with no valid entry
                    // the view goes to xMax − 1.
                    if (drawData.getLastValidEntry() != -1) {
                        barOffset = drawData.getLastValidEntry() - 5;
                    } else {
                        barOffset = barData.getXMax() - 1;
                    }
                    mBarChart.moveViewToX(barOffset);
                    mBarChart.notifyDataSetChanged();
                    mBarChart.invalidate();
                    // Week mode fills the second card: the active seconds from DrawData are turned
                    // into minutes, so 7500 s gives 125 min, shown as 2 h 5 min, and 2700 s gives
                    // 45 min, shown as 0 h 45 min. The first card is hidden.
                    if (isWeek) {
                        String title = String.format(getResources().getString(R.string.from_to_next), getDateMonth(mFromWeekTime, false), getDateMonth(mToWeekTime, false));
                        mActivitySummaryDate2Tv.setText(title);
                        Pair<Long, String> weekActivitySummary = drawData.getWeekActiveAnalysis();
                        if (weekActivitySummary != null) {
                            int activeTimeInInterval = (int) (weekActivitySummary.first / 60);
                            if (activeTimeInInterval > 60) {
                                mActivitySummaryTotal2Tv.setText(String.format(getResources().getString(R.string.no_of_hour_minute), String.valueOf(activeTimeInInterval / MINUTES_IN_HOUR), String.valueOf(activeTimeInInterval % MINUTES_IN_HOUR)));

                            } else {
                                mActivitySummaryTotal2Tv.setText(String.format(getResources().getString(R.string.no_of_hour_minute), String.valueOf(0), String.valueOf(activeTimeInInterval)));
                            }
                            mActivitySummaryPeak2Tv.setText((CharSequence) weekActivitySummary.second);
                        } else {
                            mActivitySummaryPeak2Tv.setText(getResources().getString(R.string.no_time_day_date));
                            mActivitySummaryTotal2Tv.setText(getResources().getString(R.string.no_time_day_date));
                        }
                        mActivitySummary1RL.setVisibility(View.INVISIBLE);
                    }

                    // Clears the busy flag so the options and spinner work again once the chart is
                    // drawn.
                    if (mProgressBar != null) {
                        syncProgressStop();
                    }
                }
            });
        }

    }

    private DateTime roundUpBscInterval(DateTime dateTime) {
        int currentMinuteOfCurrentTime = dateTime.getMinuteOfHour();
        int MINUTE_INTERVAL = CHART_TIME_INTERVAL_SECOND / 60;
        int minutesOffset = MINUTE_INTERVAL - currentMinuteOfCurrentTime % MINUTE_INTERVAL;
        return dateTime.minusSeconds(dateTime.getSecondOfMinute()).plusMinutes(minutesOffset);
    }


    /**
     * On a background thread, first pulls today's data online from midnight to the end of the
     * window and draws it from the local store, so today shows early; then pulls the earlier day
     * online, reads the whole window from the local store, and draws the full window. The summary
     * request runs at the same time, not after.
     */
    private void syncDayAggregateEvent() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                if (mContext == null) {
                    return;
                }
                mDayActivityAggregateDataEventList = syncDayAggregateEvent(false, mToDayTime.withTime(0, 0, 0, 0), mToDayTime);
                if (mContext != null) {
                    ((SleepInsightActivity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateEventChartForPeriod(mToDayTime.withTime(0, 0, 0, 0), mToDayTime, true, false, false);
                        }
                    });
                }

                mDayActivityAggregateDataEventList = syncDayAggregateEvent(false, mFromDayTime, mFromDayTime.withTime(23, 59, 59, 999));
                // The list is replaced again by the future callback in updateEventChartForPeriod,
                // which is what renderChart draws.
                mDayActivityAggregateDataEventList = syncDayAggregateEvent(true, mFromDayTime, mToDayTime);
                if (mContext != null) {
                    ((SleepInsightActivity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateEventChartForPeriod(mFromDayTime, mToDayTime, true, false, false);
                        }
                    });
                }
            }
        });
        syncDaySummaryEvent();

    }

    /**
     * Fetches the day summaries on a background thread and fills the two summary cards on the UI
     * thread. When the window's ends fall on different days of the month, both days are fetched;
     * otherwise only the current one is, and the previous summary is set to null so the first card
     * hides.
     */
    private void syncDaySummaryEvent() {

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                if (mContext == null) {
                    return;
                }
                int previousDate;
                int currentDate;
                previousDate = mFromDayTime.getDayOfMonth();
                currentDate = mToDayTime.getDayOfMonth();
                String previousdayDate = mFromDayTime.toString(DATE_FORMATTER);
                String currentDayDate = mToDayTime.toString(DATE_FORMATTER);
                if (previousDate != currentDate) {
                    try {
                        mDayPreviousSummary = Api.getInstance().getService().getDaySummaryEvent(mAPIKey, previousdayDate, mRegistrationID);
                        mDayCurrentSummary = Api.getInstance().getService().getDaySummaryEvent(mAPIKey, currentDayDate, mRegistrationID);
                    } catch (Exception e) {
                        // summaries keep their previous values
                    }

                } else {
                    mDayPreviousSummary = null;

                    try {
                        mDayCurrentSummary = Api.getInstance().getService().getDaySummaryEvent(mAPIKey, currentDayDate, mRegistrationID);
                    } catch (Exception e) {
                        // summary keeps its previous value
                    }
                }

                if (mContext != null) {
                    ((SleepInsightActivity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SimpleDateFormat simpleDateFormat;
                            // The peak time follows the 12/24-hour setting, with 12-hour as the
                            // default, and is shown in the camera zone.
                            boolean timeFormat12Hour = CommonUtils.getSettingInfo(mContext, "timefomat_12", true);
                            if (timeFormat12Hour) {
                                simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
                            } else {
                                simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                            }
                            simpleDateFormat.setTimeZone(TimeZone.getTimeZone(CommonUtils.getCameraTimeZone(mDeviceTimeZone)));
                            if (mDayPreviousSummary != null && mDayPreviousSummary.getDaySummary() != null) {
                                mActivitySummary1RL.setVisibility(View.VISIBLE);
                                mActivitySummaryDate1Tv.setText(getDateMonth(mFromDayTime, true));

                                Date activePeakTime = PublicDefineGlob.getTime(mDayPreviousSummary.getDaySummary().getHighActivePeakTime());
                                if (activePeakTime != null) {
                                    mActivitySummaryPeak1Tv.setText(simpleDateFormat.format(activePeakTime));
                                } else {
                                    mActivitySummaryPeak1Tv.setText(getResources().getString(R.string.no_time_day_date));
                                }

                                // The total is divided by 60 before display, with the same
                                // hours-over-60 split as the week card: 125 gives 2 h 5 min, and
                                // 45 gives 0 h 45 min.
                                int activeTimeInInterval = (int) (mDayPreviousSummary.getDaySummary().getHighActiveTotalTime() / 60);
                                if (activeTimeInInterval > 60) {
                                    mActivitySummaryTotal1Tv.setText(String.format(getResources().getString(R.string.no_of_hour_minute), String.valueOf(activeTimeInInterval / MINUTES_IN_HOUR), String.valueOf(activeTimeInInterval % MINUTES_IN_HOUR)));

                                } else {
                                    mActivitySummaryTotal1Tv.setText(String.format(getResources().getString(R.string.no_of_hour_minute), String.valueOf(0), String.valueOf(activeTimeInInterval)));
                                }

                            } else {
                                mActivitySummary1RL.setVisibility(View.INVISIBLE);
                            }

                            // The second card always shows the window's end date, even when its
                            // summary is missing and both values show the no-time text.
                            mActivitySummaryDate2Tv.setText(getDateMonth(mToDayTime, true));
                            if (mDayCurrentSummary != null && mDayCurrentSummary.getDaySummary() != null) {
                                Date activePeakTime = PublicDefineGlob.getTime(mDayCurrentSummary.getDaySummary().getHighActivePeakTime());
                                if (activePeakTime != null) {
                                    mActivitySummaryPeak2Tv.setText(simpleDateFormat.format(activePeakTime));
                                } else {
                                    mActivitySummaryPeak2Tv.setText(getResources().getString(R.string.no_time_day_date));
                                }
                                int activeTimeInInterval = (int) (mDayCurrentSummary.getDaySummary().getHighActiveTotalTime() / 60);
                                if (activeTimeInInterval > 60) {
                                    mActivitySummaryTotal2Tv.setText(String.format(getResources().getString(R.string.no_of_hour_minute), String.valueOf(activeTimeInInterval / MINUTES_IN_HOUR), String.valueOf(activeTimeInInterval % MINUTES_IN_HOUR)));

                                } else {
                                    mActivitySummaryTotal2Tv.setText(String.format(getResources().getString(R.string.no_of_hour_minute), String.valueOf(0), String.valueOf(activeTimeInInterval)));
                                }

                            } else {
                                mActivitySummaryPeak2Tv.setText(getResources().getString(R.string.no_time_day_date));
                                mActivitySummaryTotal2Tv.setText(getResources().getString(R.string.no_time_day_date));
                            }

                        }
                    });
                }
            }
        });
    }

    /**
     * Marks a load as running, disables the week spinner and removes its drop-down icon, and shows
     * the progress bar; mProgressBar must already be set.
     */
    private void syncProcessStart() {

        isSyncInProcess = true;
        if (mDateSelectionSpinner != null) {
            mDateSelectionSpinner.setEnabled(false);
            LinearLayout linearLayout = (LinearLayout) mDateSelectionSpinner.getSelectedView();
            if (linearLayout != null) {
                TextView dateRowTv = (TextView) linearLayout.findViewById(R.id.date_row_tv);
                dateRowTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }

        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses syncProcessStart: clears the flag, re-enables the spinner, puts back its drop-down
     * icon and hides the progress bar.
     */
    private void syncProgressStop() {
        isSyncInProcess = false;
        if (mDateSelectionSpinner != null) {
            mDateSelectionSpinner.setEnabled(true);
            LinearLayout linearLayout = (LinearLayout) mDateSelectionSpinner.getSelectedView();
            if (linearLayout != null) {
                TextView dateRowTv = (TextView) linearLayout.findViewById(R.id.date_row_tv);
                if (dateRowTv != null)
                    dateRowTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drop_down_icon, 0);
            }
        }
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * On a background thread, pulls the current week window online, then draws it from the local
     * store on the UI thread.
     */
    private void syncWeekAggregateEvent() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                if (mContext == null) {
                    return;
                }
                mWeekActivityAggregateDataEventList = syncWeekAggregateEvent(false);
                if (mContext != null) {
                    ((SleepInsightActivity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateEventChartForPeriod(mFromWeekTime, mToWeekTime, true, true, false);
                        }
                    });
                }
            }
        });
    }

    /**
     * Stops the refresh chain, starts the query that matches the mode and source, and on success
     * or failure stores the lists and calls renderChart on listeningExecutor. A failure, including
     * a day future cancelled here, stores null lists, so the chart is cleared; the week future is
     * never cancelled.
     */
    private void updateEventChartForPeriod(final DateTime fromTime, final DateTime toTime, final boolean isOffline, final boolean isWeek, final boolean isCancelPreviousTask) {
        mRefreshCounter = -1;
        if (isWeek) {
            if (isOffline) {
                mListenableWeekEventFuture = mBTATask.queryOfflineWeekEventsAggregatePeriod(fromTime, toTime);
            } else {
                mListenableWeekEventFuture = mBTATask.queryOnlineWeekEventsAggregateForPeriod(fromTime, toTime);
            }
            Futures.addCallback(mListenableWeekEventFuture, new FutureCallback<List<ActivityWeekEventAggregate>>() {
                @Override
                public void onFailure(Throwable t) {
                    mWeekActivityAggregateDataEventList = null;
                    mDayActivityAggregateDataEventList = null;
                    renderChart(fromTime, toTime, isWeek);
                }

                @Override
                public void onSuccess(List<ActivityWeekEventAggregate> result) {
                    mWeekActivityAggregateDataEventList = result;
                    mDayActivityAggregateDataEventList = null;
                    renderChart(fromTime, toTime, isWeek);
                }
            }, listeningExecutor);
        } else {
            if (mListenableDayEventFuture != null && isCancelPreviousTask) {
                mListenableDayEventFuture.cancel(true);
            }
            if (isOffline) {
                mListenableDayEventFuture = mBTATask.queryOfflineDayEventsAggregatePeriod(fromTime, toTime);
            } else {
                mListenableDayEventFuture = mBTATask.queryOnlineDayEventsAggregateForPeriod(fromTime, toTime);
            }
            Futures.addCallback(mListenableDayEventFuture, new FutureCallback<List<ActivityDayEventAggregate>>() {
                @Override
                public void onFailure(Throwable t) {
                    mDayActivityAggregateDataEventList = null;
                    mWeekActivityAggregateDataEventList = null;
                    renderChart(fromTime, toTime, isWeek);
                }

                @Override
                public void onSuccess(List<ActivityDayEventAggregate> result) {
                    mDayActivityAggregateDataEventList = result;
                    mWeekActivityAggregateDataEventList = null;
                    renderChart(fromTime, toTime, isWeek);
                }
            }, listeningExecutor);
        }
    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        // After a drag or zoom ends, the header switches to the title of the day now in view.
        onBarChartChangeDaySelection();
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {

    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {

    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {

    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {

    }

    /**
     * In day mode the x label step grows with zoom: under 20 visible slots it is 3; from 20 on it
     * is 3 × (range / 20 + 1) × 1.5, so a range of 50 gives 3 × 3 × 1.5 = 13.5.
     */
    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
        if (isShowingDayDetails) {

            if (mBarChart.getVisibleXRange() < 20) {
                mBarChart.getXAxis().setGranularity(DAY_X_AXIS_LABEL_INTERVAL);
            } else {
                int xInterval = (int) mBarChart.getVisibleXRange() / 20;
                xInterval++;
                mBarChart.getXAxis().setGranularity(DAY_X_AXIS_LABEL_INTERVAL * xInterval * 1.5f);
            }
            mBarChart.invalidate();
        }
    }

    /**
     * Blocking query for the week window; called only from the AsyncTask runnable in
     * syncWeekAggregateEvent, never on the UI thread.
     */
    private List<ActivityWeekEventAggregate> syncWeekAggregateEvent(final boolean isOffline) {

        if (isOffline) {
            return mBTATask.queryOfflineWeekAggregatePeriodBlocked(mFromWeekTime, mToWeekTime);
        } else {
            return mBTATask.queryOnlineWeekAggregatePeriodBlocked(mFromWeekTime, mToWeekTime);
        }
    }

    /**
     * Blocking query for the given day range; called only from the AsyncTask runnable in
     * syncDayAggregateEvent.
     */
    private List<ActivityDayEventAggregate> syncDayAggregateEvent(final boolean isOffline, DateTime fromTime, DateTime toTime) {

        if (isOffline) {
            return mBTATask.queryOfflineDayAggregatePeriodBlocked(fromTime, toTime);
        } else {
            return mBTATask.queryOnlineDayAggregatePeriodBlocked(fromTime, toTime);
        }
    }

    /**
     * Both onAttach versions store the host, since either may be the one called; background tasks
     * check mContext before posting to the UI thread.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that background work finishing after detach skips its UI updates.
        mContext = null;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must come from newInstance; a missing registration id leaves mDevice and
        // mBTATask unset and the time zone at 0.
        View rootView = inflater.inflate(R.layout.fragment_sleep_insight_details, container, false);
        Bundle args = getArguments();

        current = getResources().getConfiguration().locale;
        mRegistrationID = args.getString("DEVICE_REG_ID");
        mAPIKey = args.getString("string_PortalToken");
        if (mRegistrationID != null) {
            mDevice = DeviceSingleton.getInstance().getDeviceByRegId(mRegistrationID);

            if (mDevice != null && mDevice.getProfile() != null)
                mBTATask = new BTATask(mAPIKey, mDevice, mContext, mBTAInterface);


            if (mDevice != null) {
                String planId = mDevice.getProfile().getPlanId();
                SubscriptionDetailInfo subscriptionDetailInfo = new Select().from(SubscriptionDetailInfo.class).where("plan_id = ?", planId).executeSingle();
                if (subscriptionDetailInfo != null) {
                    // The plan's cloud storage days replace the default of 1 only when a matching
                    // subscription record exists.
                    mPlanDays = subscriptionDetailInfo.getCloudStorageDays();
                }
                mDeviceTimeZone = mDevice.getProfile().getTimeZone();
            }
        }
        mDeviceDateTimeZone = DateTimeZone.forTimeZone(TimeZone.getTimeZone(CommonUtils.getCameraTimeZone(mDeviceTimeZone)));
        mToDayTime = DateTime.now(mDeviceDateTimeZone);
        // Yesterday's start to now, so the first day chart covers two days and the summaries fetch
        // two days.
        mFromDayTime = DateTime.now(mDeviceDateTimeZone).minusDays(1).withTimeAtStartOfDay();
        mAllowAccessDateTime = mToDayTime.minusDays(mPlanDays).withTime(0,0,0,0);
        mLastRefreshTime = DateTime.now(mDeviceDateTimeZone);
        mToWeekTime = DateTime.now(mDeviceDateTimeZone);
        // The first week window runs from 00:00:00.001 six days ago to now; for plans longer than
        // a week, populateDayWeekOption replaces it with the current calendar week.
        mFromWeekTime = DateTime.now(mDeviceDateTimeZone).minusDays(6).withTime(0, 0, 0, 1);

        initializeView(rootView);


        mEventHistoryFragment = EventHistoryFragment.newInstance(2);
        mEventHistoryFragment.setSelectedDevice(mRegistrationID);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        HubbleApplication.getAnalyticsManager().trackScreen(getActivity(), "Sleep Insights");
    }

    private HandlerThread mHandlerThread = null;

    private final Runnable fragmentUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            if (mBTATask == null)
                return;
        }
    };


    /**
     * Each start creates a new HandlerThread and binds mHandler to its looper; onStop quits it
     * again, so refresh runs only happen while the fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        mHandlerThread = new HandlerThread("HandlerThread");
        mHandlerThread.start();
        Looper looper = mHandlerThread.getLooper();
        mHandler = new FragmentHandler(this, looper);
        mHandler.postDelayed(fragmentUpdateRunnable, BSC_BTA_SYNC_INTERVAL_TIME);

    }

    @Override
    public void onStop() {
        super.onStop();
        // All pending refresh and update runs are dropped before the handler is set to null and
        // its thread quits.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
    }

    /**
     * Opens the clip player for a tapped day bar. It needs entry data with an event time, snapshot
     * and clip URL arrays that are not empty, a first clip path that is not empty, and a network
     * connection; with snapshots but no clips, or an empty first clip path, it shows a "video not
     * present" snackbar, and with no snapshots it does nothing.
     */
    @Override
    public void onValueSelected(Entry e, Highlight highlight) {
        if (e == null) {
            return;
        }
        HaloBarEntryData haloBarEntryData = (HaloBarEntryData) e.getData();
        if (haloBarEntryData == null)
            return;
        String[] sourceURLs = haloBarEntryData.getSnapURL();
        String[] videoURLs = haloBarEntryData.getClipURLArray();
        String[] eventCode = haloBarEntryData.getEventCode();
        String peakEventId = haloBarEntryData.getPeakEventCode();
        Date startTime, endTime, clipStartTime;
        endTime = haloBarEntryData.getEventTime();
        if (endTime == null) {
            return;
        }
        // clip window starts five minutes before the event
        startTime = new Date(endTime.getTime() - (5 * 60 * 1000));

        if (sourceURLs != null && sourceURLs.length > 0 && videoURLs != null && videoURLs.length > 0) {
            String path = videoURLs[0];
            clipStartTime = haloBarEntryData.getEventTime();
            if (path != null && !path.isEmpty()) {
                if (CommonUtils.isInternetAvailable(mContext)) {
                    SimpleDateFormat simpleDateFormat;
                    if (CommonUtils.getSettingInfo(mContext, "timefomat_12", true)) {
                        // The clip time label follows the 12/24-hour setting and is shown in the
                        // camera zone, while the start and end extras below are written in GMT.
                        simpleDateFormat = new SimpleDateFormat(getResources().getString(R.string.event_history_array_adapter_date_time_format_12_hour), Locale.getDefault());
                    } else {
                        simpleDateFormat = new SimpleDateFormat(getResources().getString(R.string.event_history_array_adapter_date_time_format_24_hour), Locale.getDefault());
                    }
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone(CommonUtils.getCameraTimeZone(mDeviceTimeZone)));
                    String time = null;
                    if (clipStartTime != null) {
                        time = simpleDateFormat.format(clipStartTime);
                    }
                    /*
                    Launch activity video player.
                     */
                    Intent intent = new Intent(getActivity(), SleepInsightVideoActivity.class);
                    intent.putExtra("snap_url_list", sourceURLs);
                    intent.putExtra("clip_url_list", videoURLs);
                    intent.putExtra("clip_time", time);
                    intent.putExtra("event_code_list", eventCode);
                    intent.putExtra("DEVICE_REG_ID", mRegistrationID);
                    intent.putExtra("string_PortalToken", mAPIKey);
                    intent.putExtra("camera_time_zone", CommonUtils.getCameraTimeZone(mDeviceTimeZone));
                    // Set on every use because the formatter is static and shared by all
                    // instances; start and end differ by five minutes.
                    SERVER_DATE_TIME_FORMATTER.setTimeZone(TimeZone.getTimeZone("GMT"));
                    intent.putExtra("start_time", SERVER_DATE_TIME_FORMATTER.format(startTime));
                    intent.putExtra("end_time", SERVER_DATE_TIME_FORMATTER.format(endTime));
                    intent.putExtra("peak_event_code", peakEventId);
                    startActivity(intent);
                } else {
                    PublicDefine.showSnackBar(mContext, true, mRootLayout, getResources().getString(R.string.dialog_no_network_enabled), null, null);
                }
            } else {
                PublicDefine.showSnackBar(mContext, true, mRootLayout, getResources().getString(R.string.video_is_not_present), null, null);
            }
        } else {
            if (sourceURLs != null && sourceURLs.length > 0) {
                PublicDefine.showSnackBar(mContext, true, mRootLayout, getResources().getString(R.string.video_is_not_present), null, null);
            }
        }
    }

    @Override
    public void onNothingSelected() {

    }
}
