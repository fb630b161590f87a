/*
 * Shows a form for a baby's name, birth date and gender and saves it through the activity-scoped
 * BabyProfileViewModel. A save inserts a new profile or updates the one whose id is stored under
 * NorleRaUtil.SELECTED_PROFILE. In edit mode that profile is read once with RxJava off the main
 * thread and filled into the form, and the host's delete button is shown and wired to
 * deleteProfile. Insert, update and delete return LiveData observed on the view lifecycle; each
 * result ends in onSaved, which shows an error snackbar or leaves the screen. The host must
 * implement SwitchFragmentListener; NorleRaFragmentListener is optional and drives the delete
 * button and the refresh after a first profile.
 */
package com.jalbebex.norlera.profile;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.framework.norlera.babyprofile.model.local.BabyProfileData;
import com.jalbebex.framework.norlera.babyprofile.viewmodel.BabyProfileViewModel;
import com.jalbebex.framework.service.configuration.AppSDKConfiguration;
import com.jalbebex.norlera.dashboard.NorleRaFragmentListener;
import com.jalbebex.norlera.util.NorleRaUtil;
import com.jalbebex.norlera.util.SwitchFragmentListener;
import com.obbetia.carecam.R;
import com.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Creates a baby profile (name, birth date, gender) or edits / deletes the selected one, through
 * BabyProfileViewModel (stored locally and on the server). The first profile leads to the
 * dashboard; later ones go back to where the user came from.
 */
public class BabyProfileAdditionFrag extends Fragment {
    /**
     * Argument keys written by newInstance.
     */
    private static final String FIRST_PROFILE = "first_profile";
    private static final String EDIT_PROFILE = "edit_profile";
    private static final String FROM_NOTIFICATION = "from_notification";
    /** Birth dates are kept as dd-MM-yyyy, as NorleRaUtil.getBabyAgeNow reads them. */
    private static final String DOB_FORMAT = "dd-MM-yyyy";

    /**
     * The host activity, cast in onAttach; it supplies the root layout for snackbars.
     */
    private SwitchFragmentListener mSwitchFragmentListener;
    /**
     * Null when the host doesn't implement the interface. In that case no delete button is wired,
     * and every successful save pops the back stack.
     */
    private NorleRaFragmentListener mNorleRaFragmentListener;
    /**
     * Scoped to the activity, so it is shared with the activity's other fragments and outlives
     * this fragment's view.
     */
    private BabyProfileViewModel mBabyProfileViewModel;
    /**
     * Holds the edit-mode load; cleared in onDestroyView so a late result doesn't write into
     * discarded views.
     */
    private final CompositeDisposable mDisposable = new CompositeDisposable();
    private boolean mIsFirstProfile;
    private boolean mIsEdit;
    /**
     * The profile loaded in edit mode. It stays null until the load completes, and while it is
     * null saveProfile inserts a new profile instead of updating.
     */
    private BabyProfileData mEditProfile;
    private EditText mName;
    private TextView mDob;
    private RadioButton mBoy;
    private RadioButton mGirl;

    /**
     * The flags travel in the arguments Bundle, so they survive the fragment manager recreating
     * the fragment.
     */
    public static Fragment newInstance(boolean isFirstProfile, boolean isEdit, boolean isFromNotification) {
        Fragment fragment = new BabyProfileAdditionFrag();
        Bundle args = new Bundle();
        args.putBoolean(FIRST_PROFILE, isFirstProfile);
        args.putBoolean(EDIT_PROFILE, isEdit);
        args.putBoolean(FROM_NOTIFICATION, isFromNotification);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host doesn't implement SwitchFragmentListener.
        mSwitchFragmentListener = (SwitchFragmentListener) context;
        if (context instanceof NorleRaFragmentListener) {
            mNorleRaFragmentListener = (NorleRaFragmentListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments both flags stay false, which is a non-first new profile.
        if (args != null) {
            mIsFirstProfile = args.getBoolean(FIRST_PROFILE);
            mIsEdit = args.getBoolean(EDIT_PROFILE);
        }
        // getActivity() is set here because onCreate runs after onAttach.
        mBabyProfileViewModel = ViewModelProviders.of(getActivity()).get(BabyProfileViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.baby_profile_addition_fragment, container, false);
        mName = view.findViewById(R.id.profile_name);
        mDob = view.findViewById(R.id.profile_dob);
        mBoy = view.findViewById(R.id.profile_boy);
        mGirl = view.findViewById(R.id.profile_girl);
        Button save = view.findViewById(R.id.profile_save);
        mDob.setOnClickListener(v -> showDatePicker());
        save.setOnClickListener(v -> saveProfile());
        // The load starts after the views are found, because its callback writes into them.
        if (mIsEdit) {
            loadSelectedProfile();
        }
        return view;
    }

    private void loadSelectedProfile() {
        // A missing or empty selected id leaves the form blank.
        String selected = CommonUtils.getStringValue(BaseContext.getBaseContext(), NorleRaUtil.SELECTED_PROFILE);
        if (TextUtils.isEmpty(selected)) {
            return;
        }
        // take(1) stops after the first emission, so later changes to the stored profile don't
        // overwrite what the user is typing. subscribeOn(io) keeps the read off the main thread,
        // and observeOn brings the result back to fill the views.
        mDisposable.add(mBabyProfileViewModel.getBabyProfile(UUID.fromString(selected)).take(1)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(profile -> {
                    mEditProfile = profile;
                    mName.setText(profile.getName());
                    mDob.setText(profile.getDateOfBirth());
                    // Gender compares case-insensitively; a value matching neither constant leaves
                    // both buttons unchecked.
                    mBoy.setChecked(NorleRaUtil.BOY.equalsIgnoreCase(profile.getGender()));
                    mGirl.setChecked(NorleRaUtil.GIRL.equalsIgnoreCase(profile.getGender()));
                    if (mNorleRaFragmentListener != null) {
                        mNorleRaFragmentListener.showHideDelete(View.VISIBLE);
                        // The delete button is in the host's layout, not this fragment's view, so
                        // it is looked up through the activity.
                        View delete = getActivity() == null ? null : getActivity().findViewById(R.id.norlera_delete);
                        if (delete != null) {
                            delete.setOnClickListener(v -> deleteProfile());
                        }
                    }
                }, Throwable::printStackTrace));
    }

    private void showDatePicker() {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), (picker, year, month, day) -> {
            Calendar picked = Calendar.getInstance();
            // Months are zero-based in both the picker and Calendar.set, so they pass through
            // unchanged; month 2 with day 5 is written as 05-03-yyyy.
            picked.set(year, month, day);
            // Locale.US keeps the digits ASCII, so getBabyAgeNow can parse them whatever the
            // device language.
            mDob.setText(new SimpleDateFormat(DOB_FORMAT, Locale.US).format(picked.getTime()));
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        // A maximum of now rules out a future birth date.
        dialog.getDatePicker().setMaxDate(now.getTimeInMillis());
        dialog.show();
    }

    /**
     * A name and a birth date are required; otherwise the user is told and nothing is sent.
     */
    public void saveProfile() {
        String name = mName.getText().toString().trim();
        String dob = mDob.getText().toString().trim();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(dob)) {
            NorleRaUtil.showSnackBar(getActivity(), mSwitchFragmentListener.getRootLayout(), getString(R.string.profile_missing_details), null, null);
            return;
        }
        // With neither button checked, the baby is saved as a boy.
        String gender = mGirl.isChecked() ? NorleRaUtil.GIRL : NorleRaUtil.BOY;
        String apiKey = AppSDKConfiguration.getInstance(BaseContext.getBaseContext()).getAccessToken();
        // The country is sent only when a new profile is created; an update keeps the profile's
        // existing data apart from name, date and gender.
        String country = Locale.getDefault().getCountry();
        if (mIsEdit && mEditProfile != null) {
            mEditProfile.setName(name);
            mEditProfile.setDateOfBirth(dob);
            mEditProfile.setGender(gender);
            // A null result counts as a failure.
            mBabyProfileViewModel.update(apiKey, mEditProfile).observe(getViewLifecycleOwner(), ok -> onSaved(ok != null && ok));
        } else {
            // The observer treats a null profile as failure; otherwise the new profile's id and
            // user id are stored before onSaved.
            mBabyProfileViewModel.insert(apiKey, new BabyProfileData(dob, gender, name, country))
                    .observe(getViewLifecycleOwner(), profile -> {
                        // the baby just added becomes the selected one
                        if (profile != null) {
                            CommonUtils.setSettingValue(BaseContext.getBaseContext(), NorleRaUtil.SELECTED_PROFILE, profile.getBabyProfileId().toString());
                        }
                        // The user id is stored only when the response carries one.
                        if (profile != null && profile.getUserId() != null) {
                            CommonUtils.setSettingValue(BaseContext.getBaseContext(), NorleRaUtil.USER_ID_TRACKER, profile.getUserId().toString());
                        }
                        onSaved(profile != null);
                    });
        }
    }

    private void deleteProfile() {
        // Nothing happens until the edit profile has loaded.
        if (mEditProfile == null) {
            return;
        }
        String apiKey = AppSDKConfiguration.getInstance(BaseContext.getBaseContext()).getAccessToken();
        mBabyProfileViewModel.delete(apiKey, mEditProfile).observe(getViewLifecycleOwner(), ok -> onSaved(ok != null && ok));
    }

    /**
     * The shared end of insert, update and delete. On failure, the form stays open with a
     * snackbar. On success, the host's delete button is hidden. Then, for a first profile with a
     * NorleRaFragmentListener host, refreshData runs instead of popping back.
     */
    private void onSaved(boolean ok) {
        if (!ok) {
            NorleRaUtil.showSnackBar(getActivity(), mSwitchFragmentListener.getRootLayout(), getString(R.string.profile_save_error), null, null);
            return;
        }
        if (mNorleRaFragmentListener != null) {
            mNorleRaFragmentListener.showHideDelete(View.GONE);
            if (mIsFirstProfile) {
                mNorleRaFragmentListener.refreshData();
                return;
            }
        }
        // Skipped when the fragment is no longer attached.
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() disposes the pending load but leaves the container usable if the view is created
        // again.
        mDisposable.clear();
        // The delete button belongs to the host, so it is hidden when this screen's view goes
        // away.
        if (mNorleRaFragmentListener != null) {
            mNorleRaFragmentListener.showHideDelete(View.GONE);
        }
    }
}
