/*
 * Settings screen for the baby tracker, with edit-profile and add-profile links and a
 * standard/metric unit toggle. The toggle takes its start state from the unit_pref shared
 * preference. On each change it writes the unit preferences locally and sends them through the
 * activity-scoped BabyProfileViewModel. Each onResume reloads the profile id list, whose size
 * gates the add-profile link, and the subscription is held in a CompositeDisposable that onDestroy
 * disposes. The host activity must implement SwitchFragmentListener and NorleRaFragmentListener,
 * which carry navigation, snackbars and the toolbar tag.
 */
package com.jalbebex.norlera.dashboard;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.obbetia.carecam.R;
import com.jalbebex.HubbleApplication;
import com.jalbebex.norlera.profile.BabyProfileAdditionFrag;
import com.jalbebex.norlera.util.NorleRaUtil;
import com.jalbebex.norlera.util.OnBackPressed;
import com.jalbebex.norlera.util.SwitchFragmentListener;
import com.jalbebex.framework.norlera.babyprofile.model.remote.MeasurementUnit.MeasurementKeyValue;
import com.jalbebex.framework.norlera.babyprofile.viewmodel.BabyProfileViewModel;
import com.jalbebex.framework.common.util.SDKSharedPreferenceHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class NorleRaSettingsFragment extends Fragment implements OnBackPressed {


    private static final String TAG = NorleRaSettingsFragment.class.getName();
    private TextView mEditProfile;
    private TextView mAddProfile;
    private Context mContext;
    private SwitchFragmentListener mSwitchFragmentListener;
    private Toolbar mToolbar;
    private RadioButton mStandard;
    private RadioButton mMetric;
    /**
     * Number of profiles from the last load; it stays 0 until the first result from onResume
     * arrives, so adding is allowed until then.
     */
    private int mProfileSize = 0;
    /**
     * Holds the profile-list subscription so that onDestroy can dispose it.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private BabyProfileViewModel mBabyProfileViewModel;
    private NorleRaFragmentListener mNorleRaFragmentListener;


    public static Fragment newInstance() {
        Fragment fragment = new NorleRaSettingsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts throw ClassCastException unless the host activity implements
        // SwitchFragmentListener and NorleRaFragmentListener.
        mSwitchFragmentListener = (SwitchFragmentListener) context;
        mNorleRaFragmentListener = ((NorleRaFragmentListener) context);
        mContext = context;
    }

    //region Override Methods
    @Override
    public boolean onBackPressed() {
        // Back clears the back stack and then goes to the dashboard, and returning true marks the
        // press as handled.
        mNorleRaFragmentListener.clearBackStack();
        mNorleRaFragmentListener.switchToDashBoardFragment();
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so this fragment shares one view model instance with other
        // fragments of the same activity.
        mBabyProfileViewModel = ViewModelProviders.of(getActivity()).get(BabyProfileViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.baby_tracker_settings_fragment, container, false);

        mEditProfile = view.findViewById(R.id.tracker_edit_profile);
        mAddProfile = view.findViewById(R.id.tracker_add_profile);

        //Toggle
        mStandard = view.findViewById(R.id.ms_standard);
        mMetric = view.findViewById(R.id.ms_metric);

        // Falls back to "standard" when no preference has been saved.
        String unitPrefernece = SDKSharedPreferenceHelper.getInstance().getString("unit_pref", "standard");


        // Any value other than "standard" (case ignored) selects metric, including an unknown
        // stored value.
        if (unitPrefernece.equalsIgnoreCase("standard")) {
            // The initial check is set before the change listeners are attached below, so
            // restoring the state neither rewrites preferences nor calls the view model.
            mStandard.setChecked(true);
        } else {
            mMetric.setChecked(true);
        }

        mEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pushes the profile form with the edit_profile tag; the three boolean flags
                // select its mode inside BabyProfileAdditionFrag.
                mSwitchFragmentListener.onSwitchFragemnt(BabyProfileAdditionFrag.newInstance(false, true, false), true, getString(R.string.edit_profile));
            }
        });


        mAddProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Three or more profiles block adding: with mProfileSize 3 the snackbar is shown,
                // and with 2 the creation form opens.
                if (mProfileSize > 2) {
                    NorleRaUtil.showSnackBar(mContext, mSwitchFragmentListener.getRootLayout(), getString(R.string.profile_addition_validate_msg), null, null);
                } else{
                    mSwitchFragmentListener.onSwitchFragemnt(BabyProfileAdditionFrag.newInstance(false, false,false), true,getString(R.string.create_profile_tag));
                }
            }
        });

        mStandard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the button that becomes checked acts, so the unchecked event of the other
                // button writes nothing.
                if (isChecked) {
                    // Stores the choice along with per-quantity units: lb for weight, oz for
                    // volume and in for length.
                    SDKSharedPreferenceHelper.getInstance().putString("unit_pref", "standard");

                    SDKSharedPreferenceHelper.getInstance().putString("Weight", "lb");
                    SDKSharedPreferenceHelper.getInstance().putString("Volume", "oz");
                    SDKSharedPreferenceHelper.getInstance().putString("Length", "in");

                    // Sends the same three units through the view model, together with the portal
                    // token read from app config.
                    MeasurementKeyValue measurementKeyValue = new MeasurementKeyValue("lb", "oz", "in");
                    String portalToken = HubbleApplication.AppConfig.getString("string_PortalToken", "");
                    mBabyProfileViewModel.insertMeasurementPref(portalToken, measurementKeyValue);

                }

            }
        });
        mMetric.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Metric mirror of the standard branch: kg, ml and cm are stored and sent in
                    // the same order.
                    SDKSharedPreferenceHelper.getInstance().putString("unit_pref", "metric");

                    SDKSharedPreferenceHelper.getInstance().putString("Weight", "kg");
                    SDKSharedPreferenceHelper.getInstance().putString("Volume", "ml");
                    SDKSharedPreferenceHelper.getInstance().putString("Length", "cm");

                    MeasurementKeyValue measurementKeyValue = new MeasurementKeyValue("kg", "ml", "cm");
                    String portalToken = HubbleApplication.AppConfig.getString("string_PortalToken", "");
                    mBabyProfileViewModel.insertMeasurementPref(portalToken, measurementKeyValue);
                }
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext = null;
        // Disposing the composite cancels a profile load still in flight, so its callback no
        // longer touches the views; a disposed CompositeDisposable also disposes anything added to
        // it later.
        mCompositeDisposable.dispose();
    }

    @Override
    public void onResume() {
        super.onResume();
        mNorleRaFragmentListener.setToolbarTag(getString(R.string.settings));
        // Runs on every return to the screen, so the profile count and the add-link color reflect
        // profiles added or removed elsewhere.
        getAllBabyProfileId();
        HubbleApplication.getAnalyticsManager().trackScreen(getActivity(), "Baby Tracker Setting");
    }

    //endregion

    //region Private methods
    private void getAllBabyProfileId() {
        // Loads on an io thread and delivers on the main thread, which the callback needs because
        // it changes view colors.
        Disposable disposable = mBabyProfileViewModel.getAllProfileIdName().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(babyProfileIdList -> {
                    mProfileSize = babyProfileIdList.size();
                    // Gray marks the limit as reached, matching the >2 check in the add-profile
                    // click; otherwise the link shows the primary blue.
                    if (babyProfileIdList.size() > 2) {
                        mAddProfile.setTextColor(getResources().getColor(R.color.text_gray));
                    } else {
                        mAddProfile.setTextColor(getResources().getColor(R.color.colorBluePrimaryDark));
                    }
                }, throwable -> {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Error:").append(throwable.getMessage());
                });
        mCompositeDisposable.add(disposable);

    }
    //endregion
}
