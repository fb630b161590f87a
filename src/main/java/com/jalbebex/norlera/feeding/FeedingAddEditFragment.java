/*
 * Collects one feeding entry in a form and hands it to the activity-scoped FeedingViewModel to add
 * or update. newInstance stores the entry to edit, or null, in the arguments. onCreate reads it
 * back, and onCreateView fills the form from it or from defaults. The host activity must implement
 * SwitchFragmentListener and ModifyActionbar. The save action shows only while the fragment is
 * resumed, and a successful save pops the fragment off the back stack.
 */
package com.jalbebex.norlera.feeding;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.framework.norlera.feedingtracker.FeedingData;
import com.jalbebex.framework.norlera.feedingtracker.FeedingViewModel;
import com.jalbebex.norlera.growth.ModifyActionbar;
import com.jalbebex.norlera.util.NorleRaUtil;
import com.jalbebex.norlera.util.SwitchFragmentListener;
import com.obbetia.carecam.R;
import com.jalbebex.util.SharedPrefUtil;
import com.util.CommonUtils;

/**
 * Adds a feeding (breast with its side and duration, bottle with its milk and quantity, or solid
 * with its food) for the selected baby, or edits the one passed in; the activity's save action
 * calls saveData.
 */
public class FeedingAddEditFragment extends Fragment {
    /**
     * Argument key under which newInstance stores the entry to edit.
     */
    private static final String FEEDING_DATA = "feeding_data";

    private SwitchFragmentListener mSwitchFragmentListener;
    private ModifyActionbar mModifyActionbar;
    private FeedingViewModel mFeedingViewModel;
    /**
     * The entry being edited, or null when adding; it decides add versus update in saveData and
     * supplies the kept profile id and epoch.
     */
    private FeedingData mEditData;
    private RadioButton mBreast;
    private RadioButton mBottle;
    private RadioButton mSolid;
    private RadioButton mSideLeft;
    private RadioButton mSideRight;
    private RadioButton mSideBoth;
    private RadioButton mMilkFormula;
    private RadioButton mMilkBreast;
    private Spinner mFood;
    private EditText mQuantity;
    private EditText mDuration;
    private EditText mNotes;

    /**
     * Passing null gives an add form, because getSerializable then returns null and mEditData
     * stays null.
     */
    public static Fragment newInstance(FeedingData feedingData) {
        Fragment fragment = new FeedingAddEditFragment();
        Bundle args = new Bundle();
        args.putSerializable(FEEDING_DATA, feedingData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts throw ClassCastException if the host activity does not implement these
        // interfaces.
        mSwitchFragmentListener = (SwitchFragmentListener) context;
        mModifyActionbar = (ModifyActionbar) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mEditData = (FeedingData) getArguments().getSerializable(FEEDING_DATA);
        }
        // Scoped to the activity, so the dashboard and this form share one FeedingViewModel
        // instance.
        mFeedingViewModel = ViewModelProviders.of(getActivity()).get(FeedingViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_edit_feeding, container, false);
        mBreast = view.findViewById(R.id.feeding_type_breast);
        mBottle = view.findViewById(R.id.feeding_type_bottle);
        mSolid = view.findViewById(R.id.feeding_type_solid);
        mSideLeft = view.findViewById(R.id.feeding_side_left);
        mSideRight = view.findViewById(R.id.feeding_side_right);
        mSideBoth = view.findViewById(R.id.feeding_side_both);
        mMilkFormula = view.findViewById(R.id.feeding_milk_formula);
        mMilkBreast = view.findViewById(R.id.feeding_milk_breast);
        mFood = view.findViewById(R.id.feeding_food);
        // Defaults for the side and milk choices; in edit mode the lines below may switch them.
        mSideLeft.setChecked(true);
        mMilkFormula.setChecked(true);
        mQuantity = view.findViewById(R.id.feeding_quantity);
        mDuration = view.findViewById(R.id.feeding_duration_min);
        mNotes = view.findViewById(R.id.tracker_notes);
        if (mEditData != null) {
            mBreast.setChecked(NorleRaUtil.FoodType.Breast.toString().equalsIgnoreCase(mEditData.getType()));
            mBottle.setChecked(NorleRaUtil.FoodType.Bottle.toString().equalsIgnoreCase(mEditData.getType()));
            mSolid.setChecked(NorleRaUtil.FoodType.Solid.toString().equalsIgnoreCase(mEditData.getType()));
            // The sub-type is the side of a breast feed, the milk of a bottle feed, the food of a solid feed.
            String subType = mEditData.getSubType();
            mSideRight.setChecked(NorleRaUtil.BreastSide.Right.toString().equalsIgnoreCase(subType));
            mSideBoth.setChecked(NorleRaUtil.BreastSide.Both.toString().equalsIgnoreCase(subType));
            mMilkBreast.setChecked(NorleRaUtil.FoodSubType.BreastMilk.toString().equalsIgnoreCase(subType));
            // The food spinner is positioned only for solid feeds; other types leave it on its
            // first item.
            if (mSolid.isChecked()) {
                mFood.setSelection(NorleRaUtil.FoodSubType.toSolidFoodType(subType).ordinal());
            }
            // A quantity of zero shows as an empty field rather than "0".
            mQuantity.setText(mEditData.getQuantity() > 0 ? String.valueOf(mEditData.getQuantity()) : "");
            // A one-side breast feed keeps its time in leftTime or rightTime.
            int seconds = mEditData.getTotalTime() > 0 ? mEditData.getTotalTime() : mEditData.getLeftTime() + mEditData.getRightTime();
            // Shown in whole minutes, rounded down: 150 seconds shows as 2.
            mDuration.setText(seconds > 0 ? String.valueOf(seconds / 60) : "");
            mNotes.setText(mEditData.getNotes());
        } else {
            // A new entry starts as a breast feed.
            mBreast.setChecked(true);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause, so the save action shows only while this form is in front.
        mModifyActionbar.showHideSave(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        mModifyActionbar.showHideSave(View.GONE);
    }

    /**
     * A bottle feed needs a quantity above zero; the entry keeps its time when edited and takes the
     * current time (epoch seconds) when new.
     */
    public void saveData() {
        String type = mBottle.isChecked() ? NorleRaUtil.FoodType.Bottle.toString()
                : mSolid.isChecked() ? NorleRaUtil.FoodType.Solid.toString() : NorleRaUtil.FoodType.Breast.toString();
        // Empty or unparseable text reads as 0 through parse.
        float quantity = parse(mQuantity.getText().toString());
        // The cast drops any fraction, so "2.7" becomes 2 minutes.
        int minutes = (int) parse(mDuration.getText().toString());
        // Only bottle feeds are checked here; breast and solid feeds can be saved with a quantity
        // of 0.
        if (mBottle.isChecked() && quantity <= 0f) {
            NorleRaUtil.showSnackBar(getActivity(), true, mSwitchFragmentListener.getRootLayout(), getString(R.string.validation_quantity), null, null);
            return;
        }
        // An edit keeps its own baby, while a new entry goes to the baby selected in preferences;
        // with neither, the save stops below.
        String profileId = mEditData != null ? mEditData.getProfileId()
                : CommonUtils.getStringValue(BaseContext.getBaseContext(), NorleRaUtil.SELECTED_PROFILE);
        if (TextUtils.isEmpty(profileId)) {
            NorleRaUtil.showSnackBar(getActivity(), true, mSwitchFragmentListener.getRootLayout(), getString(R.string.feeding_error_msg), null, null);
            return;
        }
        int epoch = mEditData != null ? mEditData.getEpochValue() : (int) (System.currentTimeMillis() / 1000L);
        String notes = mNotes.getText().toString().trim();
        // A breast feed's sub-type is its side, with the time in leftTime or rightTime (totalTime
        // for Both); a bottle feed's is its milk; a solid feed's is its food.
        String subType;
        if (mBreast.isChecked()) {
            subType = (mSideLeft.isChecked() ? NorleRaUtil.BreastSide.Left
                    : mSideRight.isChecked() ? NorleRaUtil.BreastSide.Right : NorleRaUtil.BreastSide.Both).toString();
        } else if (mBottle.isChecked()) {
            subType = (mMilkBreast.isChecked() ? NorleRaUtil.FoodSubType.BreastMilk : NorleRaUtil.FoodSubType.FormulaMilk).toString();
        } else {
            // The spinner position is used directly as an index into FoodSubType.values().
            subType = NorleRaUtil.FoodSubType.values()[mFood.getSelectedItemPosition()].toString();
        }
        // For a one-side feed of 15 minutes on the right, totalTime is 0, leftTime 0 and rightTime
        // 900; Both, bottle and solid feeds put minutes * 60 into totalTime instead.
        boolean oneSide = mBreast.isChecked() && !mSideBoth.isChecked();
        // the quantity is kept in ounces (a metric one converted from ml, as pumping does)
        FeedingData data = new FeedingData(epoch, profileId, type, subType, NorleRaUtil.unitConversionVolume(quantity), oneSide ? 0 : minutes * 60,
                oneSide && mSideLeft.isChecked() ? minutes * 60 : 0, oneSide && mSideRight.isChecked() ? minutes * 60 : 0,
                null, TextUtils.isEmpty(notes) ? null : notes);
        // Done before the asynchronous save, while this fragment still has its view.
        hideSoftKeyBoard();
        if (mEditData == null) {
            // Only a newly added entry sets this flag; edits leave it as it was.
            SharedPrefUtil.getInstance().putBoolean("enable_feeding_feedback", true);
        }
        (mEditData != null ? mFeedingViewModel.updateFeedingItem(data) : mFeedingViewModel.addFeedingItem(data))
                .observe(getViewLifecycleOwner(), saved -> {
                    // A null result counts as a failure, just like false.
                    boolean ok = saved != null && saved;
                    NorleRaUtil.showSnackBar(getActivity(), !ok, mSwitchFragmentListener.getRootLayout(),
                            getString(ok ? R.string.feeding_success_msg : R.string.feeding_error_msg), null, null);
                    // The activity may be gone by the time the result arrives, and then the pop is
                    // skipped.
                    if (ok && getActivity() != null) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                });
    }

    /**
     * Empty, blank or non-numeric text gives 0 instead of throwing, because trim can leave an
     * empty string that parseFloat rejects.
     */
    private static float parse(String text) {
        try {
            return TextUtils.isEmpty(text) ? 0f : Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /**
     * Does nothing when the fragment has no activity or no view.
     */
    public void hideSoftKeyBoard() {
        if (getActivity() != null && getView() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            }
        }
    }
}
