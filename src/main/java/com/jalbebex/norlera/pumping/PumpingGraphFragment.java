/*
 * Shows a bar chart of pumping sessions for one baby profile over a window of up to seven days.
 * onStart loads the profile, and getPumpingData then pages through cached pumping records 100 at a
 * time, following each next token until the last page arrives. On that last page,
 * calculatePumpingDetails groups the records into per-day PumpingDetail totals keyed by local
 * start-of-day millis, and calculateGraphPumpingData turns the days ending at
 * mLastSelectedDateTime into bars whose height is the session count and whose value label is the
 * summed quantity. The arrow buttons and horizontal flings move the window by seven days and
 * redraw from the same grouped map without reloading. The unit (oz or ml) is read once in onCreate
 * and decides both the rounding and the label format.
 */
package com.jalbebex.norlera.pumping;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.obbetia.carecam.R;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.jalbebex.HubbleApplication;
import com.jalbebex.norlera.util.NorleRaUtil;
import com.jalbebex.norlera.util.TrackerBarChart;
import com.jalbebex.norlera.util.TrackerBarChartRender;
import com.jalbebex.norlera.util.TrackerBarEntry;
import com.jalbebex.framework.norlera.PumpingTracker.PumpingData;
import com.jalbebex.framework.norlera.PumpingTracker.PumpingDataList;
import com.jalbebex.framework.norlera.PumpingTracker.PumpingViewModel;
import com.jalbebex.framework.norlera.TrackerUtil;
import com.jalbebex.framework.norlera.babyprofile.model.local.BabyProfileData;
import com.jalbebex.framework.norlera.babyprofile.viewmodel.BabyProfileViewModel;
import com.jalbebex.framework.common.util.SDKSharedPreferenceHelper;
import com.jalbebex.registration.PublicDefine;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.joda.time.DateTime;
import org.joda.time.Days;

public class PumpingGraphFragment extends Fragment implements OnChartValueSelectedListener, OnChartGestureListener {

    /**
     * Bundle key written by newInstance and read back in onCreateView.
     */
    private static final String BABY_PROFILE_ID = "baby_profile_id";
    /**
     * Bars sit one x unit apart (x = 0, 1, 2, …), so a width of 0.5 fills half of each day's slot.
     */
    private static final float BAR_WIDTH = 0.5f;
    /**
     * Minimum gap in milliseconds between two recalculations after a completed load; a load that
     * finishes within 3 seconds of the previous one leaves the chart unchanged.
     */
    private static final long MIN_UPDATE_TIME = 3000;
    private static final String TAG = PumpingGraphFragment.class.getSimpleName();
    /**
     * Default top of the left axis; it is raised only when a visible day has more sessions than
     * the current maximum.
     */
    private static final int Y_AXIS_MAX = 14;

    private UUID mSelectedProfile;
    private PumpingViewModel mPumpingViewModel;
    private BabyProfileViewModel mBabyProfileViewModel;
    private BabyProfileData mBabyProfile;

    private Context mContext;
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Per-day totals keyed by local start-of-day millis; LongSparseArray keeps its keys sorted,
     * which calculatePumpingDetails relies on to find the earliest day.
     */
    private LongSparseArray<PumpingDetail> mPumpingDetailArray = new LongSparseArray<>();
    private List<BarEntry> mPumpingBarEntryList = new ArrayList<>();
    /**
     * Collects records across the recursive page requests, and is reversed once the last page has
     * arrived.
     */
    private List<PumpingData> mPumpingDataList = new ArrayList<>();
    private Date mBirthDate;
    private TrackerBarChart mBarChart;
    private ImageView mNextWeekTv;
    private ImageView mPreviousWeekTv;
    /**
     * Start-of-day millis of the earliest day with data, or -1 when there is none; it decides
     * whether the previous-week arrow is shown.
     */
    private long mLastEntryTime = -1;
    /**
     * The selected time captured at grouping, or -1 when there is no data; the next-week arrow
     * appears only once the window has moved back before it.
     */
    private long mLatestEntryTime = -1;

    /**
     * Label for each x position, indexed by bar position and read by the x-axis formatter.
     */
    public ArrayList<String> mXAxisLabel = new ArrayList<>();

    /**
     * Last day of the visible window; onStart sets it to now, and the arrows move it by seven
     * days.
     */
    private DateTime mLastSelectedDateTime;
    private ConstraintLayout mRootView;
    private boolean isStandardMetrics = true;
    /**
     * Time of the last recalculation; it starts at -1 so that the first completed load always
     * passes the 3-second check.
     */
    private long mLastUpdatedTime = -1;
    /**
     * Stays true until the first completed load has been drawn, and is never set back, so the
     * extra redraw happens once per fragment instance.
     */
    private boolean isFirstTime = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both ViewModels are scoped to the host activity, so they live beyond this fragment's
        // view; without an activity they stay null.
        if (getActivity() != null) {
            mBabyProfileViewModel = ViewModelProviders.of(getActivity()).get(BabyProfileViewModel.class);
            mPumpingViewModel = ViewModelProviders.of(getActivity()).get(PumpingViewModel.class);
        }

        // Any value other than "metric" (ignoring case), including the default "standard", selects
        // ounces.
        final String unitPref = SDKSharedPreferenceHelper.getInstance().getString("unit_pref", "standard");
        if (unitPref.equalsIgnoreCase("metric")) {
            isStandardMetrics = false;
        } else {
            isStandardMetrics = true;
        }
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This local variable shadows the mRootView field; the field is set in initialize to the
        // root_view child found inside this layout.
        View mRootView = inflater.inflate(R.layout.fragment_pumping_graph, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The id comes from newInstance; without arguments mSelectedProfile stays null.
            mSelectedProfile = UUID.fromString(bundle.getString(BABY_PROFILE_ID));
        }
        initialize(mRootView);
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        HubbleApplication.getAnalyticsManager().trackScreen(getActivity(), "Pumping Graph");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start moves the window back to end at the current time, so any earlier week
        // navigation is lost when the screen is shown again.
        mLastSelectedDateTime = new DateTime();
        Disposable disposable = mBabyProfileViewModel.getBabyProfile(mSelectedProfile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(babyProfileData -> {
                    mBabyProfile = babyProfileData;
                    // A null profile shows the error snackbar, but if getBabyDate yields null,
                    // nothing is loaded and no error is shown.
                    if (babyProfileData != null) {
                        mBirthDate = NorleRaUtil.getBabyDate(babyProfileData.getDateOfBirth());
                        if (mBirthDate != null) {
                            // Pumping records are fetched by the profile's user id, starting from
                            // the first page (null cursor).
                            getPumpingData(babyProfileData.getUserId().toString(), null);
                        }
                    } else {
                        showErrorScreen();
                    }
                }, throwable -> {
                    showErrorScreen();
                    new StringBuilder().append("Error:").append(throwable.getMessage());
                });
        // Disposed together with the page subscriptions in onDestroy.
        mCompositeDisposable.add(disposable);
    }

    /**
     * Must run after calculatePumpingDetails, because it reads mPumpingDetailArray and both entry
     * times, and after initialize, because it uses the chart and arrow views; it rebuilds the
     * entry and label lists from scratch on every call.
     */
    private void calculateGraphPumpingData() {
        mPumpingBarEntryList.clear();
        mXAxisLabel.clear();
        if (mPumpingDetailArray.size() > 0) {
            if (mLastEntryTime != -1) {
                // The window starts six days before the selected date, at local midnight. For
                // example, if Wednesday 15:00 is selected, the start is the previous Thursday at
                // 00:00; if the earliest data day is Friday, that Friday is at or after the start,
                // so there is nothing older to show and the previous arrow hides.
                DateTime startTime = mLastSelectedDateTime.minusDays(6).withTimeAtStartOfDay();
                long firstEntryStartOfDay = startTime.getMillis();
                if (firstEntryStartOfDay <= mLastEntryTime) {
                    mPreviousWeekTv.setVisibility(View.GONE);
                } else {
                    mPreviousWeekTv.setVisibility(View.VISIBLE);
                }
            }

            if (mLatestEntryTime != -1) {
                // This compares the raw selected time, not its start of day, with
                // mLatestEntryTime. Right after grouping the two are equal, so the next arrow is
                // hidden; it shows only after the window has moved back. Going back one week and
                // forward again makes them equal once more.
                DateTime nextTime = mLastSelectedDateTime;
                long mLastEntryStartOfDay = nextTime.getMillis();
                if (mLastEntryStartOfDay >= mLatestEntryTime) {
                    mNextWeekTv.setVisibility(View.GONE);
                } else {
                    mNextWeekTv.setVisibility(View.VISIBLE);
                }
            }
            DateTime currentDate = mLastSelectedDateTime;
            // Example: if the shown days have counts 15 and then 16, maxY becomes 17 on the first,
            // and 16 does not exceed 17, so it stays at 17.
            long maxY = Y_AXIS_MAX;
            int counter = 0;
            // The number of days from birth to the selected date is capped at 6. A baby born three
            // days ago gives days = 3, so four bars are drawn (i = 3 down to 0). A window that
            // ends before birth gives a negative value, adds no bars, and leaves the chart's
            // previous data in place.
            int days = Days.daysBetween(new DateTime(mBirthDate).withTimeAtStartOfDay(), currentDate.withTimeAtStartOfDay()).getDays();
            if (days >= 6) {
                days = 6;
            }
            // Runs from the oldest day to the newest, so x position 0 is the oldest day and the
            // bar index matches the mXAxisLabel index.
            for (int i = days; i >= 0; i--) {
                // Keys must match the start-of-day millis used in calculatePumpingDetails, so each
                // day is found by stepping back calendar days, which keeps days with a daylight
                // saving shift aligned.
                long timeStamp = currentDate.minusDays(i).withTimeAtStartOfDay().getMillis();
                String label = NorleRaUtil.getRelativeSpanTime(mContext, timeStamp);
                PumpingDetail pumpingDetails = mPumpingDetailArray.get(timeStamp);
                if (pumpingDetails != null) {
                    if (pumpingDetails.getTotalCount() > maxY) {
                        maxY = pumpingDetails.getTotalCount() + 2;
                    }
                    mPumpingBarEntryList.add(new TrackerBarEntry(counter, new float[]{pumpingDetails.getTotalCount()}, label, pumpingDetails));
                } else {
                    // Days without sessions get a zero-height bar with null details, so the value
                    // formatter falls back to the bar value 0.
                    mPumpingBarEntryList.add(new TrackerBarEntry(counter, new float[]{0}, label, null));
                }
                ++counter;
                mXAxisLabel.add(label);
            }

            if (mPumpingBarEntryList.size() > 0) {
                // The dataset name comes from the baby's name, which onStart has already set in
                // mBabyProfile before any load can reach this point.
                BarDataSet set = new BarDataSet(mPumpingBarEntryList, TrackerUtil.getNameRepresentation(mBabyProfile.getName()));
                set.setDrawIcons(false);
                set.setDrawValues(true);
                int[] colors = new int[1];
                colors[0] = ContextCompat.getColor(mContext, R.color.pumping_color);
                set.setColors(colors);
                // The bar label shows the day's summed quantity instead of the bar height (the
                // session count). The quantity is cast to int, so 12.75 becomes 12 before it is
                // put into the quantity_oz or quantity_ml string.
                set.setValueFormatter(new IValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                        // Returns an empty label once the fragment is detached, because
                        // getResources needs an attached fragment.
                        if (mContext != null) {
                            float newValue = value;
                            if (entry instanceof TrackerBarEntry) {
                                PumpingDetail pumpingDetails = (PumpingDetail) ((TrackerBarEntry) entry).getDetails();
                                if (pumpingDetails != null) {
                                    newValue = (float) pumpingDetails.getQuantity();
                                }
                            }
                            if (isStandardMetrics) {
                                return String.format(getResources().getString(R.string.quantity_oz), (int) (newValue));
                            } else {
                                return String.format(getResources().getString(R.string.quantity_ml), (int) (newValue));
                            }
                        } else {
                            return "";
                        }
                    }
                });

                BarData data = new BarData(set);
                data.setBarWidth(BAR_WIDTH);
                // Highlighting is off, so taps do not select bars; onValueSelected never acts.
                data.setHighlightEnabled(false);
                mBarChart.setData(data);
                // The axis minimum of 0 is set once in initialize; only the maximum changes per
                // window.
                mBarChart.getAxisLeft().setAxisMaximum(maxY);

                mBarChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, AxisBase axis) {
                        // x values are bar positions, so they index straight into mXAxisLabel;
                        // positions past the last label get an empty string.
                        if (value < mXAxisLabel.size()) {
                            return mXAxisLabel.get((int) value);
                        } else {
                            return "";
                        }
                    }
                });
                // Pads the x range by half a bar width, so the first and last bars are drawn
                // whole.
                mBarChart.setFitBars(true);
                mBarChart.invalidate();
            }
        } else {
            // With no grouped data both arrows hide and the chart data is left untouched.
            mPreviousWeekTv.setVisibility(View.GONE);
            mNextWeekTv.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the per-day map from the whole record list each time, so reloading does not double
     * the counts. Each record adds its left and right quantities to the bucket for its local day
     * and counts as one session, whichever sides it used.
     */
    private void calculatePumpingDetails() {
        mPumpingDetailArray.clear();
        for (int i = 0; i < mPumpingDataList.size(); ++i) {
            // The record's epoch value is turned into a local DateTime, so the day buckets follow
            // the device's time zone.
            DateTime datetime = NorleRaUtil.getLocalDateTimeFromEpoch(mPumpingDataList.get(i).getEpochValue());
            PumpingDetail pumpingDetail = mPumpingDetailArray.get(datetime.withTimeAtStartOfDay().getMillis());
            if (pumpingDetail == null) {
                pumpingDetail = new PumpingDetail();
            }
            double leftQuanity, rightQuantity;
            // Each side is rounded with its unit's helper before summing, so a day's total is a
            // sum of rounded values rather than a rounded sum.
            if (isStandardMetrics) {
                leftQuanity = NorleRaUtil.roundToNearestQuarterDecimal(mPumpingDataList.get(i).getLeftQuanity());
                rightQuantity = NorleRaUtil.roundToNearestQuarterDecimal(mPumpingDataList.get(i).getRightQuantity());
            } else {
                leftQuanity = NorleRaUtil.roundToNearestNumberMl((float) mPumpingDataList.get(i).getLeftQuanity());
                rightQuantity = NorleRaUtil.roundToNearestNumberMl((float) mPumpingDataList.get(i).getRightQuantity());
            }
            pumpingDetail.addQuantity(leftQuanity + rightQuantity);
            pumpingDetail.increaseCounter();
            // Inserts a new bucket or stores the same object again under its start-of-day key.
            mPumpingDetailArray.put(datetime.withTimeAtStartOfDay().getMillis(), pumpingDetail);
        }
        if (mPumpingDetailArray.size() > 0) {
            mLastEntryTime = mPumpingDetailArray.keyAt(0); // keys are sorted, so the first one is the earliest day
            // Stores the selected time, not a record time; calculateGraphPumpingData compares it
            // with the window end to decide whether the next arrow shows.
            mLatestEntryTime = mLastSelectedDateTime.getMillis();
        } else {
            mLatestEntryTime = -1;
            mLastEntryTime = -1;
        }
    }

    /**
     * Requests one page from the cache only (CACHE_ONLY), appends it, and calls itself with the
     * next token until a page has none. Only the last page triggers the reverse and the
     * recalculation. Each page is its own subscription, added to mCompositeDisposable.
     */
    private void getPumpingData(String babyid, String cursorPos) {
        int limit = 100;
        Observable<PumpingDataList> pumpingDataObservable = mPumpingViewModel.getPumpingDataForProfile(babyid, false, limit, cursorPos, TrackerUtil.ResponseType.CACHE_ONLY);
        // A null observable loads nothing and shows no error.
        if (pumpingDataObservable == null) {
            return;
        }

        // A fresh load starts from the first page, so drop data from earlier loads
        if (cursorPos == null) {
            mPumpingDataList.clear();
        }
        pumpingDataObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PumpingDataList>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(PumpingDataList pumpingDataList) {
                        if (pumpingDataList != null) {
                            mPumpingDataList.addAll(pumpingDataList.getPumpingList());
                            // The graph is not touched while pages are still arriving; only the
                            // final page leads to drawing.
                            if (pumpingDataList.getNextToken() != null) {
                                getPumpingData(babyid, pumpingDataList.getNextToken());
                            } else {
                                if ((mPumpingDataList != null) && (mPumpingDataList.size() > 0)) {
                                    // Grouping sums into buckets keyed by day, so day totals and
                                    // counts do not depend on the list order.
                                    Collections.reverse(mPumpingDataList);
                                }
                                // Example: a load finishing 2000 ms after the previous
                                // recalculation is skipped, while one finishing after 3500 ms
                                // recalculates.
                                if ((System.currentTimeMillis() - mLastUpdatedTime) > MIN_UPDATE_TIME) {
                                    mLastUpdatedTime = System.currentTimeMillis();
                                    calculatePumpingDetails();
                                    calculateGraphPumpingData();
                                    // On the first completed load calculateGraphPumpingData runs
                                    // twice in a row; later loads run it once.
                                    if (isFirstTime) {
                                        isFirstTime = false;
                                        calculateGraphPumpingData();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only printed; the chart keeps whatever it showed before.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onChartGestureStart(MotionEvent motionEvent, ChartTouchListener.ChartGesture lastPerformedGesture) {

    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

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

    /**
     * A fling counts only when it is mostly horizontal and both its distance and its speed exceed
     * 100. It acts by clicking an arrow, and only a visible one, so a fling can never pass the
     * range the arrows allow. Example: moving from x = 300 to x = 120 gives diffX = -180, a
     * leftward fling, so the next week opens if that arrow is shown.
     */
    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
        // Any exception here is printed and the fling is ignored.
        try {
            float diffY = me2.getY() - me1.getY();
            float diffX = me2.getX() - me1.getX();
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > 100 && Math.abs(velocityX) > 100) {
                    if (diffX > 0) {
                        if (mPreviousWeekTv.getVisibility() == View.VISIBLE) {
                            mPreviousWeekTv.performClick();
                        }
                    } else {
                        if (mNextWeekTv.getVisibility() == View.VISIBLE) {
                            mNextWeekTv.performClick();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {

    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both onAttach overloads store the context used for colors and labels; onDetach clears
        // it, and the value formatter checks for that.
        mContext = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes the profile subscription and every page subscription; a disposed
        // CompositeDisposable also disposes anything added to it later.
        mCompositeDisposable.dispose();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    /**
     * Configures the chart and arrow views once per view creation; calculateGraphPumpingData
     * depends on the fields set here.
     */
    private void initialize(View view) {
        mRootView = view.findViewById(R.id.root_view);
        if (getActivity() != null) {
            // The toolbar title lives in the activity's layout, so it is looked up there and set
            // only if it is present.
            TextView mToolbarTitle = getActivity().findViewById(R.id.pumping_toolbar_title);
            if (mToolbarTitle != null) {
                mToolbarTitle.setText(getResources().getString(R.string.view_pattern_pumping));
            }
        }
        mBarChart = view.findViewById(R.id.pumping_track_bar_chart);

        // Gesture callbacks come back to this fragment, but only onChartFling acts on them.
        mBarChart.setOnChartGestureListener(this);
        mBarChart.setOnChartValueSelectedListener(this);
        mBarChart.setDrawGridBackground(true);
        mBarChart.setTouchEnabled(true);

        Description description = new Description();
        description.setText("");
        mBarChart.setDescription(description);

        mBarChart.setDrawBarShadow(false);
        // With x scaling disabled, the window always shows the whole day range; y zoom is limited
        // to between 1x and 2x.
        mBarChart.setScaleXEnabled(false);

        Legend l = mBarChart.getLegend();
        l.setForm(Legend.LegendForm.SQUARE);
        l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        l.setXEntrySpace(20);
        l.setTextSize(14);
        l.setWordWrapEnabled(true);

        mBarChart.getViewPortHandler().setMaximumScaleY(2f);
        mBarChart.getViewPortHandler().setMinimumScaleY(1f);

        mBarChart.getAxisRight().setEnabled(false);
        // The no-data styling and text are shown until setData is first called.
        mBarChart.setNoDataTextColor(getResources().getColor(R.color.colorBluePrimaryDark));
        mBarChart.setNoDataTextTypeface(Typeface.DEFAULT_BOLD);
        mBarChart.setNoDataTextSize(15);
        mBarChart.setNoDataText(getResources().getString(R.string.no_data_present));

        XAxis xAxis = mBarChart.getXAxis();
        // A granularity of 1 gives one label per bar position, with no fractional positions
        // between days.
        xAxis.setGranularity(1f); // only intervals of 1 day
        xAxis.setGranularityEnabled(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(true);

        mBarChart.setDrawValueAboveBar(true);

        mBarChart.getXAxis().setGranularity(1f);
        mBarChart.getXAxis().setLabelRotationAngle(-30);
        mBarChart.getXAxis().setTextSize(10);

        mBarChart.getAxisLeft().setGranularity(1f);
        mBarChart.getAxisLeft().setAxisMinimum(0);

        // Bars are drawn with a custom renderer in place of the chart's default one.
        mBarChart.setRenderer(new TrackerBarChartRender(mBarChart, mBarChart.getAnimator(),
                mBarChart.getViewPortHandler()));

        mNextWeekTv = view.findViewById(R.id.next_week_tv);
        mNextWeekTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves the window forward seven days and redraws from the already grouped data;
                // the arrow visibility is recomputed during the redraw.
                mLastSelectedDateTime = mLastSelectedDateTime.plusDays(7);
                calculateGraphPumpingData();
            }
        });

        mPreviousWeekTv = view.findViewById(R.id.previous_week_tv);
        mPreviousWeekTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves the window back seven days and redraws from the grouped data without
                // loading again.
                mLastSelectedDateTime = mLastSelectedDateTime.minusDays(7);
                calculateGraphPumpingData();
            }
        });
    }

    /**
     * profileId must be a UUID string, because onCreateView parses it with UUID.fromString, which
     * throws for any other format.
     */
    public static Fragment newInstance(String profileId) {
        Fragment fragment = new PumpingGraphFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PumpingGraphFragment.BABY_PROFILE_ID, profileId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void showErrorScreen() {
        // The snackbar is anchored to the root_view child stored by initialize.
        PublicDefine.showSnackBar(getActivity(), true, mRootView, getResources().getString(R.string.internal_error_graph), null, null);
    }

    /**
     * Replaces the profile, birth date and record list with a fixed profile and sixteen in-memory
     * records, without loading anything.
     */
    private void tempValue() {
        mBabyProfile = new BabyProfileData("12/10/2018", "Male", "N1", "IN");
        mBirthDate = new Date();
        mBirthDate.setTime(1539320490000L);
        mPumpingDataList = new ArrayList<>();
        mPumpingDataList.add(new PumpingData(1540518234, "N1", 92, 0, 10f, ""));
        mPumpingDataList.add(new PumpingData(1540521834, "N1", 55, 100f, 0, ""));
        mPumpingDataList.add(new PumpingData(1540434690, "N1", 54, 120f, 0, ""));
        mPumpingDataList.add(new PumpingData(1540463490, "N1", 23, 0, 430f, ""));
        mPumpingDataList.add(new PumpingData(1540485090, "N1", 54, 0, 29f, ""));
        mPumpingDataList.add(new PumpingData(1539793890, "N1", 10, 130f, 0, ""));
        mPumpingDataList.add(new PumpingData(1539797490, "N1", 100, 20f, 130, ""));
        mPumpingDataList.add(new PumpingData(1539801090, "N1", 24, 0, 23f, ""));
        mPumpingDataList.add(new PumpingData(1539804690, "N1", 14, 0, 430f, ""));

        mPumpingDataList.add(new PumpingData(1539631890, "N1", 40, 42f, 0, ""));
        mPumpingDataList.add(new PumpingData(1539635490, "N1", 10, 130f, 0, ""));
        mPumpingDataList.add(new PumpingData(1539639090, "N1", 24, 0, 23f, ""));

        mPumpingDataList.add(new PumpingData(1539469890, "N1", 24, 0, 23f, ""));
        mPumpingDataList.add(new PumpingData(1539473490, "N1", 24, 0, 23f, ""));
        mPumpingDataList.add(new PumpingData(1539453690, "N1", 24, 0, 23f, ""));
        mPumpingDataList.add(new PumpingData(1539320490, "N1", 24, 0, 23f, ""));
    }
}
