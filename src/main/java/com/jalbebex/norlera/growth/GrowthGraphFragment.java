/*
 * Draws a baby's growth chart for weight, height or head size over the first 24 months. The chart
 * has three layers: striped background bars, five dashed percentile curves (5th, 25th, 50th, 75th,
 * 95th) taken from fixed tables for the baby's sex, and the baby's own measurements as scatter
 * points. onCreate picks pounds and inches or kilograms and centimetres from a stored preference
 * and gets view models scoped to the activity, and onCreateView reads the profile id and
 * configures the chart. onStart loads the profile and derives the birth date and sex, then
 * getGrowthData pages through cached growth records into mGrowthDataList and redraws the selected
 * tab through loadGraph when the last page arrives. Every tab click or reload resets the Y axis
 * and calls getGraphData, which rebuilds all chart data from the shared fields isStandardMetrics,
 * isBabyBoy, mBirthDate and mGrowthDataList.
 */
package com.jalbebex.norlera.growth;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.obbetia.carecam.R;
import com.garvinix.WebViewActivity;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.jalbebex.HubbleApplication;
import com.jalbebex.norlera.util.BabyAge;
import com.jalbebex.norlera.util.NorleRaUtil;
import com.jalbebex.norlera.util.OnBackPressed;
import com.jalbebex.norlera.util.SwitchFragmentListener;
import com.jalbebex.bta.HubbleCombinedChart;
import com.jalbebex.framework.norlera.TrackerUtil;
import com.jalbebex.framework.norlera.babyprofile.model.local.BabyProfileData;
import com.jalbebex.framework.norlera.babyprofile.viewmodel.BabyProfileViewModel;
import com.jalbebex.framework.norlera.growthtracker.GrowthData;
import com.jalbebex.framework.norlera.growthtracker.GrowthDataList;
import com.jalbebex.framework.norlera.growthtracker.GrowthViewModel;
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

/**
 * Also implements the chart gesture and value-selection listeners and the back-press hook; all the
 * chart callbacks at the end of the class are empty and onBackPressed only returns false.
 */
public class GrowthGraphFragment extends Fragment implements OnChartValueSelectedListener, OnChartGestureListener, OnBackPressed {

    /**
     * Argument key under which newInstance stores the profile id and onCreateView reads it back;
     * both sides must use this same key.
     */
    private static final String BABY_PROFILE_ID = "baby_profile_id";
    private static final float WEIGHT_OUNCE_KG_MULTIPLY = 0.0283495f; //1 oz. = 0.0283495 kg
    private static final float WEIGHT_KG_LB_MULTIPLY = 2.2f; //1 kg = 2.2 lb.
    private static final float CM_INCH_MULTIPLY = 0.3937f; //1 cm = 0.3937 inch.
    /**
     * 1 inch = 2.54 cm, the inverse of CM_INCH_MULTIPLY.
     */
    private static final float INCH_CM_MULTIPLY = 2.54f;
    private static final float WEIGHT_OUNCE_POUND_MULTIPLY = 1f / 16/* 16oz = 1 lb. */;

    /**
     * Label beside the Y axis; each load*Graph method rewrites it with the unit for the selected
     * graph and the current unit system.
     */
    private TextView mYAxisTitleTv;
    /**
     * Tab views for the three graphs; the load methods cast them to TextView to recolour their
     * text, so the layout must supply TextViews for these ids.
     */
    private View mWeightView, mHeightView, mHeadSizeView;
    private ConstraintLayout mRootView;
    /**
     * Collects the profile subscription and every growth-data page subscription so onDestroy can
     * dispose them all at once.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private BabyProfileViewModel mBabyProfileViewModel;
    private GrowthViewModel mGrowthViewModel;
    /**
     * Profile id parsed from the fragment arguments; it is used to fetch both the profile and its
     * growth records.
     */
    private UUID mSelectedProfile;
    /**
     * Ages for the scatter points are measured from this date, and growth data is requested only
     * once it is known.
     */
    private Date mBirthDate;
    /**
     * Loaded profile; its name labels the scatter data set, so getScatterGraphData reads it when
     * it builds that set.
     */
    private BabyProfileData mBabyProfile;
    private SwitchFragmentListener mSwitchFragmentListener;

    /**
     * True for pounds and inches, false for kilograms and centimetres; decided once in onCreate
     * from the unit_pref preference and read by every conversion and axis setup.
     */
    private boolean isStandardMetrics = true;
    /**
     * Selects the boy or girl percentile tables; onStart sets it to false when the profile gender
     * is "female", and no line in this class sets it back to true.
     */
    private boolean isBabyBoy = true;
    /**
     * Minimum gap in milliseconds between two graph redraws triggered by finished growth-data
     * loads.
     */
    private static final long MIN_UPDATE_TIME = 3000;
    /**
     * Graph type codes shared by the switches, the tab clicks, getGraphData and mSelectedGraph.
     */
    private static final int WEIGHT_GRAPH = 0, HEIGHT_GRAPH = 1, HEAD_SIZE_GRAPH = 2;
    /**
     * Growth records gathered across all pages of one load; a fresh load clears it, the last page
     * reverses it, and getScatterGraphData reads it.
     */
    private List<GrowthData> mGrowthDataList = new ArrayList<>();
    /**
     * Time of the last data-triggered redraw; starting at -1 makes the difference from the current
     * time far above 3000, so the first completed load redraws.
     */
    private long mLastUpdatedTime = -1;

    /**
     * One chart hosts the bars, lines and scatter points; initialize configures it and
     * getGraphData replaces its data on each load.
     */
    private HubbleCombinedChart mLineChart;
    /**
     * Y-axis label steps per graph and unit; for example height in inches steps by 2 and in
     * centimetres by 10.
     */
    private static final float HEAD_SIZE_Y_AXIS_CM_GRANULARITY = 4, WEIGHT_Y_AXIS_LB_GRANULARITY = 4, HEIGHT_Y_AXIS_CM_GRANULARITY = 10, WEIGHT_Y_AXIS_KG_GRANULARITY = 2, HEIGHT_Y_AXIS_INCH_GRANULARITY = 2, HEAD_SIZE_Y_AXIS_INCH_GRANULARITY = 1;
    private static final float HEAD_SIZE_Y_AXIS_CM_LOWER_LIMIT = 0, WEIGHT_Y_AXIS_LB_LOWER_LIMIT = 0, HEIGHT_Y_AXIS_CM_LOWER_LIMIT = 0, WEIGHT_Y_AXIS_KG_LOWER_LIMIT = 0, HEIGHT_Y_AXIS_INCH_LOWER_LIMIT = 0, HEAD_SIZE_Y_AXIS_INCH_LOWER_LIMIT = 0;
    /**
     * Top of each Y axis; getBackgroundBarEntries also uses these as the height of the background
     * bars, so the stripes fill the whole plot height.
     */
    public static final float HEAD_SIZE_Y_AXIS_CM_UPPER_LIMIT = 60, WEIGHT_Y_AXIS_LB_UPPER_LIMIT = 40, HEIGHT_Y_AXIS_CM_UPPER_LIMIT = 110, WEIGHT_Y_AXIS_KG_UPPER_LIMIT = 20, HEIGHT_Y_AXIS_INCH_UPPER_LIMIT = 42, HEAD_SIZE_Y_AXIS_INCH_UPPER_LIMIT = 24;
    /**
     * The X axis spans months 0 to 24 with a label step of at least 2.
     */
    private static final float X_AXIS_MAXIMUM = 24, X_AXIS_MINIMUM = 0, X_AXIS_GRANULARITY = 2;
    /**
     * Bar width in X units; with width 1, bars at neighbouring months touch and form continuous
     * vertical bands.
     */
    private static final float BACKGROUND_BAR_DATA_SIZE = 1f;
    /**
     * Measurements taken at an age of this many years or more lie outside the 24-month axis and
     * are skipped.
     */
    private static final int X_AXIS_YEAR_LIMIT = 2;
    /**
     * Graph currently shown; loadGraph reads it so a data-triggered redraw keeps the tab the user
     * picked.
     */
    private int mSelectedGraph = WEIGHT_GRAPH;
    /**
     * Dash pattern for the percentile curves: 5 units drawn, 3 units blank, starting at phase 0.
     */
    private static final float DATASET_LINE_LENGTH = 5f;
    private static final float DATASET_SPACE_LENGTH = 3f;
    private static final float DATASET_PHASE = 0f;
    private static final float DATASET_CIRCLE_RADIUS = 1f;
    private static final float DATASET_LINE_WIDTH = 1f;
    private static final float DATASET_TEXT_SIZE = 9f;

    /**
     * Two near-white colours with alpha 255 * 80 / 100 = 204; BarDataSet cycles them bar by bar,
     * giving alternating month stripes.
     */
    public static final int[] COLORFUL_COLORS_LIMIT =
            {
                    Color.argb(255 * 80 / 100, 247, 247, 247),
                    Color.argb(255 * 80 / 100, 255, 255, 255)
            };
    /**
     * Guards the info menu item so a second tap before the fragment resumes does not open another
     * page; onResume clears it.
     */
    private boolean isInfoClicked = false;
    private static final String TAG = GrowthGraphFragment.class.getSimpleName();

    /**
     * Generate Background bar data.
     *
     * @param type graph type.
     * @return Bar data.
     */
    private BarData generateBackgroundBarData(int type) {

        // One bar per month, each reaching the top of the current Y axis.
        ArrayList<BarEntry> entries = getBackgroundBarEntries(type);

        BarDataSet set = new BarDataSet(entries, "");
        // With two colours, even months get the first colour and odd months the second.
        set.setColors(COLORFUL_COLORS_LIMIT);
        set.setValueTextColor(Color.rgb(60, 220, 78));
        set.setValueTextSize(10f);
        // The bars must share the left axis with the curves and points, because initialize
        // disables the right axis.
        set.setAxisDependency(YAxis.AxisDependency.LEFT);

        BarData barData = new BarData(set);
        barData.setBarWidth(BACKGROUND_BAR_DATA_SIZE);
        return barData;
    }

    /**
     * Standards for 50 percentage Metrics.
     *
     * @param graphType weight, height and head circumference.
     * @return list of values, or null for an unknown graph type.
     */
    private ArrayList<Entry> getBabyFiftyPercentageStandard(int graphType) {

        double[] point = null;
        ArrayList<Entry> values = new ArrayList<>();

        // Picks the boy or girl table for the requested measure; the values are treated as
        // kilograms or centimetres, as convertUnit expects.
        switch (graphType) {
            case WEIGHT_GRAPH:
                point = isBabyBoy ? PublicDefine.WEIGHT_BOY_KG_50_PER_STANDARD : PublicDefine.WEIGHT_GIRL_KG_50_PER_STANDARD;
                break;

            case HEIGHT_GRAPH:
                point = isBabyBoy ? PublicDefine.HEIGHT_BOY_CM_50_PER_STANDARD : PublicDefine.HEIGHT_GIRL_CM_50_PER_STANDARD;
                break;

            case HEAD_SIZE_GRAPH:
                point = isBabyBoy ? PublicDefine.HEAD_SIZE_BOY_CM_50_PER_STANDARD : PublicDefine.HEAD_SIZE_GIRL_CM_50_PER_STANDARD;
                break;

            default:
                return null;
        }

        // set to fix the X-Axis value (2 years = 24 months)
        for (int i = 0; i < X_AXIS_MAXIMUM && i < point.length; i++) {
            // Index i doubles as the month on the X axis, so at most 24 points (months 0 to 23)
            // are taken, fewer if the table is shorter; in pound mode a 3.3 kg value plots at 3.3
            // × 2.2 = 7.26.
            values.add(new Entry(i, (float) convertUnit(graphType, isStandardMetrics, (float) point[i])));
        }

        return values;
    }


    /**
     * Standards for 5 percentage Metrics.
     *
     * @param graphType Weight, height and head circumference.
     * @return List the data points, or null for an unknown graph type.
     */
    private ArrayList<Entry> getBabyFivePercentageStandard(int graphType) {

        double[] point = null;

        ArrayList<Entry> values = new ArrayList<>();

        // Same table choice as the other percentile builders, here for the 5th-percentile curve.
        switch (graphType) {

            case WEIGHT_GRAPH:
                point = isBabyBoy ? PublicDefine.WEIGHT_BOY_KG_5_PER_STANDARD : PublicDefine.WEIGHT_GIRL_KG_5_PER_STANDARD;
                break;

            case HEIGHT_GRAPH:
                point = isBabyBoy ? PublicDefine.HEIGHT_BOY_CM_5_PER_STANDARD : PublicDefine.HEIGHT_GIRL_CM_5_PER_STANDARD;
                break;

            case HEAD_SIZE_GRAPH:
                point = isBabyBoy ? PublicDefine.HEAD_SIZE_BOY_CM_5_PER_STANDARD : PublicDefine.HEAD_SIZE_GIRL_CM_5_PER_STANDARD;
                break;

            default:
                return null;
        }
        // set to fix the X-Axis value (2 years = 24 months)
        for (int i = 0; i < X_AXIS_MAXIMUM && i < point.length; i++) {
            // Each value goes through convertUnit, so in standard mode a 45 cm height becomes
            // about 45 × 0.3937 = 17.7 inches.
            values.add(new Entry(i, (float) convertUnit(graphType, isStandardMetrics, (float) point[i])));
        }

        return values;
    }


    /**
     * Standards for 95 percentage Metrics.
     *
     * @param graphType weight, height and head circumference.
     * @return list of values, or null for an unknown graph type.
     */
    private ArrayList<Entry> getBabyNinetyFivePercentageStandard(int graphType) {

        double[] point = null;

        ArrayList<Entry> values = new ArrayList<>();

        switch (graphType) {
            case WEIGHT_GRAPH:
                point = isBabyBoy ? PublicDefine.WEIGHT_BOY_KG_95_PER_STANDARD : PublicDefine.WEIGHT_GIRL_KG_95_PER_STANDARD;
                break;

            case HEIGHT_GRAPH:
                point = isBabyBoy ? PublicDefine.HEIGHT_BOY_CM_95_PER_STANDARD : PublicDefine.HEIGHT_GIRL_CM_95_PER_STANDARD;
                break;

            case HEAD_SIZE_GRAPH:
                point = isBabyBoy ? PublicDefine.HEAD_SIZE_BOY_CM_95_PER_STANDARD : PublicDefine.HEAD_SIZE_GIRL_CM_95_PER_STANDARD;
                break;

            default:
                return null;
        }

        // set to fix the X-Axis value (2 years = 24 months)
        for (int i = 0; i < X_AXIS_MAXIMUM && i < point.length; i++) {
            // Head size in standard mode: 35 cm × 0.3937 ≈ 13.8 inches; in metric mode the value
            // passes through unchanged.
            values.add(new Entry(i, (float) convertUnit(graphType, isStandardMetrics, (float) point[i])));
        }

        return values;
    }

    /**
     * Standards for 75 percentage Metrics.
     *
     * @param graphType weight, height and head circumference.
     * @return list of values, or null for an unknown graph type.
     */
    private ArrayList<Entry> getBabySeventyFivePercentageStandard(int graphType) {

        double[] point = null;

        ArrayList<Entry> values = new ArrayList<>();

        switch (graphType) {
            case WEIGHT_GRAPH:
                point = isBabyBoy ? PublicDefine.WEIGHT_BOY_KG_75_PER_STANDARD : PublicDefine.WEIGHT_GIRL_KG_75_PER_STANDARD;
                break;

            case HEIGHT_GRAPH:
                point = isBabyBoy ? PublicDefine.HEIGHT_BOY_CM_75_PER_STANDARD : PublicDefine.HEIGHT_GIRL_CM_75_PER_STANDARD;
                break;

            case HEAD_SIZE_GRAPH:
                point = isBabyBoy ? PublicDefine.HEAD_SIZE_BOY_CM_75_PER_STANDARD : PublicDefine.HEAD_SIZE_GIRL_CM_75_PER_STANDARD;
                break;

            default:
                return null;
        }

        // set to fix the X-Axis value (2 years = 24 months)
        for (int i = 0; i < X_AXIS_MAXIMUM && i < point.length; i++) {
            // Entry stores floats, so the double table value is narrowed before the unit
            // conversion and again after it.
            values.add(new Entry(i, (float) convertUnit(graphType, isStandardMetrics, (float) point[i])));
        }

        return values;
    }

    /**
     * Standards for 25 percentage Metrics.
     *
     * @param graphType weight, height and head circumference.
     * @return list of values, or null for an unknown graph type.
     */
    private ArrayList<Entry> getBabyTwentyFivePercentageStandard(int graphType) {

        double[] point = null;

        ArrayList<Entry> values = new ArrayList<>();

        switch (graphType) {
            case WEIGHT_GRAPH:
                point = isBabyBoy ? PublicDefine.WEIGHT_BOY_KG_25_PER_STANDARD : PublicDefine.WEIGHT_GIRL_KG_25_PER_STANDARD;
                break;

            case HEIGHT_GRAPH:
                point = isBabyBoy ? PublicDefine.HEIGHT_BOY_CM_25_PER_STANDARD : PublicDefine.HEIGHT_GIRL_CM_25_PER_STANDARD;
                break;

            case HEAD_SIZE_GRAPH:
                point = isBabyBoy ? PublicDefine.HEAD_SIZE_BOY_CM_25_PER_STANDARD : PublicDefine.HEAD_SIZE_GIRL_CM_25_PER_STANDARD;
                break;

            default:
                return null;
        }


        // set to fix the X-Axis value (2 years = 24 months)
        for (int i = 0; i < X_AXIS_MAXIMUM && i < point.length; i++) {
            // Like the other builders, this yields an empty list for an empty table and otherwise
            // at most 24 entries.
            values.add(new Entry(i, (float) convertUnit(graphType, isStandardMetrics, (float) point[i])));

        }

        return values;
    }

    /**
     * Background Bar entries for Bar graph
     *
     * @param type graph type.
     * @return list of bar entries.
     */
    private ArrayList<BarEntry> getBackgroundBarEntries(int type) {
        ArrayList<BarEntry> yVals = new ArrayList<>();

        // unknown types fall back to the weight limits
        float top = isStandardMetrics ? WEIGHT_Y_AXIS_LB_UPPER_LIMIT : WEIGHT_Y_AXIS_KG_UPPER_LIMIT;
        if (type == WEIGHT_GRAPH) {
            if (isStandardMetrics) {
                top = WEIGHT_Y_AXIS_LB_UPPER_LIMIT;
            } else {
                top = WEIGHT_Y_AXIS_KG_UPPER_LIMIT;
            }
        } else if (type == HEIGHT_GRAPH) {
            if (isStandardMetrics) {
                top = HEIGHT_Y_AXIS_INCH_UPPER_LIMIT;
            } else {
                top = HEIGHT_Y_AXIS_CM_UPPER_LIMIT;
            }
        } else if (type == HEAD_SIZE_GRAPH) {
            if (isStandardMetrics) {
                top = HEAD_SIZE_Y_AXIS_INCH_UPPER_LIMIT;
            } else {
                top = HEAD_SIZE_Y_AXIS_CM_UPPER_LIMIT;
            }
        }
        // The loop uses <=, so 25 bars cover months 0 through 24, one more than the percentile
        // curves, reaching the axis maximum; each bar has height top, for example 42 for height in
        // inches.
        for (int i = 0; i <= X_AXIS_MAXIMUM; i++) {
            yVals.add(new BarEntry(i, top));
        }

        return yVals;
    }


    /**
     * Rebuilds the whole chart content for one graph type from the current unit, sex and
     * growth-data state and replaces whatever data the chart held; the load*Graph methods call it
     * after setting up the Y axis.
     */
    private void getGraphData(final int graphType) {
        //DATA - 1
        LineDataSet five = new LineDataSet(getBabyFivePercentageStandard(graphType), getResources().getString(R.string.five_percentage));


        //DATA - 2
        LineDataSet twentyFive = new LineDataSet(getBabyTwentyFivePercentageStandard(graphType),
                getResources().getString(R.string.twenty_five_percentage));


        //DATA - 3
        LineDataSet fifty = new LineDataSet(getBabyFiftyPercentageStandard(graphType),
                getResources().getString(R.string.fifty_percentage));


        //DATA - 4
        LineDataSet seventyFive = new LineDataSet(getBabySeventyFivePercentageStandard(graphType),
                getResources().getString(R.string.seventy_five_percentage));


        //DATA - 5
        LineDataSet ninetyFive = new LineDataSet(getBabyNinetyFivePercentageStandard(graphType),
                getResources().getString(R.string.ninety_five_percentage));


        // SET COLOR
        five.setColor(getResources().getColor(R.color.five_per));
        five.setCircleColor(getResources().getColor(R.color.five_per));
        // Every percentile curve gets the same style apart from its colour: thin dashed line, no
        // circles, no fill and no highlight lines.
        five.setCircleRadius(DATASET_CIRCLE_RADIUS);
        five.setDrawCircleHole(false);
        five.setValueTextSize(DATASET_TEXT_SIZE);
        five.setDrawFilled(false);
        five.setDrawCircles(false);
        five.setLineWidth(DATASET_LINE_WIDTH);
        five.enableDashedLine(DATASET_LINE_LENGTH, DATASET_SPACE_LENGTH, DATASET_PHASE);
        five.setDrawHighlightIndicators(false);

        twentyFive.setColor(getResources().getColor(R.color.twenty_five_per));
        twentyFive.setCircleColor(getResources().getColor(R.color.twenty_five_per));
        twentyFive.setCircleRadius(DATASET_CIRCLE_RADIUS);
        twentyFive.setDrawCircleHole(false);
        twentyFive.setValueTextSize(DATASET_TEXT_SIZE);
        twentyFive.setDrawFilled(false);
        twentyFive.setDrawCircles(false);
        twentyFive.setLineWidth(DATASET_LINE_WIDTH);
        twentyFive.enableDashedLine(DATASET_LINE_LENGTH, DATASET_SPACE_LENGTH, DATASET_PHASE);
        twentyFive.setDrawHighlightIndicators(false);

        fifty.setColor(getResources().getColor(R.color.fifty_per));
        fifty.setCircleColor(getResources().getColor(R.color.fifty_per));
        fifty.setCircleRadius(DATASET_CIRCLE_RADIUS);
        fifty.setDrawCircleHole(false);
        fifty.setValueTextSize(DATASET_TEXT_SIZE);
        fifty.setDrawFilled(false);
        fifty.setDrawCircles(false);
        fifty.setLineWidth(DATASET_LINE_WIDTH);
        fifty.enableDashedLine(DATASET_LINE_LENGTH, DATASET_SPACE_LENGTH, DATASET_PHASE);
        fifty.setDrawHighlightIndicators(false);

        seventyFive.setColor(getResources().getColor(R.color.seventy_five_per));
        seventyFive.setCircleColor(getResources().getColor(R.color.seventy_five_per));
        seventyFive.setCircleRadius(DATASET_CIRCLE_RADIUS);
        seventyFive.setDrawCircleHole(false);
        seventyFive.setValueTextSize(DATASET_TEXT_SIZE);
        seventyFive.setDrawFilled(false);
        seventyFive.setDrawCircles(false);
        seventyFive.setLineWidth(DATASET_LINE_WIDTH);
        seventyFive.enableDashedLine(DATASET_LINE_LENGTH, DATASET_SPACE_LENGTH, DATASET_PHASE);
        seventyFive.setDrawHighlightIndicators(false);

        ninetyFive.setColor(getResources().getColor(R.color.ninety_five_per));
        ninetyFive.setCircleColor(getResources().getColor(R.color.ninety_five_per));
        ninetyFive.setCircleRadius(DATASET_CIRCLE_RADIUS);
        ninetyFive.setDrawCircleHole(false);
        ninetyFive.setValueTextSize(DATASET_TEXT_SIZE);
        ninetyFive.setDrawFilled(false);
        ninetyFive.setDrawCircles(false);
        ninetyFive.setLineWidth(DATASET_LINE_WIDTH);
        ninetyFive.enableDashedLine(DATASET_LINE_LENGTH, DATASET_SPACE_LENGTH, DATASET_PHASE);
        ninetyFive.setDrawHighlightIndicators(false);

        // ADD TO DataSet
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        // Insertion order sets the order of the curves in the legend, from the 5th to the 95th
        // percentile.
        dataSets.add(five);
        dataSets.add(twentyFive);
        dataSets.add(fifty);
        dataSets.add(seventyFive);
        dataSets.add(ninetyFive);


        // CombinedData keeps one data object per chart kind, so bars, lines and scatter are each
        // set once; the stacking order comes from setDrawOrder in initialize.
        CombinedData lineData = new CombinedData();
        lineData.setData(generateBackgroundBarData(graphType));

        lineData.setData(new LineData(dataSets));
        lineData.setData(getScatterGraphData(graphType));
        // Setting new data replaces the previous graph entirely, so switching tabs leaves no old
        // curves or points behind.
        mLineChart.setData(lineData);

    }

    /**
     * Loads growth records page by page from the cache only, up to 100 per request, following next
     * tokens recursively; a null token starts a fresh load.
     */
    private void getGrowthData(String selectedProfile, final String nextToken) {
        Observable<GrowthDataList> growthDataListObservable = mGrowthViewModel.getGrowthDataForProfile(selectedProfile, false, 100, nextToken, TrackerUtil.ResponseType.CACHE_ONLY);
        // With no observable there is nothing to load, and the existing list and chart stay as
        // they are.
        if (growthDataListObservable == null) {
            return;
        }

        // A fresh load starts from the first page, so drop data from earlier loads
        if (nextToken == null) {
            mGrowthDataList.clear();
        }
        growthDataListObservable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<GrowthDataList>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registering each subscription, including those for later pages, lets onDestroy
                // cancel a load still in progress.
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(GrowthDataList growthDataList) {
                if (growthDataList != null) {
                    // Pages are appended to mGrowthDataList; a fresh load (no token) cleared it.
                    mGrowthDataList.addAll(growthDataList.getGrowthDataList());
                    if (growthDataList.getNextToken() != null) {
                        // Another page exists, so it is requested with the same profile and
                        // appended in turn; the chart is not redrawn until the last page arrives.
                        getGrowthData(selectedProfile, growthDataList.getNextToken());
                    } else {
                        if (mGrowthDataList != null && mGrowthDataList.size() > 0) {
                            // The reversal runs once over the combined pages, after all of them
                            // have been gathered.
                            Collections.reverse(mGrowthDataList);
                        }

                        // Throttles redraws: a load that finishes 2000 ms after the previous
                        // redraw leaves the chart as it is, while one at 3500 ms redraws the
                        // selected tab.
                        if ((System.currentTimeMillis() - mLastUpdatedTime) > MIN_UPDATE_TIME) {
                            mLastUpdatedTime = System.currentTimeMillis();
                            loadGraph();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Failures are only printed; the chart keeps showing whatever was drawn before.
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Scatter graph.
     *
     * @param graphType weight, height and head circumference.
     * @return scatter data of the baby's own measurements, or null without growth data.
     */
    private ScatterData getScatterGraphData(int graphType) {

        if (mGrowthDataList == null) {
            return null;
        }
        BabyAge babyAge;
        GrowthData growthData;
        List<IScatterDataSet> dataSets = new ArrayList<>();

        ArrayList<Entry> values = new ArrayList<>();
        for (int i = 0; i < mGrowthDataList.size(); i++) {
            // The age at each measurement comes from the birth date and the record's epoch value
            // and sets the point's X position.
            babyAge = NorleRaUtil.calculatorBabyAge(mBirthDate, mGrowthDataList.get(i).getmEpochValue());
            growthData = mGrowthDataList.get(i);
            // Records that are null, have no computable age, or fall at two years or later are
            // left out.
            if (growthData == null || babyAge == null || babyAge.getYears() >= X_AXIS_YEAR_LIMIT) {
                continue;
            }
            switch (graphType) {
                case WEIGHT_GRAPH:
                    float weightValue = (float) growthData.getmWeight();
                    // The preference is read again here instead of using isStandardMetrics;
                    // outside metric mode the stored weight is divided by 16, so 128 becomes 8.
                    if (!SDKSharedPreferenceHelper.getInstance().getString("unit_pref", "standard").equalsIgnoreCase("metric")) {
                        weightValue = (float) growthData.getmWeight() / 16;
                    }
                    // Only positive values are plotted, so a record without one measure can still
                    // add points on the other graphs.
                    if (weightValue > 0) {
                        values.add(new Entry(getXAxis(babyAge), weightValue));
                    }

                    break;

                case HEIGHT_GRAPH:
                    float heightValue = (float) growthData.getmHeight();
                    // Height and head size are plotted as stored, without the unit scaling applied
                    // to weight.
                    if (heightValue > 0) {
                        values.add(new Entry(getXAxis(babyAge), heightValue));
                    }
                    break;

                case HEAD_SIZE_GRAPH:
                    float headValue = (float) growthData.getmHeadSize();
                    if (headValue > 0) {
                        values.add(new Entry(getXAxis(babyAge), headValue));
                    }
                    break;

            }
        }
        // A single scatter set labelled with the baby's name; it is built even when no record
        // qualified.
        ScatterDataSet ds = new ScatterDataSet(values, TrackerUtil.getNameRepresentation(mBabyProfile.getName()));
        ds.setColor(getResources().getColor(R.color.colorBluePrimaryDark));
        dataSets.add(ds);

        ScatterData data = new ScatterData(dataSets);
        data.setValueTextColor(Color.rgb(60, 220, 78));
        data.setValueTextSize(10f);
        return data;
    }

    /**
     * Converts an age to months: years × 12 plus months plus days divided by 30, so 1 year and 3
     * months gives 15 before the days term is added.
     */
    private float getXAxis(BabyAge age) {
        return age.getMonths() + age.getYears() * 12 + (age.getDays() / 30);
    }


    /**
     * Initialize all chart related views and parameter.
     *
     * @param rootView root view of the fragment.
     */
    private void initialize(View rootView) {

        mRootView = rootView.findViewById(R.id.root_view);
        TextView xAxisTitle = rootView.findViewById(R.id.growth_x_axis_title_tv);
        // The X-axis title is static text; the Y-axis title changes with each graph.
        xAxisTitle.setText(getResources().getString(R.string.age_months));

        // Title
        if (getActivity() != null) {
            // The toolbar title belongs to the host activity, so it is set only when the activity
            // and that view exist.
            TextView title = (TextView) getActivity().findViewById(R.id.growth_toolbar_title);
            if (title != null) {
                title.setText(getResources().getString(R.string.view_pattern_growth));
            }
        }
        mYAxisTitleTv = rootView.findViewById(R.id.growth_y_axis_title_tv);

        // weight
        mWeightView = rootView.findViewById(R.id.growth_weight_tv);
        // Each tab records its type before loading, so later data-triggered redraws through
        // loadGraph show the tab the user picked.
        mWeightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelectedGraph = WEIGHT_GRAPH;
                loadWeightGraph();
            }
        });

        mHeightView = rootView.findViewById(R.id.growth_height_tv);
        mHeightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelectedGraph = HEIGHT_GRAPH;
                loadHeightGraph();
            }
        });


        mHeadSizeView = rootView.findViewById(R.id.growth_headsize_tv);
        mHeadSizeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelectedGraph = HEAD_SIZE_GRAPH;
                loadHeadSizeGraph();
            }
        });
        mLineChart = rootView.findViewById(R.id.growth_track_combined_chart);
        // This fragment receives gesture and selection callbacks, which are all empty below.
        mLineChart.setOnChartGestureListener(this);
        mLineChart.setOnChartValueSelectedListener(this);

        mLineChart.setDrawGridBackground(true);

        // enable touch gestures
        mLineChart.setTouchEnabled(true);
        Description description = new Description();
        description.setText("");
        mLineChart.setDescription(description);
        mLineChart.setDrawBarShadow(false);
        // Horizontal zoom is off so the 0 to 24 month range stays fixed; vertical zoom is bounded
        // below.
        mLineChart.setScaleXEnabled(false);
        mLineChart.setNoDataTextColor(getResources().getColor(R.color.colorBluePrimaryDark));
        mLineChart.setNoDataTextTypeface(Typeface.DEFAULT_BOLD);
        mLineChart.setNoDataTextSize(15);
        mLineChart.setNoDataText(getResources().getString(R.string.no_data_present));

        // Bars are drawn first so the stripes sit behind the percentile lines, and scatter last so
        // the baby's measurements appear on top.
        mLineChart.setDrawOrder(new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.LINE,
                CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.SCATTER
        });

        Legend l = mLineChart.getLegend();
        l.setForm(Legend.LegendForm.SQUARE);
        l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        l.setXEntrySpace(8f);
        l.setTextSize(10f);
        l.setWordWrapEnabled(true);

        XAxis xAxis = mLineChart.getXAxis();
        // Granularity keeps label steps at 2 months or more; setLabelCount with force spreads 12
        // labels evenly between 0 and 24.
        xAxis.setGranularity(X_AXIS_GRANULARITY);
        xAxis.setGranularityEnabled(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMaximum(X_AXIS_MAXIMUM);
        xAxis.setAxisMinimum(X_AXIS_MINIMUM);
        xAxis.setDrawGridLines(false);
        xAxis.setLabelCount(12, true);
        // Vertical zoom may range only from 1x to 2x.
        mLineChart.getViewPortHandler().setMaximumScaleY(2f);
        mLineChart.getViewPortHandler().setMinimumScaleY(1f);

        YAxis rightAxis = mLineChart.getAxisRight();
        // Only the left axis is shown, and all data sets are tied to it.
        rightAxis.setEnabled(false);
        mLineChart.invalidate();
    }

    /**
     * Redraws whichever graph is selected; any other value of mSelectedGraph draws nothing.
     */
    private void loadGraph() {
        switch (mSelectedGraph) {
            case WEIGHT_GRAPH:
                loadWeightGraph();
                break;

            case HEIGHT_GRAPH:
                loadHeightGraph();
                break;

            case HEAD_SIZE_GRAPH:
                loadHeadSizeGraph();
                break;
        }
    }

    /**
     * Head size graph load.
     */
    private void loadHeadSizeGraph() {
        // Marks the head-size tab as selected and the other two as unselected.
        mWeightView.setBackground(getResources().getDrawable(R.drawable.rectangle_growth_graph_unselected));
        ((TextView) mWeightView).setTextColor(getResources().getColor(R.color.graph_text_primary_dark));
        mHeightView.setBackground(getResources().getDrawable(R.drawable.rectangle_growth_graph_unselected));
        ((TextView) mHeightView).setTextColor(getResources().getColor(R.color.graph_text_primary_dark));
        mHeadSizeView.setBackground(getResources().getDrawable(R.drawable.rectangle_growth_graph_selected));
        ((TextView) mHeadSizeView).setTextColor(getResources().getColor(R.color.white));

        YAxis yAxis = mLineChart.getAxisLeft();
        yAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        // In inch mode no label count is set, so whatever count an earlier load left on the shared
        // left axis still applies.
        if (isStandardMetrics) {
            yAxis.setAxisMaximum(HEAD_SIZE_Y_AXIS_INCH_UPPER_LIMIT);
            yAxis.setAxisMinimum(HEAD_SIZE_Y_AXIS_INCH_LOWER_LIMIT);
            yAxis.setGranularity(HEAD_SIZE_Y_AXIS_INCH_GRANULARITY);
            mYAxisTitleTv.setText(getResources().getString(R.string.head_inch_unit));
        } else {
            yAxis.setAxisMaximum(HEAD_SIZE_Y_AXIS_CM_UPPER_LIMIT);
            yAxis.setAxisMinimum(HEAD_SIZE_Y_AXIS_CM_LOWER_LIMIT);
            yAxis.setGranularity(HEAD_SIZE_Y_AXIS_CM_GRANULARITY);
            // 15 evenly spaced labels over the 0 to 60 cm range.
            yAxis.setLabelCount(15, true);
            mYAxisTitleTv.setText(getResources().getString(R.string.head_cm_unit));
        }
        yAxis.enableGridDashedLine(10f, 0f, 0f);
        yAxis.setDrawZeroLine(false);
        yAxis.setGranularityEnabled(true);

        yAxis.setDrawLimitLinesBehindData(true);
        yAxis.setDrawGridLines(true);
        yAxis.setGridColor(getResources().getColor(R.color.gray_2));
        // Rebuilds all data sets for head size using the unit and sex flags current at this
        // moment.
        getGraphData(HEAD_SIZE_GRAPH);
        // A 500 ms reveal animation plays on each load, including data-triggered redraws.
        mLineChart.animateX(500, Easing.EasingOption.EaseInOutQuart);
        mLineChart.invalidate();
    }

    /**
     * Height graph load.
     */
    private void loadHeightGraph() {
        mWeightView.setBackground(getResources().getDrawable(R.drawable.rectangle_growth_graph_unselected));
        ((TextView) mWeightView).setTextColor(getResources().getColor(R.color.graph_text_primary_dark));
        // Marks the height tab as selected and the other two as unselected.
        mHeightView.setBackground(getResources().getDrawable(R.drawable.rectangle_growth_graph_selected));
        ((TextView) mHeightView).setTextColor(getResources().getColor(R.color.white));
        mHeadSizeView.setBackground(getResources().getDrawable(R.drawable.rectangle_growth_graph_unselected));
        ((TextView) mHeadSizeView).setTextColor(getResources().getColor(R.color.graph_text_primary_dark));

        YAxis yAxis = mLineChart.getAxisLeft();
        yAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        if (isStandardMetrics) {
            yAxis.setAxisMaximum(HEIGHT_Y_AXIS_INCH_UPPER_LIMIT);
            yAxis.setAxisMinimum(HEIGHT_Y_AXIS_INCH_LOWER_LIMIT);
            yAxis.setGranularity(HEIGHT_Y_AXIS_INCH_GRANULARITY);
            // 21 labels over 0 to 42 inches land every 2 inches, matching the granularity.
            yAxis.setLabelCount(21, true);

            mYAxisTitleTv.setText(getResources().getString(R.string.height_inch_unit));
        } else {
            yAxis.setAxisMaximum(HEIGHT_Y_AXIS_CM_UPPER_LIMIT);
            yAxis.setAxisMinimum(HEIGHT_Y_AXIS_CM_LOWER_LIMIT);
            yAxis.setGranularity(HEIGHT_Y_AXIS_CM_GRANULARITY);
            // 11 labels over 0 to 110 cm land every 10 cm.
            yAxis.setLabelCount(11, true);
            mYAxisTitleTv.setText(getResources().getString(R.string.height_cm_unit));
        }

        // Y-Axis
        yAxis.enableGridDashedLine(10f, 0f, 0f);
        yAxis.setDrawZeroLine(false);
        yAxis.setGranularityEnabled(true);
        yAxis.setDrawLimitLinesBehindData(true);
        yAxis.setDrawGridLines(true);
        yAxis.setGridColor(getResources().getColor(R.color.gray_2));
        getGraphData(HEIGHT_GRAPH);
        mLineChart.animateX(500, Easing.EasingOption.EaseInOutQuart);
        mLineChart.invalidate();
    }

    /**
     * Weight graph load.
     */
    private void loadWeightGraph() {
        // Marks the weight tab as selected and the other two as unselected.
        mWeightView.setBackground(getResources().getDrawable(R.drawable.rectangle_growth_graph_selected));
        ((TextView) mWeightView).setTextColor(getResources().getColor(R.color.white));
        mHeightView.setBackground(getResources().getDrawable(R.drawable.rectangle_growth_graph_unselected));
        ((TextView) mHeightView).setTextColor(getResources().getColor(R.color.graph_text_primary_dark));
        mHeadSizeView.setBackground(getResources().getDrawable(R.drawable.rectangle_growth_graph_unselected));
        ((TextView) mHeadSizeView).setTextColor(getResources().getColor(R.color.graph_text_primary_dark));

        YAxis yAxis = mLineChart.getAxisLeft();
        yAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        if (isStandardMetrics) {
            yAxis.setAxisMaximum(WEIGHT_Y_AXIS_LB_UPPER_LIMIT);
            yAxis.setAxisMinimum(WEIGHT_Y_AXIS_LB_LOWER_LIMIT);
            yAxis.setGranularity(WEIGHT_Y_AXIS_LB_GRANULARITY);
            // Both pound and kilogram modes use 10 evenly spaced labels.
            yAxis.setLabelCount(10, true);
            mYAxisTitleTv.setText(getResources().getString(R.string.weight_lb_unit));
        } else {
            yAxis.setAxisMaximum(WEIGHT_Y_AXIS_KG_UPPER_LIMIT);
            yAxis.setAxisMinimum(WEIGHT_Y_AXIS_KG_LOWER_LIMIT);
            yAxis.setGranularity(WEIGHT_Y_AXIS_KG_GRANULARITY);
            yAxis.setLabelCount(10, true);
            mYAxisTitleTv.setText(getResources().getString(R.string.weight_kg_unit));
        }

        // Y-Axis
        yAxis.enableGridDashedLine(10f, 0f, 0f);
        yAxis.setDrawZeroLine(false);
        yAxis.setGranularityEnabled(true);
        yAxis.setDrawLimitLinesBehindData(true);
        yAxis.setDrawGridLines(true);
        yAxis.setGridColor(getResources().getColor(R.color.gray_2));
        getGraphData(WEIGHT_GRAPH);
        // The cast relies on getGraphData having just placed a CombinedData on the chart.
        CombinedData lineData = (CombinedData) mLineChart.getData();
        // Highlighting is turned off only for the weight graph; the height and head-size loads get
        // fresh data with the default setting.
        lineData.setHighlightEnabled(false);
        // Weight uses a 250 ms animation, half the duration used by the other two graphs.
        mLineChart.animateX(250, Easing.EasingOption.EaseInOutQuart);
        mLineChart.invalidate();
    }

    /**
     * Creates the fragment with the profile id in its arguments; onCreateView parses that string
     * as a UUID.
     */
    public static Fragment newInstance(String selectedProfile) {
        Fragment fragment = new GrowthGraphFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BABY_PROFILE_ID, selectedProfile);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Converts a metric value to the standard unit (lb. or inch) when standard metrics are used.
     *
     * @param type       graph type.
     * @param isStandard Standard metrics.
     * @param value      value to be converted.
     * @return converted value.
     */
    private static double convertUnit(int type, boolean isStandard, double value) {
        switch (type) {
            case WEIGHT_GRAPH:
                // For example 10 kg becomes 22 lb; metric values pass through unchanged.
                return isStandard ? value * WEIGHT_KG_LB_MULTIPLY : value;
            case HEIGHT_GRAPH:
            case HEAD_SIZE_GRAPH:
            // Unknown types are treated as lengths and scaled from centimetres to inches, so 50 cm
            // becomes 19.685 inches.
            default:
                return isStandard ? value * CM_INCH_MULTIPLY : value;
        }
    }

    /**
     * Standard metrics to local metrics value.
     *
     * @param type       graph type.
     * @param isStandard True means standard and false metric value.
     * @param value      value to be converted.
     * @return converted value.
     */
    private static double convertLocalUnit(int type, boolean isStandard, double value) {
        switch (type) {
            case WEIGHT_GRAPH:
                return isStandard ? value * WEIGHT_OUNCE_POUND_MULTIPLY : value * WEIGHT_OUNCE_KG_MULTIPLY;
            case HEIGHT_GRAPH:
            case HEAD_SIZE_GRAPH:
            default:
                return isStandard ? value : value * INCH_CM_MULTIPLY;
        }
    }

    /**
     * Show error message for baby profile.
     */
    private void showErrorScreen() {
        // The snackbar is anchored to mRootView, which initialize sets, so this runs after the
        // view has been created.
        PublicDefine.showSnackBar(getActivity(), true, mRootView, getResources().getString(R.string.internal_error_graph), null, null);
    }

    private void tempValue() {

        mBirthDate = new Date();
        mBirthDate.setTime(1505024567000l);

        mGrowthDataList = new ArrayList<>();
        mGrowthDataList.add(new GrowthData("N1", 1505110967, 18.4, 119.0, 11.96));
        mGrowthDataList.add(new GrowthData("N1", 1506752567, 19.2, 126.0, 12.26));
        mGrowthDataList.add(new GrowthData("N1", 1508480567, 19.5, 140.0, 12.56));
        mGrowthDataList.add(new GrowthData("N1", 1509344567, 19.9, 155.0, 12.87));
        mGrowthDataList.add(new GrowthData("N1", 1512022967, 20.4, 160.0, 13.5));
        mGrowthDataList.add(new GrowthData("N1", 1514614967, 20.8, 180.0, 13.9));
        mGrowthDataList.add(new GrowthData("N1", 1516429367, 21.6, 195.0, 14.1));
        mGrowthDataList.add(new GrowthData("N1", 1518243767, 22.9, 204.0, 14.5));
        mGrowthDataList.add(new GrowthData("N1", 1519798967, 23.5, 212.0, 15.0));
        mGrowthDataList.add(new GrowthData("N1", 1522218167, 23.6, 230.0, 15.3));
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            // Only a stored value of "metric", in any letter case, switches to metric units; a
            // missing preference reads as "standard".
            if (SDKSharedPreferenceHelper.getInstance().getString("unit_pref", "standard").equalsIgnoreCase("metric")) {
                isStandardMetrics = false;
            }
            // View models come from the activity, so they are shared with other fragments of the
            // same activity.
            mBabyProfileViewModel = ViewModelProviders.of(getActivity()).get(BabyProfileViewModel.class);
            mGrowthViewModel = ViewModelProviders.of(getActivity()).get(GrowthViewModel.class);
            getActivity().invalidateOptionsMenu();
        }
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The info item is added only when internet is available at the moment the menu is built.
        if (TrackerUtil.isInternetAvailable()) {
            inflater.inflate(R.menu.graph_growth_icon, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_growth_track_graph, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // UUID.fromString throws if the stored id is not a valid UUID string; without
            // arguments mSelectedProfile stays null.
            mSelectedProfile = UUID.fromString(bundle.getString(BABY_PROFILE_ID));
        }
        // Chart and tab views are set up here, before onStart begins loading data into them.
        initialize(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any profile or growth-data subscription still running, so no callback reaches
        // the views after destruction.
        mCompositeDisposable.dispose();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.info_button:
                // Only the first tap until the next onResume opens the page; later taps fall
                // through to the default handling.
                if (!isInfoClicked) {
                    isInfoClicked = true;
                    // The web view activity receives a fixed page address under "URL" and a source
                    // value of 1.
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("URL", "https://www.parent24.com/Baby/Development/Growth-charts-what-is-normal-20150826");
                    intent.putExtra("source", 1);
                    if (getActivity() != null) {
                        getActivity().startActivity(intent);
                    }
                    return true;
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Coming back to this screen re-enables the info item.
        isInfoClicked = false;
        //Track screen
        HubbleApplication.getAnalyticsManager().trackScreen(getActivity(), "Growth Graph");

    }

    @Override
    public void onStart() {
        // Each start subscribes again, so the profile and its growth data reload whenever the
        // fragment starts.
        super.onStart();
        //Get the baby profile information
        Disposable babyProfileDisposable = mBabyProfileViewModel.getBabyProfile(mSelectedProfile).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(babyProfileData -> {
                    mBabyProfile = babyProfileData;
                    if (mBabyProfile != null) {
                        // The birth date is derived from the profile, and growth data is requested
                        // only when it yields a non-null date.
                        mBirthDate = NorleRaUtil.getBabyDate(mBabyProfile.getDateOfBirth());

                        if (mBabyProfile.getGender().equalsIgnoreCase("female")) {
                            isBabyBoy = false;
                        }
                        if (mBirthDate != null) {
                            getGrowthData(mSelectedProfile.toString(), null);
                        }
                    } else {
                        // A missing profile shows the error snackbar and skips the growth load.
                        showErrorScreen();
                    }
                }, throwable -> {
                    // A failed profile load also shows the error snackbar.
                    showErrorScreen();
                    StringBuilder message = new StringBuilder();
                    message.append("Error:")
                            .append(throwable.getMessage());
                });
        // Added to the composite so onDestroy disposes it.
        mCompositeDisposable.add(babyProfileDisposable);
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onBackPressed() {
        // Returns false and does no back handling of its own.
        return false;
    }


    /**
     * Required by OnChartGestureListener; this and the following gesture callbacks take no action.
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

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {

    }

    /**
     * Selection callbacks are empty, so tapping a point has no effect beyond the chart's own
     * highlighting.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }

}
