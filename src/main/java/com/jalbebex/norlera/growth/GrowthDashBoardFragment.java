/*
 * Shows one baby's growth records as a scrollable timeline, with controls to add, edit, delete and
 * open a graph for that baby. onAttach takes three listeners from the host activity, onCreate gets
 * activity-scoped view models and reads the selected profile id from the "selected_profile"
 * setting, and onCreateView builds the views and then asks for the profile list. When the profiles
 * arrive, the spinner or name label is filled and growth pages are fetched, each following the
 * previous page's next token. mSelectedProfile, mSelectedPosition and mBabyProfileNameIdList are
 * shared by every handler, and all Rx subscriptions are collected in one container that onDestroy
 * disposes.
 */
package com.jalbebex.norlera.growth;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obbetia.carecam.R;
import com.garvinix.ContentSharedPrefHelper;
import com.jalbebex.HubbleApplication;
import com.jalbebex.norlera.util.BabyAge;
import com.jalbebex.norlera.util.NorleRaUtil;
import com.jalbebex.norlera.util.ShowHideTipsListener;
import com.jalbebex.norlera.util.SwitchFragmentListener;
import com.jalbebex.framework.norlera.TrackerUtil;
import com.jalbebex.framework.norlera.babyprofile.model.local.BabyProfileNameIdData;
import com.jalbebex.framework.norlera.babyprofile.viewmodel.BabyProfileViewModel;
import com.jalbebex.framework.norlera.growthtracker.GrowthData;
import com.jalbebex.framework.norlera.growthtracker.GrowthDataList;
import com.jalbebex.framework.norlera.growthtracker.GrowthViewModel;
import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.util.SharedPrefUtil;
import com.util.CommonUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.Months;

public class GrowthDashBoardFragment extends Fragment {

    /**
     * Full class name, passed as the back-stack tag when the graph screen is opened.
     */
    private final String TAG = GrowthDashBoardFragment.class.getName();
    private CircleImageView mGrowthImage;
    private ImageView mGrowthAdditionButton;
    private ImageView babyContent;
    private Spinner mGrowthBabySwitchSpinner;
    private TextView mGrowthBabyName;
    private RecyclerView mBabyGrowthRecyclerView;
    private GrowthTimeLineAdapter mGrowthTimeLineAdapter;
    private ImageView mViewGraphPattern;
    private ArrayAdapter<String> mBabySpinnerAdapter;
    private ModifyActionbar mModifyActionbar;
    private SwipeRefreshLayout mSwipeRefreshView;
    private LinearLayout mTrackerEmptyView,mPercentileInfo;
    private TextView mEmptyText1;
    private TextView mEmptyText2,mPercentileText;
    private FrameLayout recyclerViewParent;
    private View mGrowthTimeLineView;

    /**
     * Stays null until the profile list first arrives; the add handler checks for this, and
     * mSelectedPosition indexes into it.
     */
    private List<BabyProfileNameIdData> mBabyProfileNameIdList;
    /**
     * UUID of the baby being shown, kept in step with the "selected_profile" setting so refresh
     * and later fragments agree on it.
     */
    private UUID mSelectedProfile;
    private int mSelectedPosition;
    private SwitchFragmentListener mSwitchFragmentListener;
    private BabyProfileViewModel mBabyProfileViewModel;
    private GrowthViewModel mGrowthViewModel;
    private LinearLayoutManager mLayoutManager;
    /**
     * Holds the most recent page received; delete removes entries from its list to decide whether
     * the empty view should appear.
     */
    private GrowthDataList mGrowthItem = new GrowthDataList();
    private ShowHideTipsListener mShowHideTipsListener;

    /**
     * Collects the profile and growth subscriptions so one dispose call in onDestroy stops their
     * callbacks.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * The argument bundle is created empty; nothing is read back from it.
     */
    public static Fragment newInstance() {
        Fragment fragment = new GrowthDashBoardFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run before getAllBabyProfileId, because the fetch callbacks write into the adapter and
     * views assigned here.
     */
    private void initialize(View view) {
        if (getActivity() != null) {
            TextView titleTextView = getActivity().findViewById(R.id.growth_toolbar_title);
            if (titleTextView != null) {
                titleTextView.setText(getResources().getString(R.string.growth_tracker_msg));
            }
        }
        babyContent = view.findViewById(R.id.baby_content);
        recyclerViewParent = view.findViewById(R.id.recycler_view_parent);
        // Tapping the tips icon hides it, stores 1 so it stays hidden on the next open, and tells
        // the host to show the tips.
        babyContent.setOnClickListener(view15 -> {
            toggleContentIcon(false);
            ContentSharedPrefHelper.getInstance().putInt("SHOW_GROWTH_TIPS", 1);
            mShowHideTipsListener.showHideTips(true);
        });
        // Only a stored 0 shows the icon with no bottom margin; a missing value (-1) or 1 hides it
        // and reserves 40 dp below the list.
        if (ContentSharedPrefHelper.getInstance().getInt("SHOW_GROWTH_TIPS", -1) == 0) {
            babyContent.setVisibility(View.VISIBLE);
            toggleMargin(0);
        } else {
            babyContent.setVisibility(View.GONE);
            toggleMargin(40);
        }


        mGrowthImage = view.findViewById(R.id.tracking_profile);
        mGrowthBabySwitchSpinner = view.findViewById(R.id.baby_switch_spinner);
        mGrowthAdditionButton = view.findViewById(R.id.tracking_add);
        mGrowthBabyName = view.findViewById(R.id.baby_name);
        mGrowthTimeLineView = view.findViewById(R.id.tracker_timeline_view);
        mBabyGrowthRecyclerView = view.findViewById(R.id.tracker_dashboard_recyclerview);
        mSwipeRefreshView = view.findViewById(R.id.tracker_swipeview);
        mTrackerEmptyView = view.findViewById(R.id.tracker_empty_ll);
        mEmptyText1 = view.findViewById(R.id.tracker_text_one);
        mEmptyText2 = view.findViewById(R.id.tracker_text_two);
        mPercentileInfo = view.findViewById(R.id.percentileinfo_ll);
        mPercentileText = view.findViewById(R.id.percentile_info_text);
        mTrackerEmptyView.setVisibility(View.GONE);

        mEmptyText2.setText(BaseContext.getBaseContext().getString(R.string.tracker_text_two_growth));

        mGrowthAdditionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowHideTipsListener.showHideTips(false);
                // Uses the spinner index of the current baby. The list is loaded asynchronously,
                // so a tap before profiles arrive does nothing.
                if (mBabyProfileNameIdList == null) {
                    return;
                }
                // Name and date of birth come from the spinner's current index, so they match the
                // profile whose timeline is shown.
                String babyName = mBabyProfileNameIdList.get(mSelectedPosition).getName();
                String babyDob = mBabyProfileNameIdList.get(mSelectedPosition).getDateOfBirth();
                // If the timeline has a first entry it is handed to the add screen with the flag
                // false; otherwise only the name and date of birth are passed.
                if (mGrowthTimeLineAdapter.getItem(0) != null) {
                    mSwitchFragmentListener.onSwitchFragemnt(GrowthAddEditFragment.newInstance(mGrowthTimeLineAdapter.getItem(0), babyName, babyDob,false), true, "");
                } else {
                    mSwitchFragmentListener.onSwitchFragemnt(GrowthAddEditFragment.newInstance(babyName, babyDob), true, "");
                }
            }
        });

        mLayoutManager = new LinearLayoutManager(getActivity());
        mBabyGrowthRecyclerView.setLayoutManager(mLayoutManager);
        // Menu position 0 opens the edit screen and 1 deletes the entry; any other position is
        // ignored.
        mGrowthTimeLineAdapter = new GrowthTimeLineAdapter(getActivity(), new GrowthTimeLineMenu() {
            @Override
            public void onMenuClick(int pos, GrowthData growthData) {
                if (pos == 0) {
                    editGrowthData(growthData);
                } else if (pos == 1) {
                    deleteGrowthData(growthData);
                }
            }
        });
        mBabyGrowthRecyclerView.setAdapter(mGrowthTimeLineAdapter);
        // The timeline stays invisible until a page with data arrives in onNext.
        mGrowthTimeLineView.setVisibility(View.INVISIBLE);
        mGrowthTimeLineAdapter.notifyDataSetChanged();

        // Needs mSelectedProfile from onCreate and mGrowthImage found above.
        loadImage();

        mViewGraphPattern = view.findViewById(R.id.tracker_view_pattern);
        mViewGraphPattern.setVisibility(View.INVISIBLE);
        mViewGraphPattern.setVisibility(View.VISIBLE);
        mViewGraphPattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowHideTipsListener.showHideTips(false);
                // Opens the graph for the profile currently selected, using TAG as the back-stack
                // tag.
                mSwitchFragmentListener.onSwitchFragemnt(GrowthGraphFragment.newInstance(mSelectedProfile.toString()), true, TAG);
            }
        });
        mSwipeRefreshView.setColorSchemeResources(R.color.app_refreshview_color_1, R.color.app_refreshview_color_2, R.color.app_refreshview_color_3, R.color.app_refreshview_color_4);
        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reads the selected id from the setting again, clears the list
                // and reloads from the cache starting at the first page (null token).
                mSelectedProfile = UUID.fromString(CommonUtils.getStringValue(BaseContext.getBaseContext(), "selected_profile"));
                if (mGrowthTimeLineAdapter != null) {
                    mGrowthTimeLineAdapter.clearData();
                }
                getAllGrowthTimeLineData(mSelectedProfile.toString(), TrackerUtil.ResponseType.CACHE_ONLY, null);
            }
        });
    }

    /**
     * Loads one page of growth data for a profile and, while a next token is returned, calls
     * itself for the following page, so the adapter fills page by page. A null observable from the
     * view model makes this a no-op. The rating counter is reset to 0 before the fetch and set to
     * the final item count only after the last page.
     */
    private void getAllGrowthTimeLineData(String babyProfileId, TrackerUtil.ResponseType type, String token) {
        Observable<GrowthDataList> mGrowthData = mGrowthViewModel.getGrowthDataForProfile(babyProfileId, false, 100, token, type);
        if (mGrowthData == null) {
            return;
        }
        SharedPrefUtil.getInstance().putInt("app_rating_tracker_count", 0);
        mGrowthData
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<GrowthDataList>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(GrowthDataList items) {
                        mSwipeRefreshView.setRefreshing(false);
                        // Pages for a profile that is no longer selected are dropped, but only
                        // after the refresh spinner is stopped, so a reply that arrives after a
                        // baby switch neither fills nor leaves a spinning indicator.
                        if (!babyProfileId.equals(mSelectedProfile.toString())) {
                            return;
                        }
                        if (items != null) {
                            mGrowthTimeLineView.setVisibility(View.VISIBLE);
                            mGrowthItem = items;
                            mTrackerEmptyView.setVisibility(View.GONE);
                            mGrowthTimeLineView.setVisibility(View.VISIBLE);
                            mBabyGrowthRecyclerView.setVisibility(View.VISIBLE);

                            // Finds the selected baby in the profile list to pass its date of
                            // birth and gender to the adapter and to decide on the percentile
                            // note.
                            for (BabyProfileNameIdData babyProfileNameIdData : mBabyProfileNameIdList) {
                                if (babyProfileNameIdData.getBabyProfileId().toString().equalsIgnoreCase(mSelectedProfile.toString())) {
                                    BabyAge babyAge = NorleRaUtil.getBabyAgeNow(babyProfileNameIdData.getDateOfBirth());
                                    // Age is counted as years*12+months; 2 years 0 months gives 24
                                    // and shows the note, 2 years 1 month gives 25 and hides it.
                                    if (babyAge != null
                                            && ((babyAge.getYears() * 12) + babyAge.getMonths() <= 24)) {
                                        mPercentileInfo.setVisibility(View.VISIBLE);
                                        mPercentileText.setVisibility(View.VISIBLE);
                                    } else {
                                        mPercentileInfo.setVisibility(View.GONE);
                                        mPercentileText.setVisibility(View.GONE);
                                    }
                                    mGrowthTimeLineAdapter.setDob(babyProfileNameIdData.getDateOfBirth());
                                    boolean isMale = false;
                                    String gender = babyProfileNameIdData.getGender();
                                    // Only "male" in any letter case sets true; every other value
                                    // is passed as false.
                                    if (gender.equalsIgnoreCase("male")) {
                                        isMale = true;
                                    }
                                    mGrowthTimeLineAdapter.setGender(isMale);
                                }
                            }
                            // Each page's list is handed to the adapter as it arrives.
                            mGrowthTimeLineAdapter.setGrowthData(mGrowthItem.getGrowthDataList());
                            if (items.getNextToken() != null) {
                                // more pages remain, fetch the next one
                                getAllGrowthTimeLineData(babyProfileId, TrackerUtil.ResponseType.CACHE_ONLY, items.getNextToken());
                            } else {
                                // Reached only on the last page, so the stored count is the
                                // adapter total after all pages.
                                SharedPrefUtil.getInstance().putInt("app_rating_tracker_count", mGrowthTimeLineAdapter.getItemCount());
                            }
                        }
                        // Runs for every reply, including a null one, so an empty adapter always
                        // switches to the empty view and hides the percentile note.
                        if (mGrowthTimeLineAdapter.getItemCount() == 0) {
                            mBabyGrowthRecyclerView.setVisibility(View.GONE);
                            mGrowthTimeLineView.setVisibility(View.GONE);
                            mTrackerEmptyView.setVisibility(View.VISIBLE);
                            mPercentileInfo.setVisibility(View.GONE);
                            mPercentileText.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged; the views keep whatever they showed before.
                        e.printStackTrace();
                    }


                    @Override
                    public void onComplete() {

                    }
                });

    }

    private void showErrorEmptyScreen() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement all three interfaces, or these casts throw
        // ClassCastException while the fragment attaches.
        mSwitchFragmentListener = (SwitchFragmentListener) context;
        mModifyActionbar = (ModifyActionbar) context;
        mShowHideTipsListener = (ShowHideTipsListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            // Scoped to the activity, so other fragments of the same activity share these view
            // model instances.
            mBabyProfileViewModel = ViewModelProviders.of(getActivity()).get(BabyProfileViewModel.class);
            mGrowthViewModel = ViewModelProviders.of(getActivity()).get(GrowthViewModel.class);
            // UUID.fromString throws IllegalArgumentException if the stored setting is not a UUID
            // string.
            mSelectedProfile = UUID.fromString(CommonUtils.getStringValue(BaseContext.getBaseContext(), "selected_profile"));
            getActivity().invalidateOptionsMenu();
        }
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.growth_tracker_dashboard, container, false);
        initialize(view);
        // Starts the profile fetch, whose result then triggers the first growth fetch.
        getAllBabyProfileId();
        return view;
    }

    private void getAllBabyProfileId() {
        // On each emission of the profile list, the spinner is rebuilt, the timeline cleared and
        // the first page fetched from the network.
        Disposable disposable = mBabyProfileViewModel.getAllProfileIdName()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    mBabyProfileNameIdList = data;
                    setUpBabySwitchSpinner();
                    if (mGrowthTimeLineAdapter != null) {
                        mGrowthTimeLineAdapter.clearData();
                    }
                    // read from the server on open, which fills the cache the later reads use
                    getAllGrowthTimeLineData(mSelectedProfile.toString(), TrackerUtil.ResponseType.NETWORK_ONLY, null);
                }, error -> {
                    showErrorEmptyScreen();
                });
        mCompositeDisposable.add(disposable);
    }

    private void setUpBabySwitchSpinner() {
        // A null or empty list leaves the spinner, the name label and mSelectedPosition unchanged.
        if (mBabyProfileNameIdList != null && mBabyProfileNameIdList.size() > 0) {
            mSelectedPosition = 0;
            if (mBabyProfileNameIdList.size() > 1) {
                mGrowthBabySwitchSpinner.setVisibility(View.VISIBLE);
                mGrowthBabyName.setVisibility(View.GONE);
                mBabySpinnerAdapter = new ArrayAdapter<>(getActivity(),
                        R.layout.baby_switch_spinner, R.id.baby_name_spinner);
                mBabySpinnerAdapter.setDropDownViewResource(R.layout.baby_switch_spinner);
                mGrowthBabySwitchSpinner.setAdapter(mBabySpinnerAdapter);
                int count = 0;
                // Sets mSelectedPosition to the index whose id equals mSelectedProfile; for ids
                // [A, B, C] with B selected it becomes 1, and with no match it stays 0.
                for (BabyProfileNameIdData babyData : mBabyProfileNameIdList) {
                    mBabySpinnerAdapter.add(babyData.getName());
                    if (babyData.getBabyProfileId().equals(mSelectedProfile)) {
                        mSelectedPosition = count;
                    }
                    count++;
                }
                mBabySpinnerAdapter.notifyDataSetChanged();
                // The initial selection is set before the listener is attached, and the pos !=
                // mSelectedPosition guard below keeps a repeat of the current index from fetching
                // again.
                mGrowthBabySwitchSpinner.setSelection(mSelectedPosition);
                toggleGrowthPatternButton();
                mGrowthBabySwitchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        // Every selection, including a repeat, reloads the picture and writes the
                        // id to the "selected_profile" setting.
                        mSelectedProfile = mBabyProfileNameIdList.get(pos).getBabyProfileId();
                        loadImage();
                        CommonUtils.setSettingValue(BaseContext.getBaseContext(), "selected_profile", mSelectedProfile.toString());
                        // Only a different baby clears the list and reloads it from the cache.
                        if (pos != mSelectedPosition) {
                            if (mGrowthTimeLineAdapter != null) {
                                mGrowthTimeLineAdapter.clearData();
                            }
                            getAllGrowthTimeLineData(mSelectedProfile.toString(), TrackerUtil.ResponseType.CACHE_ONLY, null);
                        }
                        mSelectedPosition = pos;
                        toggleGrowthPatternButton();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {

                    }
                });
            } else {
                // With a single profile the name label is shown, mSelectedPosition stays 0 and the
                // graph-button check is not run.
                mGrowthBabySwitchSpinner.setVisibility(View.GONE);
                mGrowthBabyName.setVisibility(View.VISIBLE);
                mGrowthBabyName.setText(mBabyProfileNameIdList.get(0).getName());
            }
        }
    }

    /**
     * Uses the picture stored for the selected profile id, or the default growth drawable when
     * none is found.
     */
    private void loadImage() {
        String profileId = mSelectedProfile.toString();
        Bitmap imageFromStorage = NorleRaUtil.loadImageFromStorage(profileId);
        if (imageFromStorage != null) {
            mGrowthImage.setImageBitmap(imageFromStorage);
        } else {
            mGrowthImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_growth_small));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing first stops pending callbacks from touching the adapter, which is cleared and
        // released next.
        mCompositeDisposable.dispose();
        mGrowthTimeLineAdapter.clearData();
        mGrowthTimeLineAdapter = null;
        mBabyGrowthRecyclerView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mModifyActionbar != null) {
            // The save action belongs to the add/edit screens, so it is hidden whenever this
            // screen comes back.
            mModifyActionbar.showHideSave(View.GONE);
        }
        // The host is told to show tips on every resume, and the screen view is reported to
        // analytics.
        mShowHideTipsListener.showHideTips(true);
        HubbleApplication.getAnalyticsManager().trackScreen(getActivity(),"Growth Dashboard");
    }

    /**
     * Opens the add/edit screen with the flag true, passing the chosen entry and the current
     * baby's name and date of birth.
     */
    private void editGrowthData(GrowthData growthData) {
        mShowHideTipsListener.showHideTips(false);
        String babyName = mBabyProfileNameIdList.get(mSelectedPosition).getName();
        String babyDob = mBabyProfileNameIdList.get(mSelectedPosition).getDateOfBirth();
        mSwitchFragmentListener.onSwitchFragemnt(GrowthAddEditFragment.newInstance(growthData, babyName, babyDob,true), true, "");
    }

    private void deleteGrowthData(GrowthData growthData) {
        // The delete result is observed with this fragment as lifecycle owner; on true the entry
        // is removed from mGrowthItem, and if that list becomes empty the empty view replaces the
        // timeline and the percentile note is hidden.
        mGrowthViewModel.deleteGrowthItem(growthData.getmProfileId(), growthData.getmEpochValue()).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean) {
                    mGrowthItem.getGrowthDataList().remove(growthData);
                    if (mGrowthItem.getGrowthDataList().size() == 0) {
                        mBabyGrowthRecyclerView.setVisibility(View.GONE);
                        mGrowthTimeLineView.setVisibility(View.GONE);
                        mTrackerEmptyView.setVisibility(View.VISIBLE);
                        mPercentileInfo.setVisibility(View.GONE);
                        mPercentileText.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * toggle growth tips icon
     *
     * @param showOrHideView true if icon need to be displayed or else false
     *                       changes margin of recyclerViewParent
     */
    public void toggleContentIcon(boolean showOrHideView) {
        // Showing the icon removes the bottom margin; hiding it sets 40 dp, the same pair of
        // values initialize uses.
        if (showOrHideView) {
            babyContent.setVisibility(View.VISIBLE);
            showScaleUpAnimation();
            toggleMargin(0);
        } else {
            babyContent.setVisibility(View.GONE);
            showScaleDownAnimation();
            toggleMargin(40);
        }
    }
    private void showScaleDownAnimation() {
        if (getActivity() != null) {
            babyContent.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.scale_down));
        }
    }
    private void showScaleUpAnimation() {
        if (getActivity() != null) {
            babyContent.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.scale_up));
        }
    }

    /**
     * changes margin of recyclerViewParent layout
     *
     * @param densityPixels bottom margin in dp
     */
    private void toggleMargin(int densityPixels) {
        // Does nothing without an activity, since the dp conversion needs one.
        if (getActivity() == null) return;
        // Zero dp is zero pixels in any density, so only nonzero values are converted.
        if (densityPixels != 0) {
            densityPixels = CommonUtils.convertDpToPixels(densityPixels, getActivity());
        }
        // The cast requires recyclerViewParent to sit in a FrameLayout; the left, top and right
        // margins are always reset to 0.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recyclerViewParent.getLayoutParams();
        params.setMargins(0, 0, 0, densityPixels);
        recyclerViewParent.setLayoutParams(params);
    }

    /**
     * Shows the graph button only while the baby is at most 24 whole months old: 24 months shows
     * it, 25 hides it. The stored date of birth is in dd-MM-yyyy form and is rewritten as
     * yyyy-MM-dd so Joda's DateTime.parse accepts it. A date that cannot be parsed is logged and
     * leaves the button unchanged.
     */
    private void toggleGrowthPatternButton() {
        try {
            String babyDOB = mBabyProfileNameIdList.get(mSelectedPosition).getDateOfBirth();
            SimpleDateFormat output = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat input = new SimpleDateFormat("dd-MM-yyyy");
            String outpudatestr = output.format(input.parse(babyDOB));
            DateTime date = DateTime.parse(outpudatestr);
            DateTime now = DateTime.now();
            Months months = Months.monthsBetween(date, now);
            if (mViewGraphPattern != null) {
                if (months.getMonths() > 24) {
                    mViewGraphPattern.setVisibility(View.GONE);
                } else {
                    mViewGraphPattern.setVisibility(View.VISIBLE);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
