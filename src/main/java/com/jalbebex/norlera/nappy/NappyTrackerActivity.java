/*
 * Runs the nappy tracker screen. On a fresh start, onCreate wires the toolbar, the back and save
 * buttons and a tips bottom sheet, then places the dashboard in R.id.nappy_content and the tips
 * fragment in the sheet. Fragments reach the activity through the listener interfaces it
 * implements: they swap screens, show or hide the save button and the tips, and get the root
 * layout for snackbars. Back presses go through onBackPressed(boolean), which first collapses an
 * open sheet, then lets the current fragment consume the press, then pops the back stack or
 * finishes. The dim view R.id.bg is visible while the sheet is slid open, and onBackPressed reads
 * that as the sheet's open state.
 */
package com.jalbebex.norlera.nappy;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obbetia.carecam.R;
import com.garvinix.ContentSharedPrefHelper;
import com.garvinix.TrackerContentFragment;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.jalbebex.norlera.growth.ModifyActionbar;
import com.jalbebex.norlera.util.NorleRaUtil;
import com.jalbebex.norlera.util.OnBackPressed;
import com.jalbebex.norlera.util.ShowHideTipsListener;
import com.jalbebex.norlera.util.SwitchFragmentListener;

/**
 * Hosts the nappy screens in R.id.nappy_content together with a tips bottom sheet. The tips
 * can be dismissed permanently through the SHOW_NAPPY_TIPS preference, where 0 means hidden.
 */
public class NappyTrackerActivity extends AppCompatActivity  implements SwitchFragmentListener, ModifyActionbar, ShowHideTipsListener {
    /**
     * Tag given to NorleRaUtil.switchFragment for every fragment placed in R.id.nappy_content,
     * whatever tag the caller asked for.
     */
    public static final String NAPPY_ROOT_FRAGMENT = "nappy_root_fragment";
    /**
     * Tag of the tips fragment in the sheet container; replace() keeps at most one fragment there.
     */
    public static final String ARTICLE_FRAGMENT_TAG = "bottom_articles_fragment";

    private final String TAG = NappyTrackerActivity.class.getName();
    private Toolbar mToolbar;

    private CoordinatorLayout mRootLayout;
    private LinearLayout mBottomSheet;
    /**
     * Holds the sheet's expanded or collapsed state; the sheet's click listener toggles it and
     * onBackPressed collapses it.
     */
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * Toolbar save action, hidden until a fragment calls showHideSave; a tap forwards to
     * NappyAddEditFragment.saveData.
     */
    private TextView mSave;
    private ImageView mBack;

    /**
     * Runs only on a fresh start: after a recreation, the fragment manager restores the tips
     * fragment itself.
     */
    private void showBottomSheetFragment() {
        TrackerContentFragment trackerContentFragment = TrackerContentFragment.newInstance(2);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.bottom_sheet_fragment_container,
                trackerContentFragment, ARTICLE_FRAGMENT_TAG);
        fragmentTransaction.commit();
    }

    @Override
    public CoordinatorLayout getRootLayout() {
        // Fragments get this coordinator through SwitchFragmentListener to anchor snackbars, as
        // BabyProfileAdditionFrag does.
        return mRootLayout;
    }

    @Override
    public void onBackPressed() {
        // System back takes the same path as the toolbar back image, with the current fragment
        // asked first (isFromFragment false).
        onBackPressed(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nappy_tracker_activity);

        mRootLayout= findViewById(R.id.nappy_coordinator_root);

        mToolbar = findViewById(R.id.nappy_tracker_toolbar);
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));

        setSupportActionBar(mToolbar);
        // The title and the up arrow are turned off; the mBack image set up below handles going
        // back.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        mBottomSheet = findViewById(R.id.bottom_sheet);
        // BottomSheetBehavior.from throws unless the view is a child of a CoordinatorLayout and
        // has the bottom sheet behavior set in the layout.
        bottomSheetBehavior = BottomSheetBehavior.from(mBottomSheet);

        ImageView cancelImageView = findViewById(R.id.cancel_button);

        // A missing key reads as -1, so the tips show until the cancel button stores 0; any value
        // other than 0 leaves them visible.
        int showFeedingTip = ContentSharedPrefHelper.getInstance().getInt("SHOW_NAPPY_TIPS",-1);
        if(showFeedingTip == 0)
            mBottomSheet.setVisibility(View.GONE);

        // Tapping the sheet toggles it: expanded goes to collapsed, and any other state asks for
        // expanded.
        mBottomSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

                } else {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });

        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Only a full collapse hides the dim; onSlide shows it again as soon as the sheet
                // moves.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    findViewById(R.id.bg).setVisibility(View.GONE);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // The offset runs from 0 at collapsed to 1 at expanded, so the dim fades in with
                // the sheet; halfway open gives alpha 0.5.
                findViewById(R.id.bg).setVisibility(View.VISIBLE);
                findViewById(R.id.bg).setAlpha(slideOffset);
            }
        });

        findViewById(R.id.bg).setOnClickListener(view -> {
            // Intercepts clicks on the dimmed background
        });

        // Cancel dismisses the tips for good: it hides the sheet and the dim, has the dashboard
        // (if shown) restore its content icon, and stores 0 so onCreate and showHideTips keep the
        // tips hidden afterwards.
        cancelImageView.setOnClickListener(view -> {
            mBottomSheet.setVisibility(View.GONE);
            findViewById(R.id.bg).setVisibility(View.GONE);
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.nappy_content);

            if(fragment != null && fragment instanceof NappyDashboardFragment){
                NappyDashboardFragment feedingDashboardFragment = (NappyDashboardFragment) fragment;
                feedingDashboardFragment.toggleContentIcon(true);
            }

            ContentSharedPrefHelper.getInstance().putInt("SHOW_NAPPY_TIPS",0);
        });

        TextView heading_text = findViewById(R.id.heading_content);
        heading_text.setText(R.string.nappy_tips);

        mBack = findViewById(R.id.nappy_back);

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mSave = findViewById(R.id.nappy_save);
        mSave.setVisibility(View.GONE);
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while NorleRaUtil.isDialogVisible() reports true.
                if (NorleRaUtil.isDialogVisible()) {
                    return;
                }
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.nappy_content);
                // Only the add/edit form saves; on any other fragment the tap does nothing.
                if(fragment instanceof NappyAddEditFragment)
                    ((NappyAddEditFragment) fragment).saveData();
            }
        });

        // The dashboard is the root fragment and is not added to the back stack, so pressing back
        // on it leaves the activity.
        // An activity Android recreates (after a dark mode, language or font size change, which
        // the manifest doesn't keep it through as it does a turn, or when the app comes back
        // after Android ended its process) keeps the fragments Android restored: an open form stays.
        if (savedInstanceState == null) {
            switchFragment(NappyDashboardFragment.newInstance(), false);
            showBottomSheetFragment();
        }
    }

    @Override
    public void onSwitchFragemnt(Fragment fragment, boolean bAddToBackStack, String tag) {
        switchFragment(fragment, bAddToBackStack);
    }

    @Override
    public void showHideSave(int mode) {
        // mode is a View visibility constant, such as View.VISIBLE or View.GONE, applied unchanged
        // to the save button.
        mSave.setVisibility(mode);
    }

    @Override
    public void showHideTips(boolean isShow) {

        // Once the user has cancelled the tips (stored 0), fragments can't bring the sheet back;
        // otherwise isShow decides.
        int showFeedingTip = ContentSharedPrefHelper.getInstance().getInt("SHOW_NAPPY_TIPS",-1);
        if(showFeedingTip == 0)
            return;

        if(isShow)
            mBottomSheet.setVisibility(View.VISIBLE);
        else
            mBottomSheet.setVisibility(View.GONE);
    }

    /**
     * Every screen shares the R.id.nappy_content container and the NAPPY_ROOT_FRAGMENT tag.
     */
    public void switchFragment(Fragment newFragment, boolean bAddToBackStack) {
        NorleRaUtil.switchFragment(getSupportFragmentManager(), newFragment, NAPPY_ROOT_FRAGMENT, R.id.nappy_content, bAddToBackStack);
    }

    /**
     * With isFromFragment true, the fragment's OnBackPressed hook is skipped and the press goes
     * straight to popping or finishing. A fragment can therefore call this from its own back
     * handling without being asked again.
     */
    public void onBackPressed(boolean isFromFragment) {

        // A visible dim means the sheet is at least partly open; back then only collapses it and
        // leaves the fragment stack untouched.
        if (mBottomSheet != null && findViewById(R.id.bg).getVisibility() == View.VISIBLE) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

            return;
        }

        if(!isFromFragment) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.nappy_content);

            // The keyboard is closed before the form decides whether to consume the press.
            if (fragment instanceof NappyAddEditFragment) {
                ((NappyAddEditFragment) fragment).hideSoftKeyBoard();
            }
            if (fragment instanceof OnBackPressed) {
                // true means the fragment consumed the press, so neither pop nor finish runs.
                boolean isloaded = ((OnBackPressed) fragment).onBackPressed();
                if (isloaded) {
                    return;
                }
            }
        }

        // popBackStackImmediate pops synchronously. With an empty stack, where the dashboard is
        // showing, the default handling finishes the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            getSupportFragmentManager().popBackStackImmediate();
        } else {
            super.onBackPressed();
        }
    }
}
