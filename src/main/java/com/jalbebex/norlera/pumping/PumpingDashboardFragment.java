/*
 * Shows a pumping dashboard and lets the user record a new session from it. onAttach takes host
 * callbacks, onCreate picks the activity-scoped view models, the selected profile and the ml/oz
 * unit, and onCreateView wires the views and then loads the baby profile. Loading the profile sets
 * mUserId, which drives a paged, cache-only fetch of the timeline into PumpingTimelineAdapter. A
 * quick-track panel runs a Chronometer through the not-started/running/paused states. A ruler then
 * fills the left and right quantity fields, and savePumping turns the timer and both quantities
 * into one PumpingData entry.
 */
package com.jalbebex.norlera.pumping;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.jalbebex.norlera.growth.ModifyActionbar;
import com.jalbebex.norlera.rulerpicker.RulerValuePicker;
import com.jalbebex.norlera.rulerpicker.RulerValuePickerListener;
import com.jalbebex.norlera.util.NorleRaUtil;
import com.jalbebex.norlera.util.ShowHideTipsListener;
import com.jalbebex.norlera.util.SwitchFragmentListener;
import com.jalbebex.framework.norlera.PumpingTracker.PumpingData;
import com.jalbebex.framework.norlera.PumpingTracker.PumpingDataList;
import com.jalbebex.framework.norlera.PumpingTracker.PumpingViewModel;
import com.jalbebex.framework.norlera.TrackerUtil;
import com.jalbebex.framework.norlera.babyprofile.model.local.BabyProfileData;
import com.jalbebex.framework.norlera.babyprofile.viewmodel.BabyProfileViewModel;
import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.framework.common.util.SDKSharedPreferenceHelper;
import com.jalbebex.util.SharedPrefUtil;
import com.util.CommonUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.UUID;

public class PumpingDashboardFragment extends Fragment implements View.OnClickListener {

    private final String TAG = PumpingDashboardFragment.class.getName();
    private RecyclerView mBabyPumpingRecyclerView;
    private CircleImageView mPumpingImage;
    private ArrayAdapter mBabySpinnerAdapter;
    private Spinner mPumpingBabySwitchSpinner;
    private Context mContext;
    private UUID mSelectedProfile;
    private UUID mUserId;
    private BabyProfileViewModel mBabyProfileViewModel;
    private PumpingTimelineAdapter mPumpingTimelineAdapter;
    private PumpingViewModel mPumpingViewModel;
    private Chronometer mPumpingTimerView;
    private LinearLayout mTrackerEmptyView;
    private TextView mEmptyText2;
    private TextView mPumpingBabyName;
    private TextView mLeftQuantityText;
    private TextView mRightQuantityText;
    private FrameLayout mParentRecyclerView;
    /**
     * Defaults only; onCreate overwrites both from the "unit_pref" preference before any view uses
     * them, so "metric" pairs with "ml" and anything else pairs with "oz".
     */
    private String mUnitPref = "standard";
    private String mUnit = "oz";

    private Button mPumpingStart;
    private LinearLayout mPumpingPausell;
    private Button mPumpingPause;
    private Button mPumpingStop;
    private Button mPumpingCancel;
    private Button mPumpingCancelMain;
    private Button mPumpingSaveMain;

    private LinearLayout mPumpingSavell;
    private Button mPumpingLeft;
    private Button mPumpingRight;
    private TextView mPumpingQuantity;

    private RulerValuePicker mPumpingRulerPicker;
    private SwitchFragmentListener mSwitchFragmentListener;
    private String mBabyName;
    private ModifyActionbar mModifyActionbar;

    private View mPumpingTimeLineView;

    private RelativeLayout mQuickTrackParentView;
    private TextView mQuickTrackView;
    private ImageView mViewGraphPattern;

    private SwipeRefreshLayout mSwipeRefreshView;

    /**
     * Volumes picked on the ruler, in the current unit; the ruler listener writes to whichever
     * side button is selected, and they are zeroed on start and on reset.
     */
    private float mLeftQuantity;
    private float mRightQuantity;
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Every timeline entry loaded so far for the current user; deletions remove entries from this
     * list, and its size decides when the empty view appears.
     */
    private PumpingDataList mPumpingItem = new PumpingDataList();
    private int mSelectedPosition = 0;
    private ImageView babyContent;

    private LinearLayout mPumpingTrackerPattern;
    private ShowHideTipsListener mShowHideTipsListener;

    // Timer state: 0 = not started, 1 = running, 2 = paused
    private int mPumpingTrackingState = 0;
    /**
     * Elapsed milliseconds captured when the chronometer stops; it survives a pause so a resume
     * can continue from it, and it is zeroed on cancel, on reset and on a fresh start.
     */
    private long mPumpingTime = 0;

    private TextView mEmptyText1;

    /**
     * The parameter shadows the field of the same name, so the field is reached through
     * PumpingDashboardFragment.this. The entry is deleted by its user id and epoch value, and the
     * outcome arrives as LiveData tied to this fragment's lifecycle.
     */
    private void deletePumpingData(PumpingData mPumpingItem) {
        mPumpingViewModel.deletePumpingItem(mPumpingItem.getUserId(), mPumpingItem.getEpochValue()).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isSuccess) {
                // Only a successful delete touches local state; on failure the list and views stay
                // as they were.
                if (isSuccess) {
                    PumpingDashboardFragment.this.mPumpingItem.getPumpingList().remove(mPumpingItem);
                    // Removing the last entry switches the screen to the empty view and hides the
                    // graph shortcut, which matches the branch in getAllPumpingTimeLineData for an
                    // empty adapter.
                    if (PumpingDashboardFragment.this.mPumpingItem.getPumpingList().size() == 0) {
                        PumpingDashboardFragment.this.mBabyPumpingRecyclerView.setVisibility(View.GONE);
                        PumpingDashboardFragment.this.mPumpingTimeLineView.setVisibility(View.GONE);
                        PumpingDashboardFragment.this.mTrackerEmptyView.setVisibility(View.VISIBLE);
                        PumpingDashboardFragment.this.mViewGraphPattern.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

    }

    private void editPumpingData(PumpingData mPumpingItem) {
        // Tips are hidden before the switch because the add/edit screen replaces the dashboard;
        // onResume shows them again on return.
        mShowHideTipsListener.showHideTips(false);
        mSwitchFragmentListener.onSwitchFragemnt(PumpingAddEditFragment.newInstance(mPumpingItem, mBabyName), true, "");
    }

    private void getAllBabyProfileId() {
        // The profile is read on an io thread and handled on the main thread, because the success
        // handler touches views; the disposable is added to mCompositeDisposable so onDestroy can
        // cancel it.
        Disposable mProfileDisposable = mBabyProfileViewModel.getBabyProfile(mSelectedProfile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((BabyProfileData bAbyProfileData) -> {
                    // mUserId is known only from here on; the timeline fetch, savePumping and the
                    // swipe refresh all depend on it.
                    mUserId = bAbyProfileData.getUserId();
                    if (mPumpingTimelineAdapter != null) {
                        // The adapter is cleared before the first page is requested, so entries
                        // from an earlier load never mix with the new ones.
                        mPumpingTimelineAdapter.clearData();
                    }
                    getAllPumpingTimeLineData(mUserId.toString(), TrackerUtil.ResponseType.CACHE_ONLY, null);
                    // With one selected profile there is nothing to switch, so the spinner is
                    // hidden and the baby name label is shown instead.
                    mPumpingBabySwitchSpinner.setVisibility(View.GONE);
                    mPumpingBabyName.setVisibility(View.VISIBLE);
                    mBabyName = bAbyProfileData.getName();
                    mPumpingBabyName.setText(mBabyName);
                }, throwable -> {
                    showErrorEmptyScreen();
                    StringBuilder sb = new StringBuilder();
                    sb.append("Error:");
                    sb.append(throwable.getMessage());
                });

        mCompositeDisposable.add(mProfileDisposable);
    }


    /**
     * Fetches one page of at most 100 entries from the view model and requests the next page
     * recursively while the server returns a token. Passing a null nextToken marks the first page.
     * For example, 150 stored entries arrive as 100 and then 50, and the adapter ends with 150
     * items.
     */
    private void getAllPumpingTimeLineData(String uuid, TrackerUtil.ResponseType mCacheOnly, String nextToken) {

        Observable<PumpingDataList> observable = mPumpingViewModel.getPumpingDataForProfile(uuid, false, 100, nextToken, mCacheOnly);

        // A null observable means no request was made; the method returns before resetting the
        // rating counter, so that counter keeps its earlier value.
        if (observable == null) {
            return;
        }
        // The rating counter is reset to 0 when a load starts and set to the final adapter count
        // only after the last page, so an interrupted chain leaves it at 0.
        SharedPrefUtil.getInstance().putInt("app_rating_tracker_count", 0);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<PumpingDataList>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Each page subscription goes into the shared CompositeDisposable, so
                        // disposing it in onDestroy stops the whole page chain.
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(PumpingDataList pumpingDataList) {
                        // The refresh spinner is stopped on every page, including an empty one, so
                        // a swipe refresh always ends.
                        mSwipeRefreshView.setRefreshing(false);
                        if (pumpingDataList != null && pumpingDataList.getPumpingList() != null && pumpingDataList.getPumpingList().size() > 0) {
                            mTrackerEmptyView.setVisibility(View.GONE);
                            mBabyPumpingRecyclerView.setVisibility(View.VISIBLE);
                            mPumpingTimeLineView.setVisibility(View.VISIBLE);

                            // The first page replaces mPumpingItem and later pages are appended to
                            // it, so every loaded entry backs deletions made from the timeline.
                            // The adapter is cleared only for the first page, so pages accumulate.
                            if (nextToken == null) {
                                mPumpingItem = pumpingDataList;
                                mPumpingTimelineAdapter.clearData();
                            } else {
                                mPumpingItem.getPumpingList().addAll(pumpingDataList.getPumpingList());
                            }

                            // Only the new page is passed to the adapter; because the adapter is
                            // cleared just once, at the first page, items accumulate across pages.
                            mPumpingTimelineAdapter.setPumpingData(pumpingDataList.getPumpingList());

                            if (pumpingDataList.getNextToken() != null) {
                                // The follow-up request reuses the same uuid and always asks for
                                // CACHE_ONLY, whatever mode the first call used.
                                getAllPumpingTimeLineData(uuid, TrackerUtil.ResponseType.CACHE_ONLY, pumpingDataList.getNextToken());
                            } else {
                                SharedPrefUtil.getInstance().putInt("app_rating_tracker_count", mPumpingTimelineAdapter.getItemCount());
                            }
                        }

                        // This check runs even when the page was null or empty. With an adapter
                        // the caller has just cleared, an empty result ends on the empty view with
                        // the graph shortcut hidden.
                        if (mPumpingTimelineAdapter.getItemCount() == 0) {
                            mBabyPumpingRecyclerView.setVisibility(View.GONE);
                            mPumpingTimeLineView.setVisibility(View.GONE);
                            mTrackerEmptyView.setVisibility(View.VISIBLE);
                            mViewGraphPattern.setVisibility(View.INVISIBLE);
                        } else {
                            mViewGraphPattern.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed page only prints the stack trace; the refresh spinner is not
                        // stopped and earlier pages stay on screen.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    /**
     * Wires all views and listeners. It must run before getAllBabyProfileId, whose callbacks use
     * the adapter, the swipe view and the visibility targets found here.
     */
    private void initialize(View mView) {

        if (getActivity() != null) {
            // The title view belongs to the host activity's toolbar, not to this layout, so it is
            // looked up through getActivity() and may be absent.
            TextView title = getActivity().findViewById(R.id.pumping_toolbar_title);
            if (title != null)
                title.setText(getResources().getString(R.string.pumping_tracker_msg));
        }

        mParentRecyclerView = mView.findViewById(R.id.recycler_view_parent);
        babyContent = mView.findViewById(R.id.baby_content);

        // Dismissing the content icon stores 1, so later visits take the hidden branch below and
        // keep the 40 dp bottom margin.
        babyContent.setOnClickListener(v -> {
            toggleContentIcon(false);
            ContentSharedPrefHelper.getInstance().putInt("SHOW_PUMPING_TIPS", 1);
            mShowHideTipsListener.showHideTips(true);
        });

        // Only a stored value of 0 shows the icon with no bottom margin; the default -1 and the
        // value 1 hide it and reserve 40 dp.
        if (ContentSharedPrefHelper.getInstance().getInt("SHOW_PUMPING_TIPS", -1) == 0) {
            babyContent.setVisibility(View.VISIBLE);
            toggleMargin(0);
        } else {
            babyContent.setVisibility(View.GONE);
            toggleMargin(40);
        }

        mPumpingImage = mView.findViewById(R.id.tracking_profile);
        mPumpingBabySwitchSpinner = mView.findViewById(R.id.baby_switch_spinner);
        mPumpingBabyName = mView.findViewById(R.id.baby_name);
        mPumpingTimeLineView = mView.findViewById(R.id.tracker_timeline_view);
        mBabyPumpingRecyclerView = mView.findViewById(R.id.tracker_dashboard_recyclerview);

        mQuickTrackView = mView.findViewById(R.id.quick_track_view);
        mQuickTrackParentView = mView.findViewById(R.id.quick_track_parent_rl);

        mTrackerEmptyView = mView.findViewById(R.id.tracker_empty_ll);

        mEmptyText2 = mView.findViewById(R.id.tracker_text_two);
        mEmptyText2.setText(BaseContext.getBaseContext().getString(R.string.tracker_text_two_pump));

        mPumpingTimerView = mView.findViewById(R.id.pumping_timer_text);
        mLeftQuantityText = mView.findViewById(R.id.left_quantity_text);
        mRightQuantityText = mView.findViewById(R.id.right_quantity_text);
        mPumpingStart = mView.findViewById(R.id.pumping_start);
        mPumpingPausell = mView.findViewById(R.id.pumping_ll);
        mPumpingPause = mView.findViewById(R.id.pumping_pause);
        mPumpingStop = mView.findViewById(R.id.pumping_save);
        mPumpingCancel = mView.findViewById(R.id.pumping_cancel);

        mPumpingSavell = mView.findViewById(R.id.pumping_save_ll);
        mPumpingLeft = mView.findViewById(R.id.pumping_left);
        mPumpingRight = mView.findViewById(R.id.pumping_right);
        mPumpingQuantity = mView.findViewById(R.id.pumping_quantity);
        mPumpingRulerPicker = mView.findViewById(R.id.pumping_ruler_picker);

        mPumpingSaveMain = mView.findViewById(R.id.pumping_save_btn);
        mPumpingCancelMain = mView.findViewById(R.id.pumping_cancel_btn);

        // The ruler range follows the unit: 0 to 320 for ml and 0 to 11 for oz. Quantities are
        // picked in that unit and converted only when an entry is saved.
        if (mUnitPref.equalsIgnoreCase("metric")) {
            mPumpingRulerPicker.setRulerType(RulerValuePicker.RulerType.ML);
            mPumpingRulerPicker.setMinMaxValue(0, 320);
        } else {
            mPumpingRulerPicker.setRulerType(RulerValuePicker.RulerType.OZ);
            mPumpingRulerPicker.setMinMaxValue(0, 11);
        }

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mBabyPumpingRecyclerView.setLayoutManager(mLinearLayoutManager);

        // Row menus report 0 for edit and 1 for delete; any other id is ignored.
        mPumpingTimelineAdapter = new PumpingTimelineAdapter(getActivity(), mUnit, new PumpingMenuSelectListener() {
            @Override
            public void onMenuClick(int menuId, PumpingData pumpingData) {
                if (menuId == 0) {
                    editPumpingData(pumpingData);
                } else if (menuId == 1) {
                    deletePumpingData(pumpingData);
                }
            }
        });

        mTrackerEmptyView.setVisibility(View.GONE);
        mQuickTrackParentView.setVisibility(View.GONE);

        mBabyPumpingRecyclerView.setAdapter(mPumpingTimelineAdapter);
        // The timeline starts invisible, not gone, so it keeps its layout space until data
        // arrives.
        mPumpingTimeLineView.setVisibility(View.INVISIBLE);
        mPumpingTimelineAdapter.notifyDataSetChanged();

        loadImage();
        mQuickTrackView.setOnClickListener(this);

        mPumpingStart.setOnClickListener(this);
        mPumpingPause.setOnClickListener(this);
        mPumpingRight.setOnClickListener(this);
        mPumpingCancel.setOnClickListener(this);
        mPumpingLeft.setOnClickListener(this);
        mPumpingStop.setOnClickListener(this);
        mPumpingSaveMain.setOnClickListener(this);
        mPumpingCancelMain.setOnClickListener(this);

        mViewGraphPattern = mView.findViewById(R.id.tracker_view_pattern);
        mViewGraphPattern.setVisibility(View.INVISIBLE);
        mViewGraphPattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowHideTipsListener.showHideTips(false);
                // The graph screen gets the selected profile id rather than mUserId, and TAG is
                // passed as the third argument, unlike the add/edit switches, which pass an empty
                // string.
                mSwitchFragmentListener.onSwitchFragemnt(PumpingGraphFragment.newInstance(mSelectedProfile.toString()), true, TAG);
            }
        });

        mView.findViewById(R.id.tracking_add).setOnClickListener(this);

        // This runs before mSwipeRefreshView is found, which is fine because resetQuickTrackView
        // does not use it; it needs mShowHideTipsListener, which onAttach has already set.
        resetQuickTrackView();

        mSwipeRefreshView = mView.findViewById(R.id.tracker_swipeview);
        mSwipeRefreshView.setColorSchemeResources(R.color.app_refreshview_color_1,
                R.color.app_refreshview_color_2, R.color.app_refreshview_color_3, R.color.app_refreshview_color_4);
        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reads the user id from the "userid_tracker" string value rather than
                // from the loaded profile; UUID.fromString throws if that value is not a valid
                // UUID.
                mUserId = UUID.fromString(CommonUtils.getStringValue(BaseContext.getBaseContext(), "userid_tracker"));
                if (mPumpingTimelineAdapter != null) {
                    mPumpingTimelineAdapter.clearData();
                }
                getAllPumpingTimeLineData(mUserId.toString(), TrackerUtil.ResponseType.CACHE_ONLY, null);
            }
        });
    }

    private void loadImage() {
        // The profile picture is looked up by the selected profile id; when no bitmap is found,
        // the small growth drawable is shown instead.
        Bitmap bitmap = NorleRaUtil.loadImageFromStorage(mSelectedProfile.toString());
        if (bitmap != null) {
            mPumpingImage.setImageBitmap(bitmap);
        } else {
            mPumpingImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_growth_small));
        }
    }

    /**
     * Attaches an empty argument bundle; the fragment reads all its inputs from stored preferences
     * in onCreate.
     */
    public static Fragment newInstance() {
        PumpingDashboardFragment fragment = new PumpingDashboardFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the quick-track panel to its idle layout and discards any timing or quantities.
     * stopPumpingTimer(false) only acts while running, so a paused session is cleared by the
     * assignments that follow.
     */
    private void resetQuickTrackView() {
        mShowHideTipsListener.showHideTips(true);
        mBabyPumpingRecyclerView.setVisibility(View.VISIBLE);
        mPumpingTimeLineView.setVisibility(View.VISIBLE);
        mPumpingPausell.setVisibility(View.GONE);
        mPumpingSavell.setVisibility(View.GONE);
        mLeftQuantityText.setVisibility(View.INVISIBLE);
        mRightQuantityText.setVisibility(View.INVISIBLE);
        mPumpingStart.setVisibility(View.VISIBLE);
        stopPumpingTimer(false);

        mPumpingTime = 0;
        mLeftQuantity = 0f;
        mRightQuantity = 0f;

        // Setting the base to the current time makes the stopped chronometer show zero elapsed
        // time.
        mPumpingTimerView.setBase(SystemClock.elapsedRealtime());
        mLeftQuantityText.setText(getResources().getString(R.string.left_text) + " 0.0 " + mUnit);
        mRightQuantityText.setText(getResources().getString(R.string.right_text) + " 0.0 " + mUnit);
        mPumpingTrackingState = 0;
        mPumpingPause.setText(getString(R.string.pause));
    }

    /**
     * Builds and stores one entry from the captured time and both side quantities, then reloads
     * the timeline and resets the panel. The user id must already be set by the profile load.
     */
    private void savePumping() {

        // An entry needs at least one side above zero; when both are zero, a snackbar is shown and
        // nothing is stored.
        if (mLeftQuantity == 0 && mRightQuantity == 0) {
            NorleRaUtil.showSnackBar(getActivity(), mSwitchFragmentListener.getRootLayout(), getString(R.string.validation_quantity), null, null);
            return;
        }

        if (mPumpingRulerPicker != null) {
            // Detaching the ruler listener means ruler moves made while the save is pending can no
            // longer change the quantities that were just read.
            mPumpingRulerPicker.setValuePickerListener(null);
        }
        // The current UTC time in milliseconds divided by 1000 gives epoch seconds, which are then
        // narrowed to int for PumpingData.
        long epochTime = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTime().getTime() / 1000;

        // The cast applies to mPumpingTime before the division, so the milliseconds are narrowed
        // to int first; for example, 95,500 ms gives 95 seconds.
        int seconds = (int) mPumpingTime / 1000;

        PumpingData mPumpingData = new PumpingData((int) epochTime, mUserId.toString(), seconds,
                NorleRaUtil.unitConversionVolume(mLeftQuantity), NorleRaUtil.unitConversionVolume(mRightQuantity));

        NorleRaUtil.showProgress(getActivity(), getString(R.string.save_changes));


        // The feedback flag is set as soon as a save is attempted, before the result is known.
        SharedPrefUtil.getInstance().putBoolean("enable_pumping_feedback", true);


        mPumpingViewModel.addPumpingItem(mPumpingData).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isSuccess) {
                // The progress dialog opened above is dismissed whatever the outcome.
                NorleRaUtil.dismissProgress();
                if (isSuccess) {
                    if (mPumpingTimelineAdapter != null) {
                        mPumpingTimelineAdapter.clearData();
                    }
                    // After a successful save the whole timeline is fetched again from the first
                    // page rather than the new entry being inserted locally.
                    getAllPumpingTimeLineData(mUserId.toString(), TrackerUtil.ResponseType.CACHE_ONLY, null);
                    resetQuickTrackView();
                    NorleRaUtil.showSnackBar(mContext, false, mSwitchFragmentListener.getRootLayout(),
                            BaseContext.getBaseContext().getString(R.string.pumping_success_msg), null, null);
                } else {
                    NorleRaUtil.showSnackBar(mContext, true, mSwitchFragmentListener.getRootLayout(),
                            BaseContext.getBaseContext().getString(R.string.pumping_error_msg), null, null);
                }
            }
        });
    }

    /**
     * Marks the left side as the one the ruler edits; the ruler listener installed in
     * setSavePumpingView checks isSelected to decide which quantity to update.
     */
    private void setLeft() {

        mPumpingLeft.setSelected(true);
        mPumpingRight.setSelected(false);

        mPumpingLeft.setBackground(getResources().getDrawable(R.drawable.left_curve_pressed));
        mPumpingLeft.setTextColor(getResources().getColor(R.color.white));

        mPumpingRight.setBackground(getResources().getDrawable(R.drawable.right_curve_bg));
        mPumpingRight.setTextColor(getResources().getColor(R.color.text_gray));

        // The ruler jumps to the quantity already chosen for this side, so switching sides does
        // not lose a value; a side still at zero resets the ruler and its label.
        if (mLeftQuantity > 0) {
            mPumpingRulerPicker.selectValue(mLeftQuantity);
        } else {
            mPumpingRulerPicker.selectValue(0f);
            mLeftQuantityText.setText(getResources().getString(R.string.left_text) + " " +
                    NorleRaUtil.getFormattedStringVolume(0, mUnit));
        }
    }

    /**
     * Advances the timer state machine. Not started goes to running from zero, paused goes to
     * running from the stored time, and running goes to paused.
     */
    private void setPumpingTimer() {
        if (mPumpingTrackingState == 0) {
            mPumpingTimerView.setBase(SystemClock.elapsedRealtime());
            mPumpingTimerView.start();
            mPumpingTrackingState = 1;
            mPumpingPause.setText(getString(R.string.pause));
            mPumpingPause.setSelected(true);
            mPumpingPause.setPressed(true);
        } else if (mPumpingTrackingState == 2) {
            // Moving the base back by the stored elapsed time makes the display continue where it
            // stopped; for example, after a pause at 90,000 ms the resume shows 01:30 and counts
            // on.
            mPumpingTimerView.setBase(SystemClock.elapsedRealtime() - mPumpingTime);
            mPumpingTimerView.start();
            mPumpingTrackingState = 1;
            mPumpingPause.setText(getString(R.string.pause));
            mPumpingPause.setSelected(true);
            mPumpingPause.setPressed(true);
        } else if (mPumpingTrackingState == 1) {
            mPumpingPause.setSelected(false);
            mPumpingPause.setPressed(false);
            // Pausing goes through stopPumpingTimer(true), which captures the elapsed time and
            // sets the state to 2.
            stopPumpingTimer(true);
        }
    }

    /**
     * Mirror of setLeft for the right side.
     */
    private void setRight() {
        mPumpingRight.setSelected(true);
        mPumpingLeft.setSelected(false);

        mPumpingRight.setBackground(getResources().getDrawable(R.drawable.right_curve_pressed));
        mPumpingRight.setTextColor(getResources().getColor(R.color.white));

        mPumpingLeft.setBackground(getResources().getDrawable(R.drawable.left_curve_bg));
        mPumpingLeft.setTextColor(getResources().getColor(R.color.text_gray));

        if (mRightQuantity > 0) {
            mPumpingRulerPicker.selectValue(mRightQuantity);
        } else {
            mPumpingRulerPicker.selectValue(0f);
            mRightQuantityText.setText(getResources().getString(R.string.right_text) + " " +
                    NorleRaUtil.getFormattedStringVolume(0, mUnit));
        }
    }

    /**
     * Switches the panel from timing to quantity entry. The left side is selected first, so the
     * first ruler value goes to the left quantity.
     */
    private void setSavePumpingView() {
        mShowHideTipsListener.showHideTips(false);
        mPumpingPausell.setVisibility(View.GONE);
        mPumpingSavell.setVisibility(View.VISIBLE);
        mLeftQuantityText.setVisibility(View.VISIBLE);
        mRightQuantityText.setVisibility(View.VISIBLE);
        mPumpingStart.setVisibility(View.GONE);
        mPumpingCancelMain.setSelected(false);
        mPumpingSaveMain.setSelected(false);
        setLeft();

        mLeftQuantityText.setText(getResources().getString(R.string.left_text) + " " +
                NorleRaUtil.getFormattedStringVolume(0, mUnit));
        mRightQuantityText.setText(getResources().getString(R.string.right_text) + " " +
                NorleRaUtil.getFormattedStringVolume(0, mUnit));
        mPumpingRulerPicker.setValuePickerListener(new RulerValuePickerListener() {
            @Override
            public void onValueChange(float selectedValue) {
                // The large quantity label follows every committed ruler value, while only the
                // selected side's field and label are updated.
                mPumpingQuantity.setText(NorleRaUtil.getFormattedStringVolume(selectedValue, mUnit));
                if (mPumpingLeft.isSelected()) {
                    mLeftQuantity = selectedValue;
                    mLeftQuantityText.setText(getResources().getString(R.string.left_text) + " " +
                            NorleRaUtil.getFormattedStringVolume(selectedValue, mUnit));
                } else if (mPumpingRight.isSelected()) {
                    mRightQuantity = selectedValue;
                    mRightQuantityText.setText(getResources().getString(R.string.right_text) + " " +
                            NorleRaUtil.getFormattedStringVolume(selectedValue, mUnit));
                }
            }

            @Override
            public void onIntermediateValueChange(float selectedValue) {
                // Intermediate values from dragging change only the display; the stored quantities
                // change only through onValueChange.
                mPumpingQuantity.setText(NorleRaUtil.getFormattedStringVolume(selectedValue, mUnit));
            }
        });
    }

    /**
     * Shows the pause row and zeroes time and both quantities for a new session; setPumpingTimer
     * is called right after to start the chronometer.
     */
    private void setStartPumpingView() {
        mPumpingPausell.setVisibility(View.VISIBLE);
        mPumpingSavell.setVisibility(View.GONE);
        mLeftQuantityText.setVisibility(View.INVISIBLE);
        mRightQuantityText.setVisibility(View.INVISIBLE);
        mPumpingStart.setVisibility(View.GONE);
        mPumpingPause.setText(getString(R.string.pause));

        mPumpingTime = 0;
        mLeftQuantity = 0f;
        mRightQuantity = 0f;

        mLeftQuantityText.setText(getResources().getString(R.string.left_text) + " 00 " + mUnit);
        mRightQuantityText.setText(getResources().getString(R.string.right_text) + " 00 " + mUnit);
    }

    private void showScaleDownAnimation() {
        if (getActivity() != null) {
            Animation scale_down = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_down);
            babyContent.startAnimation(scale_down);
        }
    }

    private void showScaleUpAnimation() {
        if (getActivity() != null) {
            Animation scaleUp = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_up);
            babyContent.startAnimation(scaleUp);
        }
    }

    /**
     * Has an effect only while running, and calls in any other state do nothing. Elapsed time is
     * read as now minus the chronometer base. A pause keeps that value and moves to state 2, while
     * a stop discards it and returns to state 0.
     */
    private void stopPumpingTimer(boolean isPause) {
        if (mPumpingTrackingState == 1) {
            mPumpingTime = SystemClock.elapsedRealtime() - mPumpingTimerView.getBase();
            mPumpingTimerView.stop();
            if (isPause) {
                mPumpingTrackingState = 2;
                mPumpingPause.setText(getString(R.string.resume));
            } else {
                mPumpingTrackingState = 0;
                mPumpingPause.setText(getString(R.string.pause));
                mPumpingTime = 0;
            }
        }
    }

    /**
     * Converts the value from dp to pixels and applies it as the bottom margin of the list's
     * parent, which is assumed to sit in a FrameLayout; 0 skips the conversion.
     */
    private void toggleMargin(int value) {

        if (getActivity() == null) {
            return;
        }

        int left = 0;

        if (value != 0) {
            left = CommonUtils.convertDpToPixels(value, getActivity());
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mParentRecyclerView.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, left);
        mParentRecyclerView.setLayoutParams(layoutParams);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mSwitchFragmentListener = ((SwitchFragmentListener) context);
        mModifyActionbar = ((ModifyActionbar) context);
        mShowHideTipsListener = ((ShowHideTipsListener) context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quick_track_view:
                // Collapsing the panel discards any running session through resetQuickTrackView.
                // That reset forces the list visible, so the empty view is restored afterwards
                // when there are no entries.
                if (mQuickTrackParentView.getVisibility() == View.VISIBLE) {
                    mQuickTrackView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drop_down_expand, 0);
                    mQuickTrackParentView.setVisibility(View.GONE);
                    resetQuickTrackView();
                    if (mPumpingTimelineAdapter.getItemCount() == 0) {
                        mTrackerEmptyView.setVisibility(View.VISIBLE);
                        mPumpingTimeLineView.setVisibility(View.GONE);
                    }
                } else {
                    mQuickTrackView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drop_down_collapse, 0);
                    mQuickTrackParentView.setVisibility(View.VISIBLE);
                    mTrackerEmptyView.setVisibility(View.GONE);
                    if (mPumpingTimelineAdapter.getItemCount() == 0) {
                        mPumpingTimeLineView.setVisibility(View.GONE);
                    } else {
                        mPumpingTimeLineView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.pumping_start:
                // The view is reset before the timer starts, so setPumpingTimer sees state 0 and
                // starts from zero.
                setStartPumpingView();
                setPumpingTimer();
                break;
            case R.id.pumping_cancel:
            // Both cancel buttons discard the session in the same way.
            case R.id.pumping_cancel_btn:
                resetQuickTrackView();
                break;
            case R.id.pumping_pause:
                setPumpingTimer();
                break;
            case R.id.pumping_left:
                setLeft();
                break;
            case R.id.pumping_right:
                setRight();
                break;
            case R.id.pumping_save:
                // Moves to quantity entry and freezes the timer. If the session was already
                // paused, stopPumpingTimer does nothing and the time captured at the pause is
                // kept.
                setSavePumpingView();
                stopPumpingTimer(true);
                break;
            case R.id.pumping_save_btn:
                // The button is marked selected before validation, so it stays selected if
                // savePumping returns early.
                mPumpingSaveMain.setSelected(true);
                savePumping();
                break;
            case R.id.tracking_add:
                mShowHideTipsListener.showHideTips(false);
                // Adding a manual entry passes only the baby name, whereas editing also passes the
                // entry.
                mSwitchFragmentListener.onSwitchFragemnt(PumpingAddEditFragment.newInstance(mBabyName), true, "");
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both view models are scoped to the activity, so other fragments of the same activity get
        // the same instances.
        mBabyProfileViewModel = ViewModelProviders.of(getActivity()).get(BabyProfileViewModel.class);
        mPumpingViewModel = ViewModelProviders.of(getActivity()).get(PumpingViewModel.class);
        // The profile id comes from the stored "selected_profile" string, which must parse as a
        // UUID or fragment creation throws.
        mSelectedProfile = UUID.fromString(CommonUtils.getStringValue(BaseContext.getBaseContext(), "selected_profile"));
        mUnitPref = SDKSharedPreferenceHelper.getInstance().getString("unit_pref", "standard");

        if (mUnitPref.equalsIgnoreCase("metric")) {
            mUnit = "ml";
        } else {
            mUnit = "oz";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.pumping_tracker_dashboard, container, false);
        // Views must be wired before the profile load, whose callbacks update them.
        initialize(mView);
        getAllBabyProfileId();
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing cancels the profile load and every pending timeline page. The adapter is set
        // to null afterwards, so nothing may use it once the fragment is destroyed.
        mCompositeDisposable.dispose();
        mPumpingTimelineAdapter.clearData();
        mPumpingTimelineAdapter = null;
        mBabyPumpingRecyclerView = null;
    }

    @Override
    public void onDestroyView() {

        // The ruler listener is cleared so its callbacks cannot update text views after they are
        // torn down.
        if (mPumpingRulerPicker != null) {
            mPumpingRulerPicker.setValuePickerListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The save action belongs to other screens and is hidden here; tips are shown and the list
        // is made visible again whenever the dashboard returns to the foreground.
        if (mModifyActionbar != null)
            mModifyActionbar.showHideSave(View.GONE);
        mShowHideTipsListener.showHideTips(true);
        mBabyPumpingRecyclerView.setVisibility(View.VISIBLE);
        mPumpingTimeLineView.setVisibility(View.VISIBLE);
        HubbleApplication.getAnalyticsManager().trackScreen(getActivity(), "Pumping Dashboard");
    }

    /**
     * Public so that callers outside this fragment can show or hide the content icon; the bottom
     * margin is 0 while the icon is shown and 40 dp while it is hidden, matching initialize.
     */
    public void toggleContentIcon(boolean show) {
        if (show) {
            babyContent.setVisibility(View.VISIBLE);
            showScaleUpAnimation();
            toggleMargin(0);
        } else {
            babyContent.setVisibility(View.GONE);
            showScaleDownAnimation();
            toggleMargin(40);
        }
    }

    /**
     * The body is empty, so a failed profile load leaves the views as initialize set them.
     */
    private void showErrorEmptyScreen() {
    }
}
