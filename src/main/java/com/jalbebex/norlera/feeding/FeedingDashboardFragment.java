/*
 * Lists the selected baby's feedings and reloads the newest page from the network each time the
 * fragment resumes. The profile is read once in onCreate. The RxJava load runs on the io scheduler
 * and delivers on the main thread; its subscription is held in mDisposable and cleared in
 * onDestroyView. The add, edit and graph actions hide the tips and ask the host, which must
 * implement SwitchFragmentListener and ShowHideTipsListener, to switch fragments. Deletes go
 * through the FeedingViewModel shared with the form.
 */
package com.jalbebex.norlera.feeding;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.framework.norlera.TrackerUtil;
import com.jalbebex.framework.norlera.feedingtracker.FeedingData;
import com.jalbebex.framework.norlera.feedingtracker.FeedingDataList;
import com.jalbebex.framework.norlera.feedingtracker.FeedingViewModel;
import com.jalbebex.norlera.util.NorleRaUtil;
import com.jalbebex.norlera.util.ShowHideTipsListener;
import com.jalbebex.norlera.util.SwitchFragmentListener;
import com.obbetia.carecam.R;
import com.jalbebex.util.SharedPrefUtil;
import com.util.CommonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The feeding tracker's first screen: the selected baby's feedings newest first, with add, edit,
 * delete and the weekly graph.
 */
public class FeedingDashboardFragment extends Fragment implements FeedingMenuSelectListener {
    /**
     * Number of entries asked for in one load.
     */
    private static final int PAGE_SIZE = 100;

    private SwitchFragmentListener mSwitchFragmentListener;
    private ShowHideTipsListener mShowHideTipsListener;
    private FeedingViewModel mFeedingViewModel;
    private FeedingTimelineAdapter mFeedingAdapter;
    private final CompositeDisposable mDisposable = new CompositeDisposable();
    /**
     * Read once in onCreate, so a change of selected baby takes effect only when this fragment is
     * created again.
     */
    private String mSelectedProfile;
    private View mEmptyView;
    private RecyclerView mRecyclerView;
    private ImageView babyContent;

    public static Fragment newInstance() {
        return new FeedingDashboardFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mSwitchFragmentListener = (SwitchFragmentListener) context;
        mShowHideTipsListener = (ShowHideTipsListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFeedingViewModel = ViewModelProviders.of(getActivity()).get(FeedingViewModel.class);
        mSelectedProfile = CommonUtils.getStringValue(BaseContext.getBaseContext(), NorleRaUtil.SELECTED_PROFILE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.feeding_tracker_dashboard, container, false);
        // The title lives in the activity's toolbar, so it is looked up on the activity; a host
        // without that view skips it.
        TextView title = getActivity().findViewById(R.id.feeding_toolbar_title);
        if (title != null) {
            title.setText(R.string.feeding_tracker);
        }
        mRecyclerView = view.findViewById(R.id.feeding_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mFeedingAdapter = new FeedingTimelineAdapter(getActivity(), this);
        mRecyclerView.setAdapter(mFeedingAdapter);
        mEmptyView = view.findViewById(R.id.feeding_empty_view);
        babyContent = view.findViewById(R.id.baby_content);
        // Tapping the tips icon reopens the tips sheet.
        babyContent.setOnClickListener(v -> mShowHideTipsListener.showHideTips(true));
        view.findViewById(R.id.feeding_add).setOnClickListener(v -> {
            mShowHideTipsListener.showHideTips(false);
            mSwitchFragmentListener.onSwitchFragemnt(FeedingAddEditFragment.newInstance(null), true, "");
        });
        view.findViewById(R.id.feeding_view_pattern).setOnClickListener(v -> {
            // With no baby selected there is no graph, so the tap is ignored.
            if (!TextUtils.isEmpty(mSelectedProfile)) {
                mShowHideTipsListener.showHideTips(false);
                mSwitchFragmentListener.onSwitchFragemnt(FeedingGraphFragment.newInstance(mSelectedProfile), true, "");
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tips are asked for again each time this screen comes back to the front, for example
        // after leaving the form.
        mShowHideTipsListener.showHideTips(true);
        loadFeedings();
    }

    /** Reads the newest page of the selected baby's feedings from the server. */
    private void loadFeedings() {
        // With no baby selected nothing is requested, and the empty view shows.
        if (TextUtils.isEmpty(mSelectedProfile)) {
            showEmpty(true);
            return;
        }
        // Reset to 0 before loading; showFeedings sets it to the number of entries received, so a
        // failed load leaves it at 0.
        SharedPrefUtil.getInstance().putInt("app_rating_tracker_count", 0);
        mDisposable.add(mFeedingViewModel.getFeedingDataForProfile(mSelectedProfile, false, PAGE_SIZE, null, TrackerUtil.ResponseType.NETWORK_ONLY)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showFeedings, t -> showEmpty(mFeedingAdapter.getItemCount() == 0)));
    }

    private void showFeedings(FeedingDataList list) {
        // Cleared first so that a reload replaces the previous list; a null list, or a null inner
        // list, leaves it empty.
        mFeedingAdapter.clearData();
        if (list != null && list.getFeedingDataList() != null) {
            mFeedingAdapter.setFeedingData(list.getFeedingDataList());
        }
        SharedPrefUtil.getInstance().putInt("app_rating_tracker_count", mFeedingAdapter.getItemCount());
        showEmpty(mFeedingAdapter.getItemCount() == 0);
    }

    private void showEmpty(boolean empty) {
        mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /** 0 edits the entry, 1 deletes it (after the adapter's confirmation). */
    @Override
    public void onMenuClick(int position, FeedingData feedData) {
        // Any position other than 0 deletes.
        if (position == 0) {
            mShowHideTipsListener.showHideTips(false);
            mSwitchFragmentListener.onSwitchFragemnt(FeedingAddEditFragment.newInstance(feedData), true, "");
        } else {
            // The delete is keyed by profile id and epoch; on failure a snackbar shows but the
            // list is not reloaded, and either way the empty view follows the adapter's current
            // count.
            mFeedingViewModel.deleteFeedingItem(feedData.getProfileId(), feedData.getEpochValue()).observe(getViewLifecycleOwner(), deleted -> {
                if (deleted == null || !deleted) {
                    NorleRaUtil.showSnackBar(getActivity(), true, mSwitchFragmentListener.getRootLayout(), getString(R.string.feeding_error_msg), null, null);
                }
                showEmpty(mFeedingAdapter.getItemCount() == 0);
            });
        }
    }

    /** Shows or hides the tips icon, when the tips sheet is closed or opened. */
    public void toggleContentIcon(boolean shouldShow) {
        // Null until onCreateView has run, so calls that come earlier are ignored.
        if (babyContent != null) {
            babyContent.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear rather than dispose leaves the final CompositeDisposable usable for the next
        // view's loads, while pending results no longer reach the old views.
        mDisposable.clear();
    }
}
