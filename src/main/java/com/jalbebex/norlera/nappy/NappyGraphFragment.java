/*
 * Shows a stacked bar chart of one baby profile's nappy events, with one bar per day for up to
 * seven days ending at a selected date. onStart loads the profile to get the birth date.
 * getNappyData then fetches cached nappy records page by page into mNappyDataList. When the last
 * page arrives, calculateNappyDetails counts pee, poo and mixed events per start-of-day key, and
 * calculateGraphNappyData turns the counts for the selected window into chart entries and x-axis
 * labels. The arrow images and horizontal flings move the window by seven days and rebuild the
 * chart from the counts already held, without fetching again.
 */
package com.jalbebex.norlera.nappy;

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
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.jalbebex.HubbleApplication;
import com.jalbebex.norlera.util.NorleRaUtil;
import com.jalbebex.norlera.util.NappyBarChart;
import com.jalbebex.framework.norlera.TrackerUtil;
import com.jalbebex.framework.norlera.babyprofile.model.local.BabyProfileData;
import com.jalbebex.framework.norlera.babyprofile.viewmodel.BabyProfileViewModel;
import com.jalbebex.framework.norlera.nappytracker.NappyData;
import com.jalbebex.framework.norlera.nappytracker.NappyDataList;
import com.jalbebex.framework.norlera.nappytracker.NappyViewModel;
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

/**
 * Registers itself on its own chart for gesture and value-selection events.
 */
public class NappyGraphFragment extends Fragment implements OnChartValueSelectedListener , OnChartGestureListener{

    private static final String TAG = NappyGraphFragment.class.getSimpleName();
    /**
     * Bundle key under which newInstance stores the profile id and onCreateView reads it back.
     */
    private static final String BABY_PROFILE_ID = "baby_profile_id";
    /**
     * Set in either onAttach overload and cleared in onDetach; used for colors and relative day
     * names while building the graph.
     */
    private Context mContext;

    private ConstraintLayout mRootView;
    private UUID mSelectedProfile;

    private NappyViewModel mNappyViewModel;
    private BabyProfileViewModel mBabyProfileViewModel;

    /**
     * Holds the profile and nappy subscriptions so onDestroy can dispose of them together.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    private Date mBirthDate;

    private ImageView mPreviousWeekTv, mNextWeekTv;

    /**
     * Per-day counts keyed by each day's start-of-day millis; LongSparseArray keeps its keys
     * sorted ascending, which calculateNappyDetails relies on to read the earliest day at index 0.
     */
    private LongSparseArray<NappyDetails> mNappyDetailsArray = new LongSparseArray<>();

    private NappyBarChart mBarChart;

    /**
     * Bars for the current window, rebuilt on each graph calculation; each entry's x index matches
     * the position of its label in mXAxisLabel.
     */
    private List<BarEntry> mNappyEntryList = new ArrayList<>();

    /**
     * With one x unit per day, a width of 0.5 fills half of each day's slot.
     */
    private static final float BAR_WIDTH = 0.5f;
    /**
     * Starting top of the y axis, used before any day's total raises it.
     */
    private static final int Y_AXIS_MAX = 8;

    private List<NappyData> mNappyDataList = new ArrayList<>();
    public ArrayList<String> mXAxisLabel = new ArrayList<>();

    /**
     * Last day of the displayed window; reset to now in onStart and moved by seven days per arrow
     * click.
     */
    private DateTime mLastSelectedDateTime;
    /**
     * Time of the last recompute after a full load; it starts at -1 so the first completed load
     * passes the MIN_UPDATE_TIME check.
     */
    private long mLastUpdatedTime =-1;
    private boolean isFirstTime = true;

    private BabyProfileData mBabyProfile;

    public NappyGraphFragment() {
    }

    /**
     * The profile id travels as a fragment argument, and onCreateView parses it with
     * UUID.fromString, so it must be a UUID string.
     */
    public static NappyGraphFragment newInstance(String babyProfileId) {
        NappyGraphFragment fragment = new NappyGraphFragment();
        Bundle args = new Bundle();
        args.putString(BABY_PROFILE_ID, babyProfileId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The Activity overload below stores the same reference, so mContext is set whichever overload
     * the framework calls.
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

    /**
     * Both view models come from the activity's provider, so they are the instances shared with
     * other fragments of the same activity; they stay null if no activity is attached yet.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            mBabyProfileViewModel = ViewModelProviders.of(getActivity()).get(BabyProfileViewModel.class);
            mNappyViewModel = ViewModelProviders.of(getActivity()).get(NappyViewModel.class);
        }
    }

    /**
     * Reads the profile id here because the data load in onStart uses mSelectedProfile.
     */
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_nappy_track_graph, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mSelectedProfile = UUID.fromString(bundle.getString(BABY_PROFILE_ID));
        }
        initialize(rootView);
        return rootView;
    }

    /**
     * Configures the chart and wires the week arrows but draws no data; data waits until the
     * counts have been calculated.
     */
    private void initialize(View view) {
        mRootView = view.findViewById(R.id.root_view);

        // The title view belongs to the hosting activity's layout, not this fragment's, so it may
        // be absent and is checked for null.
        if (getActivity() != null) {
            TextView nappyTv = ((TextView) getActivity().findViewById(R.id.nappy_title));
            if (nappyTv != null) {
                nappyTv.setText(getResources().getString(R.string.view_nappy_pattern));
            }
        }

        mBarChart = view.findViewById(R.id.nappy_track_bar_chart);
        mBarChart.setOnChartGestureListener(this);
        mBarChart.setOnChartValueSelectedListener(this);
        mBarChart.setDrawGridBackground(true);

        mBarChart.setTouchEnabled(true);
        Description description = new Description();
        description.setText("");
        mBarChart.setDescription(description);
        mBarChart.setDrawBarShadow(false);
        // Horizontal zoom is off so the daily bars keep a fixed width, and vertical zoom is
        // limited to between 1x and 2x.
        mBarChart.setScaleXEnabled(false);
        Legend barChartLegend = mBarChart.getLegend();
        barChartLegend.setForm(Legend.LegendForm.SQUARE);
        barChartLegend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        barChartLegend.setXEntrySpace(20f);
        barChartLegend.setTextSize(14f);
        barChartLegend.setWordWrapEnabled(true);
        mBarChart.getViewPortHandler().setMaximumScaleY(2f);
        mBarChart.getViewPortHandler().setMinimumScaleY(1f);

        // Only the left axis shows counts.
        mBarChart.getAxisRight().setEnabled(false);
        mBarChart.setNoDataTextColor(getResources().getColor(R.color.colorBluePrimaryDark));
        mBarChart.setNoDataTextTypeface(Typeface.DEFAULT_BOLD);
        mBarChart.setNoDataTextSize(15f);
        mBarChart.setNoDataText(getResources().getString(R.string.no_data_present));
        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        mBarChart.getXAxis().setGranularity(1f);
        mBarChart.getXAxis().setLabelRotationAngle(-30f); //So that X axis labels displayed properly
        mBarChart.getXAxis().setTextSize(10f);

        // Granularity 1 keeps tick steps at least one apart, so the count axis does not show
        // fractional nappies; the top of the axis is set per window in calculateGraphNappyData.
        mBarChart.getAxisLeft().setGranularity(1f);
        mBarChart.getAxisLeft().setAxisMinimum(0); //Minimum value should always be 0

        // Each arrow shifts the window end by seven days and rebuilds from the stored counts;
        // mLastSelectedDateTime is first set in onStart, so a click depends on onStart having run.
        mNextWeekTv = (ImageView) view.findViewById(R.id.next_week_tv);
        mNextWeekTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLastSelectedDateTime = mLastSelectedDateTime.plusDays(7);
                calculateGraphNappyData();
            }
        });
        mPreviousWeekTv = (ImageView) view.findViewById(R.id.previous_week_tv);
        mPreviousWeekTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLastSelectedDateTime = mLastSelectedDateTime.minusDays(7);
                calculateGraphNappyData();
            }
        });
    }

    /**
     * Resets the window to end now each time the fragment starts, then loads the profile on the io
     * scheduler and handles the result on the main thread.
     */
    @Override
    public void onStart() {
        super.onStart();
        mLastSelectedDateTime = new DateTime();
        Disposable disposable = mBabyProfileViewModel.getBabyProfile(mSelectedProfile).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(babyProfile -> {
            mBabyProfile = babyProfile;
            // A missing profile shows the error snackbar. A profile whose birth date cannot be
            // read leaves the chart without nappy data, because the graph needs the birth date to
            // limit the window.
            if (babyProfile != null) {
                mBirthDate = NorleRaUtil.getBabyDate(babyProfile.getDateOfBirth());
                if (mBirthDate != null) {
                    getNappyData(mSelectedProfile.toString(), null);
                }

            } else {
                //Show error screen
                showErrorScreen();
            }
        }, e -> {
            showErrorScreen();
            StringBuilder msg = new StringBuilder();
            msg.append("Error:").append(e.getMessage());
        });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Shows the internal-error message as a snackbar anchored to the root layout.
     */
    private void showErrorScreen() {
        //Here we will show SnackBar
        PublicDefine.showSnackBar(getActivity(), true, mRootView, getResources().getString(R.string.internal_error_graph), null, null);
    }

    //Get all the diaper data
    private void getNappyData(String babyProfileId, String lastEvaluatedKey) {
        // Fetches one page of up to 100 records from the cache only, starting after
        // lastEvaluatedKey, or from the first page when the key is null; a null observable ends
        // the load before the list is touched.
        Observable<NappyDataList> nappyDataListObservable = mNappyViewModel.getNappyDataByProfile(babyProfileId, false, 100, lastEvaluatedKey, TrackerUtil.ResponseType.CACHE_ONLY);
        if (nappyDataListObservable == null) {
            return;
        }

        // A fresh load starts from the first page, so drop data from earlier loads
        if (lastEvaluatedKey == null) {
            mNappyDataList.clear();
        }
        // Results arrive on the main thread, so the list and chart updates below run there.
        nappyDataListObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<NappyDataList>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registering the disposable here lets onDestroy cancel a page that is still
                // loading.
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(NappyDataList nappyDataList) {
                if (nappyDataList != null) {
                    // Pages are appended in arrival order. Each next token triggers a recursive
                    // call for the following page, and counting waits until a page comes back
                    // without a token.
                    mNappyDataList.addAll(nappyDataList.getNappyDataList());

                    //Get next page if available
                    if (nappyDataList.getNextToken() != null) {
                        getNappyData(babyProfileId, nappyDataList.getNextToken());
                    } else {
                        //Reverse the order of the collected data
                        if (mNappyDataList != null && mNappyDataList.size() > 0) {
                            Collections.reverse(mNappyDataList);
                        }

                        // Limits recomputes to one per MIN_UPDATE_TIME. For example, if the
                        // previous recompute happened at 10,000 ms and this load ends at 12,000
                        // ms, the 2,000 ms gap is under 3,000, so the chart keeps its current
                        // data.
                        if (System.currentTimeMillis() - mLastUpdatedTime > MIN_UPDATE_TIME) {
                            mLastUpdatedTime = System.currentTimeMillis();

                            //Calculate details
                            calculateNappyDetails();
                            //Calculate graph data
                            calculateGraphNappyData();
                            if (isFirstTime) {
                                isFirstTime = false;
                                calculateGraphNappyData();
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Start-of-day millis of the earliest day with counts, or -1 when there are none; it decides
     * whether the previous-week arrow shows.
     */
    private long mLastEntryTime = -1;

    /**
     * Set to the window end at counting time, or -1 when there are no counts; the next-week arrow
     * hides once the window end reaches it.
     */
    private long mLatestEntryTime = -1;

    /**
     * Minimum gap in milliseconds, 3 seconds, between two recomputes after a full load.
     */
    private static final long MIN_UPDATE_TIME = 3 * 1000;


    //Calculate the graph data
    private void calculateGraphNappyData() {
        // Rebuilds the chart for the days ending at mLastSelectedDateTime from mNappyDetailsArray;
        // both lists are cleared first so bars and labels from the previous window never mix with
        // the new ones.
        mNappyEntryList.clear();
        mXAxisLabel.clear();

        // With no counts at all, both arrows hide and the chart data is left unchanged.
        if (mNappyDetailsArray.size() > 0) {
            if (mLastEntryTime != -1) {
                // The previous arrow hides once the window's first day starts at or before the
                // earliest counted day. For example, if the window ends on the 20th and the
                // earliest count is on the 14th, the first day is the 14th, so the arrow hides.
                long startPreviousMillis = mLastSelectedDateTime.minusDays(6).withTimeAtStartOfDay().getMillis();
                if (startPreviousMillis <= mLastEntryTime) {
                    mPreviousWeekTv.setVisibility(View.GONE);
                } else {
                    mPreviousWeekTv.setVisibility(View.VISIBLE);
                }
            }

            if (mLatestEntryTime != -1) {
                // Compares the exact window-end time, not a day start, with mLatestEntryTime.
                // After a step back a week the end is earlier and the arrow shows; a step forward
                // again returns to the same time and hides it.
                long endTimeMillis = mLastSelectedDateTime.getMillis();
                if (endTimeMillis >= mLatestEntryTime) {
                    mNextWeekTv.setVisibility(View.GONE);
                } else {
                    mNextWeekTv.setVisibility(View.VISIBLE);
                }
            }

            // The y-axis top starts at Y_AXIS_MAX and only grows. A day whose total exceeds the
            // current limit sets it to that total plus 2: totals of 9 then 10 give 11, since 10
            // does not exceed 11, and a later 12 gives 14.
            int minxAxisLimit = Y_AXIS_MAX;
            DateTime selectedTime = mLastSelectedDateTime;
            DateTime birthDate = new DateTime(mBirthDate).withTimeAtStartOfDay();
            // Counts whole days from the birth day to the window end, both taken at start of day,
            // so no bar falls before the birth day.
            int numberOfAvailableDays = Days.daysBetween(birthDate, selectedTime.withTimeAtStartOfDay()).getDays();
            int noOfDaysToDisplay = 6;
            // For a baby born 3 days before the window end, noOfDaysToDisplay is 3, the loop runs
            // i = 3..0 and draws 4 bars, the first on the birth day. A window end before the birth
            // day gives a negative count, so the loop does not run and no new data is set.
            if (numberOfAvailableDays < 6) {
                noOfDaysToDisplay = numberOfAvailableDays;
            }

            int index = 0;
            // Walks from the oldest day to the window end so the bars run left to right in date
            // order, with index giving each bar its x position.
            for (int i = noOfDaysToDisplay; i >= 0; i--) {
                // Each bar covers one local day, keyed by its start-of-day millis so it can match
                // the keys that calculateNappyDetails stores. Stepping by calendar day keeps each
                // key on local midnight across a DST change.
                long dayMillis = selectedTime.minusDays(i).withTimeAtStartOfDay().getMillis();
                String dayName = NorleRaUtil.getRelativeSpanTime(mContext, dayMillis);
                // Days without counts still get a zero bar and a label, so the x axis keeps one
                // slot per day.
                NappyDetails nappyDetails = mNappyDetailsArray.get(dayMillis);
                if (nappyDetails != null) {
                    if (nappyDetails.getTotal() > minxAxisLimit) {
                        minxAxisLimit = nappyDetails.getTotal() + 2;
                    }

                    // The stack order pee, poo, mixed must match the color and stack-label order
                    // set on the data set below.
                    mNappyEntryList.add(new BarEntry(index, new float[]{nappyDetails.getPee(), nappyDetails.getPoo(), nappyDetails.getMixed()}, dayName));
                } else {
                    mNappyEntryList.add(new BarEntry(index, new float[]{0, 0, 0}, dayName));
                }
                index++;

                mXAxisLabel.add(dayName);
            }

            if (mNappyEntryList.size() > 0) {
                // The data-set label uses the profile name, which mBabyProfile holds after onStart
                // has loaded it.
                BarDataSet barDataSet = new BarDataSet(mNappyEntryList,
                        TrackerUtil.getNameRepresentation(mBabyProfile.getName()));
                barDataSet.setDrawIcons(false);
                barDataSet.setDrawValues(false);
                barDataSet.setColors(ContextCompat.getColor(mContext,
                        R.color.baby_graph_pee), ContextCompat.getColor(mContext, R.color.baby_graph_poo), ContextCompat.getColor(mContext, R.color.baby_graph_mixed));
                barDataSet.setStackLabels(new String[]{getResources().getString(R.string.pee), getResources().getString(R.string.poo), getResources().getString(R.string.mixed)});
                BarData data = new BarData(barDataSet);
                data.setBarWidth(BAR_WIDTH);
                // Highlighting is off, so taps select no bar.
                data.setHighlightEnabled(false);
                mBarChart.setData(data);
                // Applies the limit computed in the loop so the tallest day fits with room above
                // it.
                mBarChart.getAxisLeft().setAxisMaximum(minxAxisLimit);
                mBarChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, AxisBase axis) {
                        // Axis values map back to label positions, and values past the last label
                        // get an empty string.
                        if (value < mXAxisLabel.size()) {
                            return mXAxisLabel.get((int) value);
                        }

                        return "";
                    }
                });
                // setFitBars pads the x range so the first and last bars are not cut off at the
                // chart edges.
                mBarChart.setFitBars(true);
                mBarChart.invalidate();
            }

        } else {
            mPreviousWeekTv.setVisibility(View.GONE);
            mNextWeekTv.setVisibility(View.GONE);
        }
    }


    /**
     * Rebuilds mNappyDetailsArray from mNappyDataList by grouping each record under the
     * start-of-day millis of its local date-time; it must run before calculateGraphNappyData,
     * which only reads these counts.
     */
    private void calculateNappyDetails() {
        mNappyDetailsArray.clear();

        for (int index = 0; index < mNappyDataList.size(); index++) {
            DateTime dateTime = NorleRaUtil.getLocalDateTimeFromEpoch(mNappyDataList.get(index).getEpochValue());
            NappyDetails nappyDetails = mNappyDetailsArray.get(dateTime.withTimeAtStartOfDay().getMillis());
            if (nappyDetails == null) {
                nappyDetails = new NappyDetails();
            }

            // Matching is exact and case-sensitive: "Pee" counts as pee, "Poopy" as poo, and any
            // other non-null type as mixed. A record with a null type is skipped, so a day whose
            // only records have null types gets no entry.
            String type = mNappyDataList.get(index).getType();
            if (type != null) {
                if (type.compareTo("Pee") == 0) {
                    nappyDetails.increasePee();
                } else if (type.compareTo("Poopy") == 0) {
                    nappyDetails.increasePoo();
                } else {
                    nappyDetails.increaseMixed();
                }

                // Stored on every counted record, because a newly created NappyDetails is not in
                // the array until it is put here.
                mNappyDetailsArray.put(dateTime.withTimeAtStartOfDay().getMillis(), nappyDetails);
            }
        }

        if (mNappyDetailsArray.size() > 0) {
            // Keys are sorted, so index 0 is the earliest counted day.
            mLastEntryTime = mNappyDetailsArray.keyAt(0);
            // This bound is the window end at counting time, not the newest record, which is what
            // hides the next arrow on the week shown after a load.
            mLatestEntryTime = mLastSelectedDateTime.getMillis();
        } else {
            mLatestEntryTime = -1;
            mLastEntryTime = -1;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes every subscription added to the composite, including pages still loading.
        mCompositeDisposable.dispose();
    }

    //Temp value
    private void tempValue() {
        mBirthDate = new Date();
        mBirthDate.setTime(1505024567l * 1000);

        mNappyDataList = new ArrayList<>();
        mNappyDataList.add(new NappyData("N2", 1538996435, "Poopy"));
        mNappyDataList.add(new NappyData("N2", 1538996425, "Pee"));
        mNappyDataList.add(new NappyData("N2", 1538996415, "Mixed"));

        mNappyDataList.add(new NappyData("N2", 1538910035, "Mixed"));
        mNappyDataList.add(new NappyData("N2", 1538906435, "Poopy"));
        mNappyDataList.add(new NappyData("N2", 1538902835, "Pee"));

        mNappyDataList.add(new NappyData("N2", 1538820035, "Mixed"));
        mNappyDataList.add(new NappyData("N2", 1538816435, "Poopy"));


        mNappyDataList.add(new NappyData("N2", 1538730035, "Mixed"));

        mNappyDataList.add(new NappyData("N2", 1538704835, "Mixed"));
        mNappyDataList.add(new NappyData("N2", 1538702435, "Mixed"));
        mNappyDataList.add(new NappyData("N2", 1538698835, "Mixed"));


        mNappyDataList.add(new NappyData("N2", 1538505241, "Pee"));

        mNappyDataList.add(new NappyData("N2", 1538505241, "Poopy"));
        mNappyDataList.add(new NappyData("N2", 1538505241, "Mixed"));

        mNappyDataList.add(new NappyData("N2", 1538505241, "Pee"));
        mNappyDataList.add(new NappyData("N2", 1538505241, "Mixed"));
        mNappyDataList.add(new NappyData("N2", 1538505241, "Mixed"));
        mNappyDataList.add(new NappyData("N2", 1538505241, "Poopy"));


        mNappyDataList.add(new NappyData("N2", 1538505241, "Poopy"));

        mNappyDataList.add(new NappyData("N2", 1538505241, "Poopy"));
        mNappyDataList.add(new NappyData("N2", 1538505241, "Poopy"));
        mNappyDataList.add(new NappyData("N2", 1538505241, "Poopy"));

        mNappyDataList.add(new NappyData("N2", 1537814041, "Poopy"));
        mNappyDataList.add(new NappyData("N2", 1537295641, "Pee"));

        //Calculate details
        calculateNappyDetails();
    }


    /**
     * Only onChartFling acts; this callback, the other gesture callbacks and both selection
     * callbacks are left empty.
     */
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

    /**
     * Treats a horizontal swipe as a week change by clicking the matching arrow, so the arrows'
     * visibility rules also limit swiping.
     */
    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
        try {
            float diffY = me2.getY() - me1.getY();
            float diffX = me2.getX() - me1.getX();
            // The horizontal distance must exceed the vertical one, and both the distance and the
            // x velocity must exceed 100. For example, a 150-pixel right swipe with 40 pixels of
            // vertical drift at velocity 800 qualifies.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > 100 && Math.abs(velocityX) > 100) {
                    // A rightward swipe (positive diffX) goes to the previous week and a leftward
                    // one to the next, like dragging a timeline.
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

    /**
     * Drops the context stored at attach time so the fragment keeps no reference to the detached
     * host.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    /**
     * Reports this screen to the analytics manager each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        HubbleApplication.getAnalyticsManager().trackScreen(getActivity(), "Nappy Graph");
    }
}
