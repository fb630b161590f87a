/*
 * Loads a baby's feeding records, totals them per local day and draws a stacked bar chart of up to
 * seven days ending at a selected day. onStart fetches the profile, then getFeedingData pages
 * through cached records into mFeedingDataList; after the last page, calculateFeedingDetails fills
 * mFeedDetailsArray and calculateGraphFeedingData builds the chart from it. The arrow buttons and
 * horizontal flings move mLastSelectedDateTime by seven days and redraw from the totals already
 * computed, without loading again. The unit preference read in onCreate picks the rounding and the
 * label format, and both subscriptions made in onStart and getFeedingData are collected in one
 * CompositeDisposable.
 */
package com.jalbebex.norlera.feeding;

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
import com.jalbebex.norlera.util.NorleRaUtil.FoodSubType;
import com.jalbebex.norlera.util.NorleRaUtil.FoodType;
import com.jalbebex.norlera.util.TrackerBarChart;
import com.jalbebex.norlera.util.TrackerBarChartRender;
import com.jalbebex.norlera.util.TrackerBarEntry;
import com.jalbebex.framework.norlera.TrackerUtil;
import com.jalbebex.framework.norlera.babyprofile.model.local.BabyProfileData;
import com.jalbebex.framework.norlera.babyprofile.viewmodel.BabyProfileViewModel;
import com.jalbebex.framework.norlera.feedingtracker.FeedingData;
import com.jalbebex.framework.norlera.feedingtracker.FeedingDataList;
import com.jalbebex.framework.norlera.feedingtracker.FeedingViewModel;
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

public class FeedingGraphFragment extends Fragment implements OnChartValueSelectedListener, OnChartGestureListener {
    private static final String BABY_PROFILE_ID = "baby_profile_id";
    /**
     * Width in x-axis units: each day has a one-unit slot, so a bar fills half of it.
     */
    private static final float BAR_WIDTH = 0.5f;
    /**
     * Starting maximum of the left axis; it is raised only when a day's total count goes above it.
     */
    private static final int Y_AXIS_MAX = 14;
    private static final String TAG = FeedingGraphFragment.class.getSimpleName();
    /**
     * Positions of the four stack segments; they match the order of the value array, the colors
     * and the stack labels set in calculateGraphFeedingData.
     */
    private static final int BREAST_MILK_INDEX = 0;
    private static final int BOTTLE_MILK_INDEX = 1;
    private static final int SOLID_INDEX = 2;
    private static final int BOTTLE_FORMULA_INDEX = 3;
    /**
     * Least time between two rebuilds of the chart after a final page arrives.
     */
    private static final long MIN_UPDATE_TIME = 3 * 1000; // 3 seconds
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private ConstraintLayout mRootView;
    private BabyProfileViewModel mBabyProfileViewModel;
    private TrackerBarChart mBarChart;
    private UUID mSelectedProfile;
    /**
     * Per-day totals keyed by the millis of local midnight; LongSparseArray keeps keys in
     * ascending order, so keyAt(0) is the earliest day with records.
     */
    private LongSparseArray<FeedDetails> mFeedDetailsArray = new LongSparseArray<>();
    private List<BarEntry> mFeedEntryList = new ArrayList<>();
    /**
     * Raw records gathered across all pages of one load; cleared when a load starts from the first
     * page.
     */
    private List<FeedingData> mFeedingDataList = new ArrayList<>();
    private ImageView mNextWeekTv;
    private ImageView mPreviousWeekTv;
    /**
     * Earliest day with records, or -1 when there are none; it decides whether the previous-week
     * arrow shows.
     */
    private long mLastEntryTime = -1;
    /**
     * Holds the selected time at the moment the totals were computed (the current time after
     * onStart), or -1; the next-week arrow hides once the selection reaches it.
     */
    private long mLatestEntryTime = -1;
    private FeedingViewModel mFeedViewModel;
    private long mLastUpdatedTime = -1;
    /**
     * Rightmost day of the chart; reset to now in onStart and moved by seven days by the arrows.
     */
    private DateTime mLastSelectedDateTime;
    private BabyProfileData mBabyProfile;
    private Date mBirthDate;
    private boolean isFirstTime = true;
    private TextView mYAxisTv;
    /**
     * Labels indexed by x value, read by the x-axis formatter; rebuilt together with
     * mFeedEntryList.
     */
    public ArrayList<String> mXAxisLabel = new ArrayList<>();
    /**
     * Set in onAttach and cleared in onDetach; the value formatter prints nothing while it is
     * null.
     */
    private Context mContext;
    /**
     * True unless the stored unit preference is "metric".
     */
    private boolean isStandardMetrics = true;

    /**
     * Sums quantities per local day: two breast feeds at 09:00 and 15:00 on the same day map to
     * the same midnight key and add into one FeedDetails. Enum.valueOf throws on a string that
     * names no constant, so type and bottle subtype must be exact constant names.
     */
    private void calculateFeedingDetails() {
        mFeedDetailsArray.clear();
        for (int i = 0; i < mFeedingDataList.size(); i++) {
            DateTime dateTime = NorleRaUtil.getLocalDateTimeFromEpoch(mFeedingDataList.get(i).getEpochValue());
            FeedDetails feedDetails = mFeedDetailsArray.get(dateTime.withTimeAtStartOfDay().getMillis());
            // First record of a day creates its totals; the put below stores them.
            if (feedDetails == null) {
                feedDetails = new FeedDetails();
            }
            String feedType = mFeedingDataList.get(i).getType();
            String feedSubType = mFeedingDataList.get(i).getSubType();
            float quantity = mFeedingDataList.get(i).getQuantity();

            float feedQty;
            // Quantity is rounded by the unit-specific helper before it is added, so totals are
            // sums of rounded values.
            if (isStandardMetrics) {
                feedQty = NorleRaUtil.roundToNearestQuarterDecimal(quantity);
            } else {
                feedQty = NorleRaUtil.roundToNearestNumberMl(quantity);
            }
            if (feedType != null) {
                if (FoodType.valueOf(feedType) == FoodType.Breast) {
                    feedDetails.increaseMotherMilkCount(feedQty);
                } else {
                    // A bottle feed goes to formula or to bottle milk by subtype; any other bottle
                    // subtype adds nothing.
                    if (FoodType.valueOf(feedType) == FoodType.Bottle && FoodSubType.valueOf(feedSubType) == FoodSubType.FormulaMilk) {
                        feedDetails.increaseBottleFormulaCount(feedQty);
                    } else {
                        if (FoodType.valueOf(feedType) == FoodType.Bottle && FoodSubType.valueOf(feedSubType) == FoodSubType.BreastMilk) {
                            feedDetails.increaseBottleMilkCount(feedQty);
                        } else {
                            if (FoodType.valueOf(feedType) == FoodType.Solid) {
                                feedDetails.increaseSolidFoodCount();
                            }
                        }
                    }
                }
                // Stored for every record with a type, so a day appears in the array even when no
                // counter changed.
                mFeedDetailsArray.put(dateTime.withTimeAtStartOfDay().getMillis(), feedDetails);
            }
        }
        if (mFeedDetailsArray.size() > 0) {
            mLastEntryTime = mFeedDetailsArray.keyAt(0);
            mLatestEntryTime = mLastSelectedDateTime.getMillis();
        } else {
            mLatestEntryTime = -1;
            mLastEntryTime = -1;
        }
    }

    /**
     * Builds one bar per day from the selected day back, at most seven; calculateFeedingDetails
     * must have run first, since only mFeedDetailsArray is read. Also sets the arrow visibility
     * from the two bounds.
     */
    private void calculateGraphFeedingData() {
        mFeedEntryList.clear();
        mXAxisLabel.clear();
        if (mFeedDetailsArray.size() > 0) {
            if (mLastEntryTime != -1) {
                // Oldest day in the window; e.g. a Wednesday selection gives the Thursday before,
                // and the previous arrow shows only when records exist before that Thursday's
                // midnight.
                DateTime lastEndTime = mLastSelectedDateTime.minusDays(6);
                if (lastEndTime.withTimeAtStartOfDay().getMillis() > mLastEntryTime) {
                    mPreviousWeekTv.setVisibility(View.VISIBLE);
                } else {
                    mPreviousWeekTv.setVisibility(View.GONE);
                }
            }

            if (mLatestEntryTime != -1) {
                // At or past the time stored when totals were computed there is nothing newer to
                // show.
                if (mLastSelectedDateTime.getMillis() >= mLatestEntryTime) {
                    mNextWeekTv.setVisibility(View.GONE);
                } else {
                    mNextWeekTv.setVisibility(View.VISIBLE);
                }
            }

            DateTime startTime = mLastSelectedDateTime;
            DateTime birthTime = new DateTime(mBirthDate).withTimeAtStartOfDay();
            // Window length is limited by age: born three days before the selected day gives
            // dateDiff 3, so four bars with x 0 to 3; six or more caps at seven bars. A birth date
            // after the selected day gives a negative value, no entries and no chart update.
            int dateDiff = Days.daysBetween(birthTime, startTime.withTimeAtStartOfDay()).getDays();
            if (dateDiff >= 6) {
                dateDiff = 6;
            }
            int xValue = 0;
            int maxYValue = Y_AXIS_MAX;
            for (int i = dateDiff; i >= 0; i--) {
                // start of the local day i days before the selected day
                long milli = startTime.minusDays(i).withTimeAtStartOfDay().getMillis();
                String labelMessage = NorleRaUtil.getRelativeSpanTime(mContext, milli);
                FeedDetails feedDetails = mFeedDetailsArray.get(milli);
                if (feedDetails != null) {
                    // A day above the current maximum sets it to its total plus two, e.g. 15 gives
                    // 17; a later day of 16 then leaves 17 in place.
                    if (feedDetails.getTotalCount() > maxYValue) {
                        maxYValue = feedDetails.getTotalCount() + 2;
                    }

                    // Values follow the index constants; the FeedDetails travel with the entry so
                    // the value formatter can print quantities.
                    mFeedEntryList.add(new TrackerBarEntry(xValue, new float[]{feedDetails.getMotherMilk(), feedDetails.getBottleMilk(), feedDetails.getSolid(), feedDetails.getBottleFormula()}, labelMessage, feedDetails));
                } else {
                    // Days without records still get a labeled slot with zero height and no
                    // details.
                    mFeedEntryList.add(new TrackerBarEntry(xValue, new float[]{0, 0, 0, 0}, labelMessage, null));
                }
                xValue++;
                // Label index equals xValue, which the axis formatter relies on.
                mXAxisLabel.add(labelMessage);
            }

            // When the loop produced no entries the chart keeps its previous data.
            if (mFeedEntryList.size() > 0) {
                BarDataSet barDataSet = new BarDataSet(mFeedEntryList, "");
                barDataSet.setDrawIcons(false);
                barDataSet.setDrawValues(true);

                barDataSet.setColors(ContextCompat.getColor(mContext, R.color.feed_color_breast_milk), ContextCompat.getColor(mContext, R.color.feed_color_bottle_milk), ContextCompat.getColor(mContext, R.color.feed_color_solid), ContextCompat.getColor(mContext, R.color.feed_color_bottle_formula));
                barDataSet.setStackLabels(new String[]{getResources().getString(R.string.breast_milk), getResources().getString(R.string.bottle_milk), getResources().getString(R.string.solid), getResources().getString(R.string.formula)});
                BarData barData = new BarData(barDataSet);
                barData.setBarWidth(BAR_WIDTH);
                // Highlighting is off, so taps do not select bars.
                barData.setHighlightEnabled(false);
                // Bar heights come from getMotherMilk, getBottleMilk, getSolid and
                // getBottleFormula, but the printed text for breast milk, bottle milk and formula
                // is replaced with the matching quantity getter; the solid segment has no case and
                // prints its own bar value.
                barDataSet.setValueFormatter(new IValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry entry, int index, ViewPortHandler viewPortHandler) {
                        if (mContext != null) {
                            if (entry instanceof TrackerBarEntry) {
                                TrackerBarEntry trackerBarEntry = (TrackerBarEntry) entry;
                                FeedDetails feedDetails = (FeedDetails) trackerBarEntry.getDetails();
                                if (feedDetails != null) {
                                    switch (index) {
                                        case BREAST_MILK_INDEX:
                                            value = feedDetails.getMotherMilkQuantity();
                                            break;
                                        case BOTTLE_MILK_INDEX:
                                            value = feedDetails.getBottleMilkQuantity();
                                            break;
                                        case BOTTLE_FORMULA_INDEX:
                                            value = feedDetails.getBottleFormulaQuantity();
                                            break;
                                    }
                                }
                            }

                            // Zero segments print nothing, so empty days and absent feed types
                            // carry no label. The cast truncates: 2.75 prints as 2 in the ounce or
                            // millilitre format.
                            if (value > 0.0f) {
                                if (isStandardMetrics) {
                                    int final_val = (int) value;
                                    return String.format(getResources().getString(R.string.quantity_oz), final_val);
                                } else {
                                    int final_val = (int) value;
                                    return String.format(getResources().getString(R.string.quantity_ml), final_val);
                                }
                            }
                        }
                        return "";
                    }
                });

                mBarChart.setData(barData);
                mBarChart.getAxisLeft().setAxisMaximum(maxYValue);
                mBarChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, AxisBase axis) {
                        // Positions past the labels, such as padding added by setFitBars, print
                        // nothing; a fractional value is truncated to its slot.
                        if (value < mXAxisLabel.size()) {
                            return mXAxisLabel.get((int) value);
                        } else {
                            return "";
                        }
                    }
                });
                // Pads the x range so the half-width bars at both ends are not cut off.
                mBarChart.setFitBars(true);
                mBarChart.invalidate();
            }
        } else {
            // With no totals at all both arrows hide.
            mPreviousWeekTv.setVisibility(View.GONE);
            mNextWeekTv.setVisibility(View.GONE);
        }
    }

    /**
     * Loads all cached records in pages of 100, calling itself with each next token; a null token
     * marks the first page of a fresh load.
     */
    private void getFeedingData(String babyProfileID, String nextToken) {
        Observable<FeedingDataList> responseObservable =
                mFeedViewModel.getFeedingDataForProfile(babyProfileID, false, 100, nextToken, TrackerUtil.ResponseType.CACHE_ONLY);

        // Incase of error
        if (responseObservable == null) {
            // No observable means no load: the list and chart keep their earlier content.
            return;
        }

        // A fresh load starts from the first page, so drop data from earlier loads
        if (nextToken == null) {
            mFeedingDataList.clear();
        }

        responseObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<FeedingDataList>() {
            @Override
            public void onSubscribe(Disposable d) {
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(FeedingDataList response) {
                if (response != null) {
                    mFeedingDataList.addAll(response.getFeedingDataList());
                    if (response.getNextToken() != null) {
                        // Each further page opens its own subscription, also added to
                        // mCompositeDisposable, and appends to the same list.
                        getFeedingData(babyProfileID, response.getNextToken());
                    } else {
                        if (mFeedingDataList != null && mFeedingDataList.size() > 0) {
                            // Reversal happens once after the last page; the daily totals do not
                            // depend on order because they are sums keyed by day.
                            Collections.reverse(mFeedingDataList);
                        }
                        // A final page arriving within three seconds of the last rebuild is
                        // ignored, e.g. a restart two seconds after a load refills the list but
                        // leaves the chart as it was.
                        if ((System.currentTimeMillis() - mLastUpdatedTime) > MIN_UPDATE_TIME) {
                            mLastUpdatedTime = System.currentTimeMillis();
                            calculateFeedingDetails();
                            calculateGraphFeedingData();
                            // Only the first completed load builds the graph twice; isFirstTime is
                            // never reset.
                            if (isFirstTime) {
                                isFirstTime = false;
                                calculateGraphFeedingData();
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only printed; the chart keeps what it showed.
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
            }
        });
    }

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

    /**
     * Configures the chart and arrows; it runs in onCreateView, before onStart starts a load that
     * uses these views.
     */
    private void initialize(View view) {

        mRootView = (ConstraintLayout) view.findViewById(R.id.root_view);
        if (getActivity() != null) {
            // The title view belongs to the host activity, not to this fragment's layout.
            TextView textView = getActivity().findViewById(R.id.feeding_toolbar_title);
            if (textView != null) {
                textView.setText(getResources().getString(R.string.view_pattern_feeding));
            }
        }
        mBarChart = view.findViewById(R.id.feed_track_bar_chart);

        mBarChart.setOnChartGestureListener(this);
        mBarChart.setOnChartValueSelectedListener(this);
        mBarChart.setDrawGridBackground(true);
        mBarChart.setTouchEnabled(true);
        Description description = new Description();
        description.setText("");
        mBarChart.setDescription(description);
        mBarChart.setDrawBarShadow(false);
        // Horizontal zoom is off and vertical zoom is kept between 1x and 2x below, so swipes are
        // free to change the week.
        mBarChart.setScaleXEnabled(false);

        Legend l = mBarChart.getLegend();
        l.setForm(Legend.LegendForm.SQUARE);
        l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        l.setXEntrySpace(20f);
        l.setTextSize(14);
        l.setWordWrapEnabled(true);

        mBarChart.getViewPortHandler().setMaximumScaleY(2f);
        mBarChart.getViewPortHandler().setMinimumScaleY(1f);
        mBarChart.getAxisRight().setEnabled(false);
        mBarChart.setNoDataTextColor(getResources().getColor(R.color.colorBluePrimaryDark));
        mBarChart.setNoDataTextTypeface(Typeface.DEFAULT_BOLD);
        mBarChart.setNoDataTextSize(15);
        mBarChart.setNoDataText(getResources().getString(R.string.no_data_present));
        TrackerBarChartRender barChartRender = new TrackerBarChartRender(mBarChart, mBarChart.getAnimator(), mBarChart.getViewPortHandler());
        mBarChart.setRenderer(barChartRender);
        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        mBarChart.getXAxis().setGranularity(1f);
        mBarChart.getXAxis().setLabelRotationAngle(-30f);
        mBarChart.getXAxis().setTextSize(10f);
        mBarChart.getAxisLeft().setGranularity(1f);
        mBarChart.getAxisLeft().setAxisMinimum(0);
        mNextWeekTv = view.findViewById(R.id.next_week_tv);
        // Moving a week recomputes bars and arrows from the existing totals; no data is reloaded.
        mNextWeekTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLastSelectedDateTime = mLastSelectedDateTime.plusDays(7);
                calculateGraphFeedingData();
            }
        });
        mPreviousWeekTv = view.findViewById(R.id.previous_week_tv);
        mPreviousWeekTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLastSelectedDateTime = mLastSelectedDateTime.minusDays(7);
                calculateGraphFeedingData();
            }
        });
        mYAxisTv = view.findViewById(R.id.feed_y_axis_title_tv);

    }

    /**
     * The profile id is parsed with UUID.fromString in onCreateView, which throws on a string that
     * is not a UUID.
     */
    public static Fragment newInstance(String profileID) {

        Fragment fragment = new FeedingGraphFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BABY_PROFILE_ID, profileID);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            // Activity-scoped ViewModels, so the same instances are shared with other fragments of
            // that activity.
            mBabyProfileViewModel = ViewModelProviders.of(getActivity()).get(BabyProfileViewModel.class);
            mFeedViewModel = ViewModelProviders.of(getActivity()).get(FeedingViewModel.class);
        }

        SDKSharedPreferenceHelper sharedPreferenceHelper = SDKSharedPreferenceHelper.getInstance();
        // Defaults to "standard"; only "metric", in any case, switches to millilitres.
        String mUnits = sharedPreferenceHelper.getString("unit_pref", "standard");

        if (mUnits.equalsIgnoreCase("metric")) {
            isStandardMetrics = false;
        }

    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_feed_track_graph, container, false);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mSelectedProfile = UUID.fromString(bundle.getString(BABY_PROFILE_ID));
        }
        initialize(view);

        return view;
    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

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

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
        try {
            float yDiff = me2.getY() - me1.getY();
            float xDiff = me2.getX() - me1.getX();
            if (Math.abs(xDiff) > Math.abs(yDiff)) {
                if (Math.abs(xDiff) > 100 && Math.abs(velocityX) > 100) {
                    if (xDiff > 0) {
                        // Swipe to right so display previous week
                        if (mPreviousWeekTv.getVisibility() == View.VISIBLE) {
                            mPreviousWeekTv.performClick();
                        }

                    } else {
                        // Swipe to left so display next week
                        if (mNextWeekTv.getVisibility() == View.VISIBLE) {
                            mNextWeekTv.performClick();
                        }
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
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
    public void onDestroy() {
        super.onDestroy();
        // Disposes the profile lookup and every page subscription; a CompositeDisposable that is
        // already disposed also disposes anything added later.
        mCompositeDisposable.dispose();
    }

    @Override
    public void onResume() {
        super.onResume();
        HubbleApplication.getAnalyticsManager().trackScreen(getActivity(), "Feeding Graph");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start resets the selection to today, so returning to the screen shows the current
        // week.
        mLastSelectedDateTime = new DateTime();
        // Loading begins only when the profile has a birth date that parses; a null birth date
        // loads nothing and shows no error.
        Disposable disposable = mBabyProfileViewModel.getBabyProfile(mSelectedProfile).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(babyProfile -> {
            mBabyProfile = babyProfile;
            if (mBabyProfile != null) {
                mBirthDate = NorleRaUtil.getBabyDate(mBabyProfile.getDateOfBirth());
                mYAxisTv.setText(String.format(getResources().getString(R.string.feed_detail), TrackerUtil.getNameRepresentation(mBabyProfile.getName())));
                if (mBirthDate != null) {
                    getFeedingData(mSelectedProfile.toString(), null);
                }
            } else {
                showErrorScreen();
            }
        }, throwable -> {
            showErrorScreen();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Error:").append(throwable.getMessage());
        });
        mCompositeDisposable.add(disposable);
    }

    private void showErrorScreen() {
        // Snackbar is anchored to this fragment's root view.
        PublicDefine.showSnackBar(getActivity(), true, mRootView, getResources().getString(R.string.internal_error_graph), null, null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the context cleared, the value formatter returns empty strings.
        mContext = null;
    }
}
