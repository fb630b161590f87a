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
import com.util.CommonUtils;

/**
 * Adds a feeding (breast with a duration, bottle with a quantity, or solid food) for the selected
 * baby, or edits the one passed in; the activity's save action calls saveData.
 */
public class FeedingAddEditFragment extends Fragment {
    private static final String FEEDING_DATA = "feeding_data";

    private SwitchFragmentListener mSwitchFragmentListener;
    private ModifyActionbar mModifyActionbar;
    private FeedingViewModel mFeedingViewModel;
    private FeedingData mEditData;
    private RadioButton mBreast;
    private RadioButton mBottle;
    private RadioButton mSolid;
    private EditText mQuantity;
    private EditText mDuration;
    private EditText mNotes;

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
        mSwitchFragmentListener = (SwitchFragmentListener) context;
        mModifyActionbar = (ModifyActionbar) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mEditData = (FeedingData) getArguments().getSerializable(FEEDING_DATA);
        }
        mFeedingViewModel = ViewModelProviders.of(getActivity()).get(FeedingViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_edit_feeding, container, false);
        mBreast = view.findViewById(R.id.feeding_type_breast);
        mBottle = view.findViewById(R.id.feeding_type_bottle);
        mSolid = view.findViewById(R.id.feeding_type_solid);
        mQuantity = view.findViewById(R.id.feeding_quantity);
        mDuration = view.findViewById(R.id.feeding_duration_min);
        mNotes = view.findViewById(R.id.tracker_notes);
        if (mEditData != null) {
            mBreast.setChecked(NorleRaUtil.FoodType.Breast.toString().equalsIgnoreCase(mEditData.getType()));
            mBottle.setChecked(NorleRaUtil.FoodType.Bottle.toString().equalsIgnoreCase(mEditData.getType()));
            mSolid.setChecked(NorleRaUtil.FoodType.Solid.toString().equalsIgnoreCase(mEditData.getType()));
            mQuantity.setText(mEditData.getQuantity() > 0 ? String.valueOf(mEditData.getQuantity()) : "");
            mDuration.setText(mEditData.getTotalTime() > 0 ? String.valueOf(mEditData.getTotalTime() / 60) : "");
            mNotes.setText(mEditData.getNotes());
        } else {
            mBreast.setChecked(true);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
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
        float quantity = parse(mQuantity.getText().toString());
        int minutes = (int) parse(mDuration.getText().toString());
        if (mBottle.isChecked() && quantity <= 0f) {
            NorleRaUtil.showSnackBar(getActivity(), true, mSwitchFragmentListener.getRootLayout(), getString(R.string.validation_quantity), null, null);
            return;
        }
        String profileId = mEditData != null ? mEditData.getProfileId()
                : CommonUtils.getStringValue(BaseContext.getBaseContext(), NorleRaUtil.SELECTED_PROFILE);
        if (TextUtils.isEmpty(profileId)) {
            NorleRaUtil.showSnackBar(getActivity(), true, mSwitchFragmentListener.getRootLayout(), getString(R.string.feeding_error_msg), null, null);
            return;
        }
        int epoch = mEditData != null ? mEditData.getEpochValue() : (int) (System.currentTimeMillis() / 1000L);
        String notes = mNotes.getText().toString().trim();
        FeedingData data = new FeedingData(epoch, profileId, type, mBreast.isChecked() ? NorleRaUtil.FoodSubType.BreastMilk.toString() : null,
                quantity, minutes * 60, 0, 0, null, TextUtils.isEmpty(notes) ? null : notes);
        hideSoftKeyBoard();
        (mEditData != null ? mFeedingViewModel.updateFeedingItem(data) : mFeedingViewModel.addFeedingItem(data))
                .observe(getViewLifecycleOwner(), saved -> {
                    boolean ok = saved != null && saved;
                    NorleRaUtil.showSnackBar(getActivity(), !ok, mSwitchFragmentListener.getRootLayout(),
                            getString(ok ? R.string.feeding_success_msg : R.string.feeding_error_msg), null, null);
                    if (ok && getActivity() != null) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                });
    }

    private static float parse(String text) {
        try {
            return TextUtils.isEmpty(text) ? 0f : Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public void hideSoftKeyBoard() {
        if (getActivity() != null && getView() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            }
        }
    }
}
