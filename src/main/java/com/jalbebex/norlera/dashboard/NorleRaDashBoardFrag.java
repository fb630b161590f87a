/*
 * Shows a dashboard with four tracker tiles (growth, nappy, feeding, pumping) and an age-based
 * fact card, and opens each tracker's activity when its tile is tapped. On resume and after a
 * tracker activity returns, it reads profile ids from stored preferences and asks each tracker's
 * ViewModel for cached entries on an IO thread. The first entry of each list becomes a relative
 * "last tracked" text in the matching tile on the main thread. All subscriptions go into one
 * CompositeDisposable, which onDestroy disposes. The fact card combines a stored birth date with a
 * cached JSON feed, picks a 0-6, 6-12 or 12-24 month range and moves to the next fact at most once
 * a day.
 */
package com.jalbebex.norlera.dashboard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.obbetia.carecam.R;
import com.garvinix.ContentSharedPrefHelper;
import com.garvinix.parser.BabyFacts;
import com.google.gson.Gson;
import com.jalbebex.HubbleApplication;
import com.jalbebex.norlera.feeding.FeedingTrackerActivity;
import com.jalbebex.norlera.growth.GrowthTrackerActivity;
import com.jalbebex.norlera.nappy.NappyTrackerActivity;
import com.jalbebex.norlera.pumping.PumpingTrackerActivity;
import com.jalbebex.framework.norlera.PumpingTracker.PumpingData;
import com.jalbebex.framework.norlera.PumpingTracker.PumpingDataList;
import com.jalbebex.framework.norlera.PumpingTracker.PumpingViewModel;
import com.jalbebex.framework.norlera.TrackerUtil;
import com.jalbebex.framework.norlera.feedingtracker.FeedingData;
import com.jalbebex.framework.norlera.feedingtracker.FeedingDataList;
import com.jalbebex.framework.norlera.feedingtracker.FeedingViewModel;
import com.jalbebex.framework.norlera.growthtracker.GrowthData;
import com.jalbebex.framework.norlera.growthtracker.GrowthDataList;
import com.jalbebex.framework.norlera.growthtracker.GrowthViewModel;
import com.jalbebex.framework.norlera.nappytracker.NappyData;
import com.jalbebex.framework.norlera.nappytracker.NappyDataList;
import com.jalbebex.framework.norlera.nappytracker.NappyViewModel;
import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.framework.service.cloudclient.Config;
import com.jalbebex.ui.rating.AppRatingFeedbackUtil;
import com.util.CommonUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.Months;

public class NorleRaDashBoardFrag extends Fragment implements View.OnClickListener
{
    /**
     * Each request code is used twice: to start the matching tracker activity, and in
     * onActivityResult to pick which AppRatingFeedbackUtil method to call. The four values must
     * stay distinct.
     */
    public static final int GROWTH_REQUEST_CODE = 100;
    public static final int NAPPY_REQUEST_CODE = 400;
    public static final int FEEDING_REQUEST_CODE = 500;
    public static final int PUMPING_REQUEST_CODE = 600;
    private final String TAG = NorleRaDashBoardFrag.class.getName();
    /**
     * Set in onAttach from the host activity; onActivityResult calls its refreshData before
     * refreshing the tiles.
     */
    private NorleRaFragmentListener mNorleRaFragmentListener;
    /**
     * Profile id read from the "selected_profile" preference. It keys the growth, nappy and
     * feeding lookups and the birth date lookup in getFactsData.
     */
    private String mSelectedProfile;
    /**
     * Id read from the "userid_tracker" preference; only the pumping lookup uses it.
     */
    private String mUserProfile;
    private RelativeLayout mGrowthTrackerLayout;
    private RelativeLayout mNappyTrackerLayout;
    private RelativeLayout mFeedingTrackerLayout;
    private RelativeLayout mPumpingTrackerLayout;
    private TextView mGrowtLastData;
    private TextView mNappyLastData;
    private TextView mFeedingLastData;
    private TextView mPumpingLastData;
    private GrowthViewModel mGrowthViewModel;
    private NappyViewModel mNappyViewModel;
    private FeedingViewModel mFeedingViewModel;
    private PumpingViewModel mPumpingViewModel;
    private TextView babyFacts;
    private TextView babyAgeTv;
    /**
     * Holds the disposable of every tracker subscription so that onDestroy can cancel any still
     * running.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    private Context mContext;

    private CardView babyFactCardView;


    /**
     * Birth date string that getFactsData loads; getMonthsDifference expects it in dd-MM-yyyy
     * form.
     */
    private String mDob;



    private AppRatingFeedbackUtil mAppRatingFeedbackUtil;

    /**
     * Arguments are set to an empty Bundle; the fragment reads none of them.
     */
    public static Fragment newInstance()
    {
        Fragment fragment = new NorleRaDashBoardFrag();

        Bundle args = new Bundle();

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Kept for building the intents in startActivity(Class, int).
        mContext = context;
        // The host activity must implement NorleRaFragmentListener; any other host makes this
        // cast throw ClassCastException during attach.
        mNorleRaFragmentListener = (NorleRaFragmentListener) context;
    }

    @Override
    public void onClick(View v)
    {
        // The view ids are the four tile layouts registered in onCreateView; any other id is
        // ignored.
        switch (v.getId())
        {
            case R.id.growth_tracker: {
                startActivity(GrowthTrackerActivity.class, GROWTH_REQUEST_CODE);
            }
                break;

            case R.id.nappy_tracker: {
                startActivity(NappyTrackerActivity.class, NAPPY_REQUEST_CODE);
            }
            break;
            case R.id.feeding_tracker: {
                startActivity(FeedingTrackerActivity.class, FEEDING_REQUEST_CODE);
            }
            break;
            case R.id.pumping_tracker: {
                startActivity(PumpingTrackerActivity.class, PUMPING_REQUEST_CODE);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // ViewModelProviders.of(this) scopes the ViewModels to this fragment, so they survive
        // configuration changes of the fragment.
        mGrowthViewModel = ViewModelProviders.of(this).get(GrowthViewModel.class);
        mNappyViewModel = ViewModelProviders.of(this).get(NappyViewModel.class);
        mFeedingViewModel = ViewModelProviders.of(this).get(FeedingViewModel.class);
        mPumpingViewModel = ViewModelProviders.of(this).get(PumpingViewModel.class);
        // The helper gets a WeakReference to the host activity; getActivity() is non-null here
        // because onCreate runs after onAttach.
        mAppRatingFeedbackUtil = new AppRatingFeedbackUtil(new WeakReference<>(getActivity()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.baby_tracker_dashboard, container, false);

        mGrowthTrackerLayout = (RelativeLayout) view.findViewById(R.id.growth_tracker);
        mGrowtLastData = (TextView) view.findViewById(R.id.growth_last_data);

        mNappyTrackerLayout = (RelativeLayout) view.findViewById(R.id.nappy_tracker);
        mNappyLastData = (TextView) view.findViewById(R.id.nappy_last_data);

        mFeedingTrackerLayout = (RelativeLayout) view.findViewById(R.id.feeding_tracker);
        mFeedingLastData = (TextView) view.findViewById(R.id.feeding_last_data);

        mPumpingTrackerLayout = (RelativeLayout) view.findViewById(R.id.pumping_tracker);
        mPumpingLastData = (TextView) view.findViewById(R.id.pumping_last_data);

        babyFacts = (TextView) view.findViewById(R.id.description);
        babyAgeTv = (TextView) view.findViewById(R.id.baby_age);
        babyFactCardView = (CardView) view.findViewById(R.id.baby_fact_card);
        // The second setTypeface call builds the italic style from the face set just before it, so
        // the two calls must stay in this order.
        Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Times New Roman.ttf");
        babyFacts.setTypeface(face);
        babyFacts.setTypeface(babyFacts.getTypeface(), Typeface.ITALIC);

        mGrowthTrackerLayout.setOnClickListener(this);

        mNappyTrackerLayout.setOnClickListener(this);

        mFeedingTrackerLayout.setOnClickListener(this);

        mPumpingTrackerLayout.setOnClickListener(this);

        // The fragment's view has not been returned yet, so isVisible() is false and refreshData
        // returns early; the tiles are filled from onResume instead.
        refreshData();

        // Runs even though refreshData returned early, using mSelectedProfile as it stands; before
        // the first refresh it is still unset.
        getFactsData();

        return view;
    }


    /**
     * Asks for up to 100 cached growth entries for mSelectedProfile and shows the time since the
     * first one in the growth tile. If the ViewModel returns no Observable, the tile is left as it
     * was.
     */
    private void getGrowthData()
    {
        // The ViewModel is normally created in onCreate; this re-fetch covers a call made while
        // the field is null.
        if (mGrowthViewModel == null)
        {
            mGrowthViewModel = ViewModelProviders.of(this).get(GrowthViewModel.class);
        }

        Observable<GrowthDataList> growthObservable = mGrowthViewModel.getGrowthDataForProfile(mSelectedProfile, false, 100,
                null, TrackerUtil.ResponseType.CACHE_ONLY);

        if (growthObservable == null)
        {
            return;
        }
        // The query runs on the IO scheduler and the result comes back on the main thread, because
        // the TextView may only be touched there.
        growthObservable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<GrowthDataList>()
                {
                    @Override
                    public void onSubscribe(Disposable d)
                    {
                        // Registered so that onDestroy can dispose a query that is still pending.
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(GrowthDataList growthDataList)
                    {
                        if (growthDataList != null && growthDataList.getGrowthDataList().size() > 0)
                        {
                            GrowthData growthData = growthDataList.getGrowthDataList().get(0);
                            // Passing true makes anything under 24 hours read as "today" for
                            // growth entries. Older entries get the same day, month or year text
                            // as the other trackers.
                            String lastDatPosted = getTimeDiffOfLastTracking(growthData.getmEpochValue(), true);
                            lastDatPosted += "\n" + getString(R.string.start_tracker_text) + " " + getString(R.string.again);
                            if (!TextUtils.isEmpty(lastDatPosted))
                            {
                                mGrowtLastData.setText(lastDatPosted);
                            } else
                            {
                                String startTracking = getString(R.string.start_tracker_text);
                                mGrowtLastData.setText(startTracking);
                            }
                        }
                        else{
                            // A null or empty list shows only the start-tracking prompt.
                            String startTracking = getString(R.string.start_tracker_text);
                            mGrowtLastData.setText(startTracking);
                        }
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        // Errors are only printed; the tile keeps its previous text.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete()
                    {
                    }
                });
    }

    /**
     * Same flow as getGrowthData, for nappy entries of mSelectedProfile. The time text is exact to
     * the second, minute or hour for recent entries.
     */
    private void getNappyData()
    {
        if (mNappyViewModel == null)
        {
            mNappyViewModel = ViewModelProviders.of(this).get(NappyViewModel.class);
        }

        Observable<NappyDataList> nappyDataListObservable = mNappyViewModel.getNappyDataByProfile(mSelectedProfile, false, 100,
                null, TrackerUtil.ResponseType.CACHE_ONLY);

        if (nappyDataListObservable == null)
        {
            return;
        }

        nappyDataListObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NappyDataList>()
                {
                    @Override
                    public void onSubscribe(Disposable d)
                    {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(NappyDataList nappyDataList)
                    {
                        if (nappyDataList != null && nappyDataList.getNappyDataList().size() > 0)
                        {
                            NappyData nappyData = nappyDataList.getNappyDataList().get(0);
                            String lastDatPosted = getTimeDiffOfLastTracking(nappyData.getEpochValue(), false);
                            lastDatPosted += "\n" + getString(R.string.start_tracker_text) + " " + getString(R.string.again);
                            if (!TextUtils.isEmpty(lastDatPosted))
                            {
                                mNappyLastData.setText(lastDatPosted);
                            } else
                            {
                                String startTracking = getString(R.string.start_tracker_text);
                                mNappyLastData.setText(startTracking);
                            }
                        }
                        else{
                            String startTracking = getString(R.string.start_tracker_text);
                            mNappyLastData.setText(startTracking);
                        }
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete()
                    {

                    }
                });
    }

    /**
     * Same flow as getNappyData, for feeding entries of mSelectedProfile. The observer parameter
     * is named nappyDataList but holds a FeedingDataList.
     */
    private void getFeedingData()
    {
        if (mFeedingViewModel == null)
        {
            mFeedingViewModel = ViewModelProviders.of(this).get(FeedingViewModel.class);
        }
        Observable<FeedingDataList> feedingObservable = mFeedingViewModel.getFeedingDataForProfile(mSelectedProfile, false, 100,
                null, TrackerUtil.ResponseType.CACHE_ONLY);

        if (feedingObservable == null)
        {
            return;
        }

        feedingObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FeedingDataList>()
                {
                    @Override
                    public void onSubscribe(Disposable d)
                    {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(FeedingDataList nappyDataList)
                    {
                        if (nappyDataList != null && nappyDataList.getFeedingDataList().size() > 0)
                        {
                            FeedingData feedingData = nappyDataList.getFeedingDataList().get(0);
                            String lastDatPosted = getTimeDiffOfLastTracking(feedingData.getEpochValue(), false);
                            lastDatPosted += "\n" + getString(R.string.start_tracker_text) + " " + getString(R.string.again);
                            if (!TextUtils.isEmpty(lastDatPosted))
                            {
                                mFeedingLastData.setText(lastDatPosted);
                            } else
                            {
                                String startTracking = getString(R.string.start_tracker_text);
                                mFeedingLastData.setText(startTracking);
                            }
                        }
                        else{
                            String startTracking = getString(R.string.start_tracker_text);
                            mFeedingLastData.setText(startTracking);
                        }
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete()
                    {

                    }
                });
    }

    /**
     * Same flow as the other trackers, but the pumping lookup is keyed by mUserProfile
     * ("userid_tracker") instead of mSelectedProfile.
     */
    private void getPumpingData()
    {
        if (mPumpingViewModel == null)
        {
            mPumpingViewModel = ViewModelProviders.of(this).get(PumpingViewModel.class);
        }
        Observable<PumpingDataList> pumpingDataList = mPumpingViewModel.getPumpingDataForProfile(mUserProfile, false, 100,
                null, TrackerUtil.ResponseType.CACHE_ONLY);

        if (pumpingDataList == null)
        {
            return;
        }

        pumpingDataList.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PumpingDataList>()
                {
                    @Override
                    public void onSubscribe(Disposable d)
                    {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(PumpingDataList nappyDataList)
                    {
                        if (nappyDataList != null && nappyDataList.getPumpingList().size() > 0)
                        {
                            PumpingData pumpingData = nappyDataList.getPumpingList().get(0);
                            String lastDatPosted = getTimeDiffOfLastTracking(pumpingData.getEpochValue(), false);
                            lastDatPosted += "\n" + getString(R.string.start_tracker_text) + " " + getString(R.string.again);
                            if (!TextUtils.isEmpty(lastDatPosted))
                            {
                                mPumpingLastData.setText(lastDatPosted);
                            } else
                            {
                                String startTracking = getString(R.string.start_tracker_text);
                                mPumpingLastData.setText(startTracking);
                            }
                        }
                        else{
                            String startTracking = getString(R.string.start_tracker_text);
                            mPumpingLastData.setText(startTracking);
                        }
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete()
                    {

                    }
                });
    }


    /**
     * Turns an epoch-seconds timestamp into a relative "ago" string by comparing it with the
     * current UTC time in seconds. The first matching band wins: seconds, minutes, hours, days
     * under 30, months of 30 days under 12, then years of 12 such months. Example: 5400 seconds
     * ago gives min 90 and hours 1, so the hour band prints "1 hour 30 mins ago". 45 days gives
     * month 1, so "1 month ago". 400 days gives month 13 and year 1, so "1 year ago".
     */
    public String getTimeDiffOfLastTracking(int baseValue, boolean isGrowthTracker){

        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        final long secondsValue = calendar.getTimeInMillis() / 1000;
        String agoString="";
        // The seconds are cast to int before subtracting. A difference of zero or less matches no
        // band and returns the empty string.
        int seconds = (int) secondsValue - baseValue;
        int min = (int) TimeUnit.SECONDS.toMinutes(seconds);
        int hours = (int) TimeUnit.SECONDS.toHours(seconds);
        int days = (int) TimeUnit.SECONDS.toDays(seconds);
        int month = (int) days / 30;
        int year = (int) month / 12;


        // With isGrowthTracker set, the first three bands (anything under 24 hours) return only
        // the "today" text.
        if(seconds>0 && seconds < 60){
            if(isGrowthTracker) {
                agoString = BaseContext.getBaseContext().getString(R.string.today);
                return agoString;
            }
            agoString = BaseContext.getBaseContext().getString(R.string.video_recording_duration_time, String.valueOf(seconds)) + " " + BaseContext.getBaseContext().getString(R.string.ago);
            return agoString;
        }
        else if(min>0 && min < 60){
            if(isGrowthTracker) {
                agoString = BaseContext.getBaseContext().getString(R.string.today);
                return agoString;
            }
            agoString = min +BaseContext.getBaseContext().getString(R.string.mins)+" ";
            agoString = agoString + BaseContext.getBaseContext().getString(R.string.ago);
            return agoString;
        }
        else if(hours>0 && hours < 24){
            if(isGrowthTracker) {
                agoString = BaseContext.getBaseContext().getString(R.string.today);
                return agoString;
            }
            // Hours and minutes come from the total minutes. For 150 minutes, value is 2 and
            // value1 is 30, and the singular "hour" or "min" string is used when a count is
            // exactly 1.
            int value = min / 60;
            int value1 = min % 60;

            String hour = BaseContext.getBaseContext().getString(R.string.hours);
            String mins = BaseContext.getBaseContext().getString(R.string.mins);


            agoString = value + " "+ (1 == value ? BaseContext.getBaseContext().getString(R.string.hour) : hour) + " " + value1 + " " + (1 == value1 ? BaseContext.getBaseContext().getString(R.string.min) : mins) + " " + BaseContext.getBaseContext().getString(R.string.ago);
            return agoString;
        }
        else if(days>0 && days < 30){

            if(1 == days)
            {
                agoString = days + " " + BaseContext.getBaseContext().getString(R.string.day) + " " + BaseContext.getBaseContext().getString(R.string.ago);
            }else {
                agoString = days + " " + BaseContext.getBaseContext().getString(R.string.days) + " " + BaseContext.getBaseContext().getString(R.string.ago);
            }

            return agoString;
        }
        else if(month>0 && month < 12){

            if(1 == month)
            {
                agoString = month + " " + BaseContext.getBaseContext().getString(R.string.month) + " " + BaseContext.getBaseContext().getString(R.string.ago);
            }else {
                agoString = month + " " + BaseContext.getBaseContext().getString(R.string.months) + " " + BaseContext.getBaseContext().getString(R.string.ago);
            }return agoString;
        }
        else if(year>0){

            if(1 == year)
            {
                agoString = year + " " + BaseContext.getBaseContext().getString(R.string.year) + " " + BaseContext.getBaseContext().getString(R.string.ago);
            }else {
                agoString = year + " " + BaseContext.getBaseContext().getString(R.string.years) + " " + BaseContext.getBaseContext().getString(R.string.ago);
            }
            return agoString;
        }
        return agoString;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every tile and the fact card each time the fragment comes back to the
        // foreground. This is the first effective load, since the call in onCreateView is skipped.
        refreshData();
        HubbleApplication.getAnalyticsManager().trackScreen(getActivity(), "Baby Tracker Dashboard");
    }

    /**
     * Reloads both profile ids from preferences, then starts all four tracker queries and rebuilds
     * the fact card. It does nothing unless the fragment is added and visible, because the
     * callbacks write to its views.
     */
    public void refreshData()
    {
        if(!isVisible()|| !isAdded()){
            return;
        }
        mSelectedProfile = CommonUtils.getStringValue(BaseContext.getBaseContext(), "selected_profile");
        mUserProfile = CommonUtils.getStringValue(BaseContext.getBaseContext(), "userid_tracker");

        getGrowthData();

        getNappyData();

        getFeedingData();

        getPumpingData();

        getFactsData();
    }

    private boolean isShowRatingDialog() {
        return true;
    }


    /**
     * Unlike refreshData, these single-tracker refreshes have no visibility check. Callers such as
     * onActivityResult check first.
     */
    public void refreshGrowthData()
    {
        mSelectedProfile = CommonUtils.getStringValue(BaseContext.getBaseContext(), "selected_profile");
        getGrowthData();
    }

    public void refreshNappyData()
    {
        mSelectedProfile = CommonUtils.getStringValue(BaseContext.getBaseContext(), "selected_profile");
        getNappyData();
    }

    public void refreshFeedingData()
    {
        mSelectedProfile = CommonUtils.getStringValue(BaseContext.getBaseContext(), "selected_profile");
        getFeedingData();
    }


    public void refreshPumpingData()
    {
        // Pumping reads "userid_tracker", matching the key getPumpingData uses.
        mUserProfile = CommonUtils.getStringValue(BaseContext.getBaseContext(), "userid_tracker");
        getPumpingData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The ViewModels' repository instances are cleared before the pending subscriptions are
        // disposed.
        mGrowthViewModel.clearGrowthRepoInstance();
        mFeedingViewModel.clearFeedingRepoInstance();
        mNappyViewModel.clearNappyRepoInstance();
        mPumpingViewModel.clearPumpingRepoInstance();

        // Once disposed, the CompositeDisposable also disposes anything added to it later, so late
        // subscriptions are cancelled at once.
        if(compositeDisposable != null)
            compositeDisposable.dispose();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Dismisses the rating dialog whenever the fragment pauses.
        closeFeedback();
    }

    public void closeFeedback()
    {
        mAppRatingFeedbackUtil.dismissDialog();
    }

    /**
     * Shows one fact for the child's age band, or hides the card when the fact feed is not cached.
     * If no birth date is stored for mSelectedProfile, it returns and leaves the card as it is.
     */
    private void getFactsData()
    {

        mDob = ContentSharedPrefHelper.getInstance().getString(mSelectedProfile, null);
        if(mDob == null)
            return;

        String DATA_URL;
        // The cache key for the feed depends on whether the configured API server URL starts with
        // a fixed prefix. The JSON is looked up under that key.
        if(Config.getApiServerUrl().startsWith("https://staging.api.example")){

            DATA_URL = "https://baby-facts.hubble.in/baby-facts/babyfacts.json";
        }else{
            DATA_URL = "https://facts.hubble.in/baby-facts/babyfacts.json";
        }

        String data = ContentSharedPrefHelper.getInstance().getString(DATA_URL, null);
        if(data!=null){
            Gson gson = new Gson();
            BabyFacts babyFacts = gson.fromJson(data, BabyFacts.class);
            int months = getMonthsDifference();

            // Only the ranges labelled exactly "0-6", "6-12" and "12-24" are used; if any of the
            // three is missing, the card is not updated.
            BabyFacts.Data range_0_6 = null, range_6_12 = null, range_12_24 = null;
            for(BabyFacts.Data dataObserver : babyFacts.getData()){
                if(dataObserver.getRange().equals("0-6")){
                    range_0_6 = dataObserver;
                } else if(dataObserver.getRange().equals("6-12")){
                    range_6_12 = dataObserver;
                } else if(dataObserver.getRange().equals("12-24")){
                    range_12_24 = dataObserver;
                }
            }
           if(range_0_6 != null && range_6_12 != null && range_12_24 != null) {
               // Advance to the next fact at most once per day (86400000 ms)
               if (months < 6) {
                   long time_0_6 = ContentSharedPrefHelper.getInstance().getLong("BABY_FACT_TIME_0_6", -1);
                   int index = ContentSharedPrefHelper.getInstance().getInt("0_6_INDEX", -1);
                   // The index moves on when no time is stored yet, when more than a day has
                   // passed since the last move, or when the stored index no longer fits the
                   // array. Otherwise the stored index is shown again. Example with 5 facts:
                   // stored index 2 a day later becomes 3; stored index 4 wraps to 0.
                   if (time_0_6 == -1 || (System.currentTimeMillis() - time_0_6) > 86400000L || index >= range_0_6.getFacts().length) {
                       ContentSharedPrefHelper.getInstance().putLong("BABY_FACT_TIME_0_6", System.currentTimeMillis());
                       if (index == -1 || index >= (range_0_6.getFacts().length - 1)) {
                           index = 0;
                       } else {
                           index = index + 1;
                       }

                       ContentSharedPrefHelper.getInstance().putInt("0_6_INDEX", index);
                   }

                   updateBabyFact(range_0_6, index);
               }
               else if(months < 12){
                   long time_0_6 = ContentSharedPrefHelper.getInstance().getLong("BABY_FACT_TIME_6_12", -1);
                   int index = ContentSharedPrefHelper.getInstance().getInt("6_12_INDEX", -1);
                   if (time_0_6 == -1 || (System.currentTimeMillis() - time_0_6) > 86400000L || index >= range_6_12.getFacts().length) {
                       ContentSharedPrefHelper.getInstance().putLong("BABY_FACT_TIME_6_12", System.currentTimeMillis());

                       if (index == -1 || index >= (range_6_12.getFacts().length - 1)) {
                           index = 0;
                       } else {
                           index = index + 1;
                       }
                       ContentSharedPrefHelper.getInstance().putInt("6_12_INDEX", index);
                   }

                   updateBabyFact(range_6_12, index);

               } else{
                   long time_0_24 = ContentSharedPrefHelper.getInstance().getLong("BABY_FACT_TIME_12_24", -1);
                   int index = ContentSharedPrefHelper.getInstance().getInt("12_24_INDEX", -1);
                   if (time_0_24 == -1 || (System.currentTimeMillis() - time_0_24) > 86400000L || index >= range_12_24.getFacts().length) {
                       ContentSharedPrefHelper.getInstance().putLong("BABY_FACT_TIME_12_24", System.currentTimeMillis());

                       if (index == -1 || index >= (range_12_24.getFacts().length - 1)) {
                           index = 0;
                       } else {
                           index = index + 1;
                       }
                       ContentSharedPrefHelper.getInstance().putInt("12_24_INDEX", index);
                   }

                   updateBabyFact(range_12_24, index);
               }

           }
        }else{
            // With no cached feed the card is hidden. Without a birth date the method returned
            // earlier, so the card keeps its previous visibility.
            babyFactCardView.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the card visible and shows fact number index of the range. The label is the range text
     * followed by the "months" string, for example "(6-12 months)". Index must lie within the
     * range's facts array.
     */
    private void updateBabyFact(BabyFacts.Data data, int index){
        babyFactCardView.setVisibility(View.VISIBLE);
        String value = data.getFacts()[index];
        babyFacts.setText(value);
        String age = data.getRange();
        babyAgeTv.setText("("+age+ " " + getString(R.string.months)+")");
    }

    /**
     * Counts whole months from the birth date to now. The date is parsed as dd-MM-yyyy and then
     * cut back to yyyy-MM, so Joda counts from the first day of the birth month. Example: a birth
     * on day 20 checked on day 15 of the sixth month after counts as 6 months instead of 5. A
     * parse failure returns -1.
     */
    private int getMonthsDifference()
    {

        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH);

        try {
            Date date = dateFormat.parse(mDob);
            String formattedDate = simpleDateFormat.format(date);
            DateTime currentDate = DateTime.now();
            Months month = Months.monthsBetween(DateTime.parse(formattedDate), currentDate);
            return month.getMonths();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return -1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tiles are refreshed only while the fragment is added and visible. The host listener is
        // refreshed first, and each tracker re-reads its profile preference.
        if(isVisible() && isAdded()){
            mNorleRaFragmentListener.refreshData();
            refreshGrowthData();
            refreshNappyData();
            refreshFeedingData();
            refreshPumpingData();
        }if(requestCode == GROWTH_REQUEST_CODE){
             mAppRatingFeedbackUtil.showGrowthTrackerFeedback();
        }else if(requestCode == FEEDING_REQUEST_CODE){
            mAppRatingFeedbackUtil.showFeedingTrackerFeedback();
        } else if(requestCode == NAPPY_REQUEST_CODE){
            mAppRatingFeedbackUtil.showNappyTrackerFeedback();
        } else if(requestCode == PUMPING_REQUEST_CODE){
            mAppRatingFeedbackUtil.showPumpingTrackerFeedback();
        }
    }

    /**
     * Starts the tracker activity from this fragment so that its result comes back to this
     * fragment's onActivityResult with the same request code.
     */
    private void startActivity(Class<?> cls, int requestCode)
    {
        Intent intent = new Intent(mContext, cls);
        startActivityForResult(intent, requestCode);
    }
}
