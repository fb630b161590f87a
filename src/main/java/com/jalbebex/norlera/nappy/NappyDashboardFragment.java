/*
 * Shows one baby's nappy log as a timeline list and lets the user add entries, either through the
 * inline quick-track panel or through a separate add/edit screen. onCreate reads the selected
 * profile id from settings. onCreateView then loads the profile list, and only after that call
 * ends does it fetch entries, first from the network. Later reloads (swipe, spinner change,
 * successful save) read the cache, and each page carries a next token that triggers the next
 * fetch. The quick-track buttons fill three shared fields (type, texture, colour) that the save
 * button turns into a NappyData record, while the host activity must implement
 * SwitchFragmentListener and ShowHideTipsListener.
 */
package com.jalbebex.norlera.nappy;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obbetia.carecam.R;
import com.garvinix.ContentSharedPrefHelper;
import com.jalbebex.HubbleApplication;
import com.jalbebex.norlera.util.NorleRaUtil;
import com.jalbebex.norlera.util.ShowHideTipsListener;
import com.jalbebex.norlera.util.SwitchFragmentListener;
import com.jalbebex.framework.norlera.TrackerUtil;
import com.jalbebex.framework.norlera.babyprofile.model.local.BabyProfileNameIdData;
import com.jalbebex.framework.norlera.babyprofile.viewmodel.BabyProfileViewModel;
import com.jalbebex.framework.norlera.nappytracker.NappyData;
import com.jalbebex.framework.norlera.nappytracker.NappyDataList;
import com.jalbebex.framework.norlera.nappytracker.NappyViewModel;
import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.util.SharedPrefUtil;
import com.util.CommonUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public class NappyDashboardFragment extends Fragment implements View.OnClickListener, INappyMenuSelectListener {
    private final static String TAG = NappyDashboardFragment.class.getSimpleName();
    /**
     * Profile whose entries are shown. It is set from the "selected_profile" setting in onCreate
     * and on swipe refresh, and written back to that setting when the spinner changes.
     */
    private UUID mSelectedProfile;
    private CircleImageView mNappyImage;
    private Spinner mBabySwitchSpinner;
    private ImageView mNappyAdditionButton;
    private TextView mBabyName;
    private Button mWetButton, mPoopyButton, mMixedButton, mLooseButton, mSeedyButton, mThickButton, mStickyButton,
            mChunkyButton, mHardButton, mCancelButton, mSaveButton;
    private ImageButton mBlackButton, mGreenButton, mRedButton, mMustardButton, mYellowButton;
    private LinearLayout mNappyOptionsLayout, mOptionsSaveLayout;
    private View mOptionsDivider;
    private RecyclerView mNappyRecyclerView;
    private View mNappyTimelineView;
    private ImageView mViewGraphPattern;
    private SwitchFragmentListener mSwitchFragmentListener;
    private ShowHideTipsListener mShowHideTipsListener;
    private NappyTimelineAdapter mNappyAdapter;
    private NappyViewModel mNappyViewModel;
    private BabyProfileViewModel mBabyProfileViewModel;
    /**
     * Created in the constructor so it exists before any subscription; getAllBabyProfileId and
     * every entry fetch add their disposables here.
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * Stays null until the profile list call succeeds; the add button and onUpdate return early
     * while it is null or empty.
     */
    private List<BabyProfileNameIdData> mBabyProfileNameIdList;
    /**
     * Replaced by each page onNext receives; onDelete removes items from whatever page it
     * currently holds.
     */
    private NappyDataList mNappyDataList = new NappyDataList();
    private boolean mIsScrollable = false;
    private LinearLayout mTrackerEmptyView;
    private TextView mEmptyText1, mEmptyText2, mQuickTrackView;
    private View mQuickTrackParentView;
    /**
     * Spinner index of mSelectedProfile. onItemSelected compares against it to tell a real switch
     * from a repeat selection, and the add/edit paths use it to pick the baby's name and date of
     * birth.
     */
    private int mSelectedPosition;
    /**
     * Quick-track choices. The reset methods null texture and colour, and cancel nulls the type;
     * save needs texture and colour whenever the type is "Mixed" or "Poopy".
     */
    private String mNappyType, mNappyTexture, mNappyColor;
    private FrameLayout mParentRecycleView;
    private ImageView babyContent;
    private SwipeRefreshLayout mSwipeRefreshView;
    private ArrayAdapter mBabySpinnerAdapter;

    public NappyDashboardFragment() {
        // Built here rather than in onCreate so the field is never null when onCreateView starts
        // subscriptions.
        this.mCompositeDisposable = new CompositeDisposable();
    }

    public static Fragment newInstance() {
        // Arguments are an empty Bundle; all state comes from settings and the view models
        // instead.
        NappyDashboardFragment nappyDashboardFragment = new NappyDashboardFragment();
        Bundle args = new Bundle();
        nappyDashboardFragment.setArguments(args);
        return nappyDashboardFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts throw ClassCastException when the host does not implement the listener, so
        // the fragment can only be attached to an activity that implements both interfaces.
        mSwitchFragmentListener = (SwitchFragmentListener) context;
        mShowHideTipsListener = (ShowHideTipsListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Order matters: initialize binds mNappyImage before loadImage uses it, and the adapter is
        // set before getAllBabyProfileId, whose callbacks clear and fill it. mSelectedProfile is
        // already set because onCreate runs before onCreateView.
        View view = inflater.inflate(R.layout.nappy_tracker_dashboard, container, false);
        initialize(view);
        loadImage();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mNappyRecyclerView.setLayoutManager(linearLayoutManager);
        mNappyAdapter = new NappyTimelineAdapter(getActivity(),this);
        mNappyRecyclerView.setAdapter(mNappyAdapter);
        getAllBabyProfileId();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both view models are scoped to the activity, so any fragment of the same activity that
        // asks for them gets the same instances.
        mBabyProfileViewModel = ViewModelProviders.of(getActivity()).get(BabyProfileViewModel.class);
        // UUID.fromString throws IllegalArgumentException when the stored text is not in UUID
        // form, so a valid id must be saved under this key before the fragment is created.
        mSelectedProfile = UUID.fromString(CommonUtils.getStringValue(BaseContext.getBaseContext(), "selected_profile"));
        mNappyViewModel = ViewModelProviders.of(getActivity()).get(NappyViewModel.class);
    }

    private void initialize(View view) {
        if (getActivity() != null) {
            // The title view belongs to the activity layout, not this fragment's view, so it is
            // looked up on the activity and skipped when absent.
            TextView growthTitle = getActivity().findViewById(R.id.nappy_title);
            if (growthTitle != null) {
                growthTitle.setText(getResources().getString(R.string.nappy_tracker_msg));
            }
        }
        mParentRecycleView = view.findViewById(R.id.recycler_view_parent);
        babyContent = view.findViewById(R.id.baby_content);
        babyContent.setOnClickListener(v -> {
            toggleContentIcon(false);
            ContentSharedPrefHelper.getInstance().putInt("SHOW_NAPPY_TIPS", 1);
            mShowHideTipsListener.showHideTips(true);
        });
        // A stored 0 shows the content icon with zero bottom margin. Any other value, including
        // the -1 default when the key is missing or the 1 written by the click handler, hides it
        // and uses a 40dp margin.
        if (ContentSharedPrefHelper.getInstance().getInt("SHOW_NAPPY_TIPS", -1) == 0) {
            babyContent.setVisibility(View.VISIBLE);
            toggleMargin(0);
        } else {
            babyContent.setVisibility(View.GONE);
            toggleMargin(40);
        }
        mNappyImage = view.findViewById(R.id.tracking_profile);
        mBabySwitchSpinner = view.findViewById(R.id.baby_switch_spinner);
        mNappyAdditionButton = view.findViewById(R.id.tracking_add);
        mBabyName = view.findViewById(R.id.baby_name);
        mWetButton = view.findViewById(R.id.wet_btn);
        mPoopyButton = view.findViewById(R.id.poopy_btn);
        mMixedButton = view.findViewById(R.id.mixed_btn);
        mLooseButton = view.findViewById(R.id.poo_loose_btn);
        mSeedyButton = view.findViewById(R.id.poo_seedy_btn);
        mThickButton = view.findViewById(R.id.poo_thick_btn);
        mChunkyButton = view.findViewById(R.id.poo_chunky_btn);
        mStickyButton = view.findViewById(R.id.poo_sticky_btn);
        mHardButton = view.findViewById(R.id.poo_hard_btn);
        mBlackButton = view.findViewById(R.id.black_btn);
        mGreenButton = view.findViewById(R.id.green_btn);
        mRedButton = view.findViewById(R.id.red_btn);
        mMustardButton = view.findViewById(R.id.mustard_btn);
        mYellowButton = view.findViewById(R.id.yellow_btn);
        mCancelButton = view.findViewById(R.id.cancel_btn);
        mSaveButton = view.findViewById(R.id.save_btn);
        mNappyOptionsLayout = view.findViewById(R.id.nappy_options);
        mOptionsSaveLayout = view.findViewById(R.id.options_save_layout);
        mOptionsDivider = view.findViewById(R.id.option_divider);
        mNappyTimelineView = view.findViewById(R.id.tracker_timeline_view);
        mNappyRecyclerView = view.findViewById(R.id.tracker_dashboard_recyclerview);
        mQuickTrackParentView = view.findViewById(R.id.quick_track_parent_rl);
        mQuickTrackView = view.findViewById(R.id.quick_track_view);
        // The quick-track panel starts collapsed; quick_track_view toggles it.
        mQuickTrackParentView.setVisibility(View.GONE);
        mQuickTrackView.setOnClickListener(this);
        mWetButton.setOnClickListener(this);
        mPoopyButton.setOnClickListener(this);
        mMixedButton.setOnClickListener(this);
        mLooseButton.setOnClickListener(this);
        mSeedyButton.setOnClickListener(this);
        mThickButton.setOnClickListener(this);
        mStickyButton.setOnClickListener(this);
        mChunkyButton.setOnClickListener(this);
        mHardButton.setOnClickListener(this);
        mBlackButton.setOnClickListener(this);
        mGreenButton.setOnClickListener(this);
        mRedButton.setOnClickListener(this);
        mMustardButton.setOnClickListener(this);
        mYellowButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        mSaveButton.setOnClickListener(this);
        mNappyAdditionButton.setOnClickListener(this);
        mViewGraphPattern = view.findViewById(R.id.tracker_view_pattern);
        // INVISIBLE rather than GONE keeps its space in the layout. It turns VISIBLE only after a
        // fetch leaves the adapter non-empty.
        mViewGraphPattern.setVisibility(View.INVISIBLE);
        mViewGraphPattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowHideTipsListener.showHideTips(false);
                // The graph screen receives the profile id current at click time, so a later
                // spinner switch is reflected.
                NappyGraphFragment nappyGraphFragment = NappyGraphFragment.newInstance(mSelectedProfile.toString());
                mSwitchFragmentListener.onSwitchFragemnt(nappyGraphFragment, true, "");
            }
        });
        mTrackerEmptyView = view.findViewById(R.id.tracker_empty_ll);
        mEmptyText1 = view.findViewById(R.id.tracker_text_one);
        mEmptyText2 = view.findViewById(R.id.tracker_text_two);
        // The empty-state view starts hidden and is shown only by onNext, onDelete or collapsing
        // the quick-track panel when there are no entries.
        mTrackerEmptyView.setVisibility(View.GONE);
        mEmptyText2.setText(BaseContext.getBaseContext().getString(R.string.tracker_text_two_nappy));

        mSwipeRefreshView = view.findViewById(R.id.tracker_swipeview);
        mSwipeRefreshView.setColorSchemeResources(R.color.app_refreshview_color_1, R.color.app_refreshview_color_2, R.color.app_refreshview_color_3, R.color.app_refreshview_color_4);
        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Re-reads the stored profile instead of trusting the field, then clears the list
                // and reloads from the cache only. The refresh indicator is stopped in onNext.
                mSelectedProfile = UUID.fromString(CommonUtils.getStringValue(BaseContext.getBaseContext(), "selected_profile"));
                if (mNappyAdapter != null) {
                    mNappyAdapter.clearData();
                }
                getNappyDataForCurrentProfile(mSelectedProfile.toString(), TrackerUtil.ResponseType.CACHE_ONLY, null);
            }
        });
    }

    private void loadImage() {
        // Uses the stored image for mSelectedProfile and falls back to a bundled drawable when
        // none loads; the spinner calls this again after each selection.
        Bitmap profileImage = NorleRaUtil.loadImageFromStorage(mSelectedProfile.toString());
        if (profileImage != null) {
            mNappyImage.setImageBitmap(profileImage);
        } else {
            mNappyImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_growth_small));
        }
    }

    private void getAllBabyProfileId() {
        // Profile names load on the io thread and are handled on the main thread; a failure
        // leaves the spinner unset but still loads the entries.
        Disposable disposable = mBabyProfileViewModel.getAllProfileIdName().subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(babyProfileIds -> {
                    mBabyProfileNameIdList = babyProfileIds;
                    setUpBabySwitchSpinner();
                    // Clearing before the network fetch means the pages that follow start from an
                    // empty list rather than mixing with earlier rows.
                    if(mNappyAdapter!=null)
                    {
                        mNappyAdapter.clearData();
                    }
                    // Entries are fetched once the profile list call ends; the onClick and onUpdate
                    // paths skip when no list arrived. They are
                    // read from the server, which fills the cache the later reads use.
                    getNappyDataForCurrentProfile(mSelectedProfile.toString(), TrackerUtil.ResponseType.NETWORK_ONLY, null);
                }, throwable -> {
                    // The error is only printed; entries are still fetched, but
                    // mBabyProfileNameIdList stays null, so add and edit do nothing.
                    throwable.printStackTrace();
                    getNappyDataForCurrentProfile(mSelectedProfile.toString(), TrackerUtil.ResponseType.NETWORK_ONLY, null);
                });
        mCompositeDisposable.add(disposable);
    }

    private void setUpBabySwitchSpinner() {
        // With a null or empty list nothing changes, and the spinner and name view keep their
        // layout defaults.
        if (mBabyProfileNameIdList != null && mBabyProfileNameIdList.size() > 0) {
            if (mBabyProfileNameIdList.size() > 1) {
                // More than one profile uses the spinner. The loop finds the index of
                // mSelectedProfile and keeps 0 if none matches; for example, with profiles A, B, C
                // and B selected, mSelectedPosition ends at 1.
                mBabySpinnerAdapter = new ArrayAdapter(getActivity(), R.layout.baby_switch_spinner, R.id.baby_name_spinner);
                int index = 0;
                mSelectedPosition = 0;
                for (BabyProfileNameIdData babyProfileNameIdData : mBabyProfileNameIdList) {
                    mBabySpinnerAdapter.add(babyProfileNameIdData.getName());
                    if (babyProfileNameIdData.getBabyProfileId().equals(mSelectedProfile)) {
                        mSelectedPosition = index;
                    }
                    index++;
                }
                mBabySpinnerAdapter.setDropDownViewResource(R.layout.baby_switch_spinner);
                mBabySwitchSpinner.setVisibility(View.VISIBLE);
                mBabyName.setVisibility(View.GONE);
                mBabySwitchSpinner.setAdapter(mBabySpinnerAdapter);
                mBabySpinnerAdapter.notifyDataSetChanged();
                // The position is set before the listener is attached. When Spinner reports the
                // initial selection, the position equals mSelectedPosition, so only the setting
                // write and image reload run, not a refetch.
                mBabySwitchSpinner.setSelection(mSelectedPosition);
                mBabySwitchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        // Writing the setting lets swipe refresh and other screens that read
                        // "selected_profile" follow the switch.
                        mSelectedProfile = mBabyProfileNameIdList.get(position).getBabyProfileId();
                        CommonUtils.setSettingValue(BaseContext.getBaseContext(), "selected_profile", mSelectedProfile.toString());
                        loadImage();
                        // Only a real change reloads. Moving from index 1 to 2 clears the list and
                        // reads profile C's entries from the cache, then mSelectedPosition becomes
                        // 2 so a repeat of 2 is ignored.
                        if (position != mSelectedPosition) {
                            if (mNappyAdapter != null) {
                                mNappyAdapter.clearData();
                            }
                            getNappyDataForCurrentProfile(mSelectedProfile.toString(), TrackerUtil.ResponseType.CACHE_ONLY, null);
                        }
                        mSelectedPosition = position;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            } else {
                // With exactly one profile, a plain text view shows its name in place of the
                // spinner.
                mBabySwitchSpinner.setVisibility(View.GONE);
                mBabyName.setVisibility(View.VISIBLE);
                mBabyName.setText(mBabyProfileNameIdList.get(0).getName());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tracking_add:
                mShowHideTipsListener.showHideTips(false);
                String selectedBabyName;
                String dob;
                // With more than one profile the spinner position picks the baby; otherwise the
                // only entry is used. A null or empty profile list does nothing.
                if (mBabyProfileNameIdList == null || mBabyProfileNameIdList.isEmpty()) {
                    break;
                }
                if (mBabyProfileNameIdList.size() > 1) {
                    // The spinner index picks the baby, so it must stay in step with
                    // mBabyProfileNameIdList; setUpBabySwitchSpinner sets both together.
                    selectedBabyName = mBabyProfileNameIdList.get(mSelectedPosition).getName();
                    dob = mBabyProfileNameIdList.get(mSelectedPosition).getDateOfBirth();
                } else {
                    selectedBabyName = mBabyProfileNameIdList.get(0).getName();
                    dob = mBabyProfileNameIdList.get(0).getDateOfBirth();
                }
                NappyAddEditFragment nappyAddEditFragment = NappyAddEditFragment.newInstance(selectedBabyName, dob);
                mSwitchFragmentListener.onSwitchFragemnt(nappyAddEditFragment, true, "");
                break;

            case R.id.wet_btn:
                mMixedButton.setSelected(false);
                mPoopyButton.setSelected(false);
                showHideQuickAddView(false);
                // Wet is saved at once with the current time and type "Pee", and carries no
                // texture or colour. The Poopy/Mixed highlights are cleared and the options panel
                // is hidden first.
                int epochTime1 = NorleRaUtil.dateToEpoch(new Date());
                NappyData nappyEntry = new NappyData(mSelectedProfile.toString(), epochTime1, "Pee");
                addNappyData(nappyEntry);
                break;

            case R.id.poopy_btn:
                // Poopy and Mixed open the options panel and wipe any earlier texture and colour,
                // so each new entry starts with none chosen.
                mPoopyButton.setSelected(true);
                mMixedButton.setSelected(false);
                showHideQuickAddView(true);
                resetTypeSelection();
                resetColorSelection();
                mNappyType = "Poopy";
                break;

            case R.id.mixed_btn:
                mMixedButton.setSelected(true);
                mPoopyButton.setSelected(false);
                showHideQuickAddView(true);
                resetTypeSelection();
                resetColorSelection();
                mNappyType = "Mixed";
                break;

            case R.id.poo_loose_btn:
                // Texture buttons act as a single choice: resetTypeSelection clears every
                // highlight and nulls mNappyTexture, then one button and one value are set.
                resetTypeSelection();
                mLooseButton.setSelected(true);
                mNappyTexture = "Loose";
                break;

            case R.id.poo_seedy_btn:
                resetTypeSelection();
                mSeedyButton.setSelected(true);
                mNappyTexture = "Seedy";
                break;

            case R.id.poo_thick_btn:
                resetTypeSelection();
                mThickButton.setSelected(true);
                mNappyTexture = "Thick";
                break;

            case R.id.poo_sticky_btn:
                resetTypeSelection();
                mStickyButton.setSelected(true);
                mNappyTexture = "Sticky";
                break;

            case R.id.poo_chunky_btn:
                resetTypeSelection();
                mChunkyButton.setSelected(true);
                mNappyTexture = "Chunky";
                break;

            case R.id.poo_hard_btn:
                resetTypeSelection();
                mHardButton.setSelected(true);
                mNappyTexture = "Hard";
                break;

            case R.id.black_btn:
                // Colour buttons act as a single choice in the same way; the hex string stored
                // here is what the saved NappyData carries as its colour.
                resetColorSelection();
                mBlackButton.setSelected(true);
                mNappyColor = "#000000";
                break;
            case R.id.green_btn:
                resetColorSelection();
                mGreenButton.setSelected(true);
                mNappyColor = "#6F7B1A";
                break;

            case R.id.red_btn:
                resetColorSelection();
                mRedButton.setSelected(true);
                mNappyColor = "#A03643";
                break;

            case R.id.mustard_btn:
                resetColorSelection();
                mMustardButton.setSelected(true);
                mNappyColor = "#BD8428";
                break;

            case R.id.yellow_btn:
                resetColorSelection();
                mYellowButton.setSelected(true);
                mNappyColor = "#EFC073";
                break;

            case R.id.cancel_btn:
                // Cancel drops every quick-track choice, nulls the type and hides the panel; it
                // leaves the Cancel button highlighted and Save not.
                mSaveButton.setSelected(false);
                mCancelButton.setSelected(true);
                resetColorSelection();
                resetTypeSelection();
                mNappyType = null;
                showHideQuickAddView(false);
                mMixedButton.setSelected(false);
                mWetButton.setSelected(false);
                mPoopyButton.setSelected(false);
                break;

            case R.id.save_btn:
                mSaveButton.setSelected(true);
                mCancelButton.setSelected(false);
                // Mixed and Poopy entries need both texture and colour. For example, Poopy plus
                // Seedy with no colour shows the missing-details snackbar and saves nothing;
                // otherwise the entry is saved with the current time.
                if (((mNappyType.equals("Mixed") || mNappyType.equals("Poopy")) && (mNappyTexture == null || mNappyColor == null))) {
                    // The snackbar is anchored in NappyTrackerActivity's root layout, so this path
                    // depends on the host being that activity.
                    NorleRaUtil.showSnackBar(getActivity(), ((NappyTrackerActivity) getActivity()).getRootLayout(), getString(R.string.nappy_missing_details), null, null);
                } else {
                    int epochTime = NorleRaUtil.dateToEpoch(new Date());
                    NappyData nappy = new NappyData(mSelectedProfile.toString(), epochTime, mNappyType, mNappyTexture, mNappyColor);
                    addNappyData(nappy);
                }
                break;
            case R.id.quick_track_view:
                // Collapsing resets every choice, as Cancel does. If the adapter holds no entries,
                // the empty-state view returns and the timeline is hidden.
                if (mQuickTrackParentView.getVisibility() == View.VISIBLE) {
                    mQuickTrackView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drop_down_expand, 0);
                    mQuickTrackParentView.setVisibility(View.GONE);
                    mSaveButton.setSelected(false);
                    mCancelButton.setSelected(true);
                    resetColorSelection();
                    resetTypeSelection();
                    mNappyType = null;
                    showHideQuickAddView(false);
                    mMixedButton.setSelected(false);
                    mWetButton.setSelected(false);
                    mPoopyButton.setSelected(false);
                    if (mNappyAdapter.getItemCount() == 0) {
                        mTrackerEmptyView.setVisibility(View.VISIBLE);
                        mNappyTimelineView.setVisibility(View.GONE);
                    }
                } else {
                    // Expanding always hides the empty-state view; the timeline is shown only when
                    // the adapter already has entries.
                    mQuickTrackView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drop_down_collapse, 0);
                    mQuickTrackParentView.setVisibility(View.VISIBLE);
                    mTrackerEmptyView.setVisibility(View.GONE);
                    if (mNappyAdapter.getItemCount() == 0) {
                        mNappyTimelineView.setVisibility(View.GONE);
                    } else {
                        mNappyTimelineView.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    private void addNappyData(NappyData nappy) {
        // The progress dialog is dismissed inside the observer on both success and failure. The
        // feedback flag is set on every save attempt, before the result is known.
        NorleRaUtil.showProgress(getActivity(), getString(R.string.save_changes));
        SharedPrefUtil.getInstance().putBoolean("enable_diaper_feedback", true);
        // Observed with the fragment as lifecycle owner, so the result is delivered only while the
        // fragment is active. On success the list is cleared and rebuilt from the cache, and the
        // quick-track panel is closed.
        mNappyViewModel.addNappyData(nappy).observe(this, isNappyDataAdded -> {
            NorleRaUtil.dismissProgress();
            if (isNappyDataAdded) {
                if(mNappyAdapter!=null)
                {
                    mNappyAdapter.clearData();
                }
                getNappyDataForCurrentProfile(mSelectedProfile.toString(), TrackerUtil.ResponseType.CACHE_ONLY, null);
                showHideQuickAddView(false);
                mMixedButton.setSelected(false);
                mWetButton.setSelected(false);
                mPoopyButton.setSelected(false);
                NorleRaUtil.showSnackBar(getActivity(), false, ((NappyTrackerActivity) getActivity()).getRootLayout(), getString(R.string.nappy_save_success), null, null);
            } else {
                NorleRaUtil.showSnackBar(getActivity(), true, ((NappyTrackerActivity) getActivity()).getRootLayout(), getString(R.string.nappy_add_error), null, null);
            }
        });
    }
    private void getNappyDataForCurrentProfile(String profileId, TrackerUtil.ResponseType responseType, String nextToken) {
        // A null observable ends the call before the rating counter is touched or the refresh
        // indicator is stopped.
        Observable<NappyDataList> observable = mNappyViewModel.getNappyDataByProfile(profileId,
                false, 100, nextToken, responseType);
        if (observable == null) {
            return;
        }
        // The counter is zeroed before fetching and set to the adapter's item count only when the
        // last page arrives, so it is 0 while paging is still in progress.
        SharedPrefUtil.getInstance().putInt("app_rating_tracker_count",0);
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NappyDataList>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Each page's subscription is added to the shared CompositeDisposable,
                        // including chained ones for later pages.
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(NappyDataList nappyDataList) {
                        // The refresh indicator stops before the profile check, so a stale result
                        // still ends the swipe animation.
                        mSwipeRefreshView.setRefreshing(false);
                        // Results for a profile that is no longer selected, for example after a
                        // spinner switch during a fetch, are dropped without touching the list.
                        if (!profileId.equals(mSelectedProfile.toString())) {
                            return;
                        }
                        if (nappyDataList != null) {
                            mNappyDataList = nappyDataList;
                            mTrackerEmptyView.setVisibility(View.GONE);
                            mNappyRecyclerView.setVisibility(View.VISIBLE);
                            mNappyTimelineView.setVisibility(View.VISIBLE);
                            mNappyAdapter.setNappyData(mNappyDataList.getNappyDataList());
                            if (mNappyDataList.getNextToken() != null) {
                                // Paging chains from the cache: a first NETWORK_ONLY page with
                                // token T leads to a CACHE_ONLY call with T, and so on until a
                                // page has no token.
                                getNappyDataForCurrentProfile(profileId, TrackerUtil.ResponseType.CACHE_ONLY, mNappyDataList.getNextToken());
                            } else {
                                SharedPrefUtil.getInstance().putInt("app_rating_tracker_count",mNappyAdapter.getItemCount());
                            }
                        } else {
                            // A null result clears the held list and hands the empty list to the
                            // adapter.
                            mNappyDataList.getNappyDataList().clear();
                            mNappyTimelineView.setVisibility(View.GONE);
                            mNappyAdapter.setNappyData(mNappyDataList.getNappyDataList());
                        }
                        // This check runs after every page. An empty adapter shows the empty state
                        // and hides the graph link; otherwise the graph link becomes visible.
                        if (mNappyAdapter.getItemCount() == 0) {
                            mNappyRecyclerView.setVisibility(View.GONE);
                            mNappyTimelineView.setVisibility(View.GONE);
                            mNappyTimelineView.setVisibility(View.GONE);
                            mTrackerEmptyView.setVisibility(View.VISIBLE);
                            mViewGraphPattern.setVisibility(View.INVISIBLE);
                        }else {
                            mViewGraphPattern.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onError(Throwable t) {
                        // Errors are only printed; the list, the refresh indicator and the empty
                        // state stay as they were.
                        t.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check covers a resume without onAttach having set the listener; tips are shown
        // on every resume.
        if (mShowHideTipsListener != null) {
            mShowHideTipsListener.showHideTips(true);
        }
        mNappyRecyclerView.setVisibility(View.VISIBLE);
        mNappyTimelineView.setVisibility(View.VISIBLE);
        // Each resume also records an analytics screen view named "Nappy Dashboard".
        HubbleApplication.getAnalyticsManager().trackScreen(getActivity(), "Nappy Dashboard");
    }

    /**
     * True hides the list and tips and shows the option rows with neither Save nor Cancel
     * highlighted; false reverses this. The field values are not changed here, which is the job of
     * the reset methods.
     */
    private void showHideQuickAddView(boolean isVisible) {
        if (isVisible) {
            mShowHideTipsListener.showHideTips(false);
            mNappyRecyclerView.setVisibility(View.GONE);
            mNappyTimelineView.setVisibility(View.GONE);
            mNappyOptionsLayout.setVisibility(View.VISIBLE);
            mOptionsDivider.setVisibility(View.VISIBLE);
            mOptionsSaveLayout.setVisibility(View.VISIBLE);
            mCancelButton.setSelected(false);
            mSaveButton.setSelected(false);
        } else {
            mShowHideTipsListener.showHideTips(true);
            mNappyRecyclerView.setVisibility(View.VISIBLE);
            mNappyTimelineView.setVisibility(View.VISIBLE);
            mNappyOptionsLayout.setVisibility(View.GONE);
            mOptionsDivider.setVisibility(View.GONE);
            mOptionsSaveLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Nulling the texture is part of the reset, so save validation sees a missing texture after
     * any reset.
     */
    private void resetTypeSelection() {
        mLooseButton.setSelected(false);
        mSeedyButton.setSelected(false);
        mThickButton.setSelected(false);
        mStickyButton.setSelected(false);
        mChunkyButton.setSelected(false);
        mHardButton.setSelected(false);
        mNappyTexture = null;
    }

    /**
     * Nulling the colour is part of the reset, so save validation sees a missing colour after any
     * reset.
     */
    private void resetColorSelection() {
        mBlackButton.setSelected(false);
        mGreenButton.setSelected(false);
        mRedButton.setSelected(false);
        mMustardButton.setSelected(false);
        mYellowButton.setSelected(false);
        mNappyColor = null;
    }

    @Override
    public void onUpdate(NappyData nappyData) {
        String selectedBabyName;
        String dob;
        if (mBabyProfileNameIdList == null || mBabyProfileNameIdList.isEmpty()) {
            return;
        }
        if (mBabyProfileNameIdList.size() > 1) {
            selectedBabyName = mBabyProfileNameIdList.get(mSelectedPosition).getName();
            dob = mBabyProfileNameIdList.get(mSelectedPosition).getDateOfBirth();
        } else {
            selectedBabyName = mBabyProfileNameIdList.get(0).getName();
            dob = mBabyProfileNameIdList.get(0).getDateOfBirth();
        }
        mShowHideTipsListener.showHideTips(false);
        NappyAddEditFragment nappyAddEditFragment = NappyAddEditFragment.newInstance(selectedBabyName, dob, nappyData.getEpochValue(), nappyData.getType(), nappyData.getTexture(), nappyData.getColour(), nappyData.getNotes());
        mSwitchFragmentListener.onSwitchFragemnt(nappyAddEditFragment, true, "");
    }

    @Override
    public void onDelete(NappyData nappyData) {
        // The entry is deleted by profile id and epoch value. On success it is removed from the
        // last page held in mNappyDataList, and when that page empties the empty state replaces
        // the list and the graph link is hidden.
        mNappyViewModel.deleteNappyData(nappyData.getProfileId(), nappyData.getEpochValue()).observe(this, isNappyDataDeleted -> {
            if (isNappyDataDeleted) {
                mNappyDataList.getNappyDataList().remove(nappyData);
                if (mNappyDataList.getNappyDataList().size() == 0) {
                    mNappyRecyclerView.setVisibility(View.GONE);
                    mNappyTimelineView.setVisibility(View.GONE);
                    mTrackerEmptyView.setVisibility(View.VISIBLE);
                    mViewGraphPattern.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Showing plays the scale-up animation and drops the list's bottom margin to 0. Hiding plays
     * scale-down and restores a 40dp margin, matching the initial state chosen in initialize.
     */
    public void toggleContentIcon(boolean shouldShow) {
        if (shouldShow) {
            babyContent.setVisibility(View.VISIBLE);
            showScaleUpAnimation();
            toggleMargin(0);
        } else {
            babyContent.setVisibility(View.GONE);
            showScaleDownAnimation();
            toggleMargin(40);
        }
    }

    private void showScaleUpAnimation() {
        // Loading the animation needs the activity context, so it is skipped while the fragment is
        // detached.
        if (getActivity() != null) {
            Animation scaleUp = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_up);
            babyContent.startAnimation(scaleUp);
        }
    }

    private void showScaleDownAnimation() {
        if (getActivity() != null) {
            Animation scaleDown = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_down);
            babyContent.startAnimation(scaleDown);
        }
    }

    // Sets the bottom margin of the list container; a non-zero value is given in dp.
    private void toggleMargin(int px) {
        // The dp conversion needs the activity, so the margin is left unchanged while the fragment
        // is detached. A value of 0 skips conversion because zero is the same in any unit.
        if (getActivity() == null) {
            return;
        }
        if (px != 0) {
            px = CommonUtils.convertDpToPixels(px, getActivity());
        }
        // The cast requires the container's parent to be a FrameLayout, and only the bottom margin
        // is set; left, top and right are forced to 0.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mParentRecycleView.getLayoutParams();
        params.setMargins(0, 0, 0, px);
        mParentRecycleView.setLayoutParams(params);
    }
}
