/*
 * Shows the entry screen for adding a baby profile, or an error message in its place. newInstance
 * stores the error flag in the arguments, onCreate reads it back, and onCreateView chooses which
 * of the two views to show. The add button asks the hosting activity, cast in onAttach, to switch
 * to the profile-creation fragment.
 */
package com.jalbebex.norlera.profile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obbetia.carecam.R;
import com.jalbebex.norlera.util.SwitchFragmentListener;
import com.jalbebex.framework.norlera.TrackerUtil;

public class BabyAddProfileLaunchFrag extends Fragment {

    /**
     * Argument key for the error flag, written in newInstance and read back in onCreate.
     */
    private static final String ERROR = "ERROR";
    private boolean mIsError = false;
    private SwitchFragmentListener mSwitchFragmentListener;
    private TextView mInternetError;
    private LinearLayout mLaunchLL;

    public static Fragment newInstance(boolean error) {
        Fragment addProfile = new BabyAddProfileLaunchFrag();
        Bundle args = new Bundle();
        args.putBoolean(ERROR, error);
        addProfile.setArguments(args);
        return addProfile;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement SwitchFragmentListener, or this cast throws ClassCastException
        // on attach.
        mSwitchFragmentListener = (SwitchFragmentListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A missing key yields false, so the normal launch view shows.
            mIsError = args.getBoolean(ERROR);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_baby_profile_launch_screen, container, false);
        mInternetError = view.findViewById(R.id.internet_off_text);
        mLaunchLL = view.findViewById(R.id.launch_ll);

        if (mIsError) {
            mInternetError.setVisibility(View.VISIBLE);
            // With no network the no-network text is shown; otherwise the error is reported as a
            // failed profile load.
            if (!TrackerUtil.isInternetAvailable())
                mInternetError.setText(getString(R.string.dialog_no_network_enabled));
            else
                mInternetError.setText(getString(R.string.tracker_profile_load_error));
            mLaunchLL.setVisibility(View.GONE);
        }else {
            mInternetError.setVisibility(View.GONE);
            mLaunchLL.setVisibility(View.VISIBLE);
        }

        Button addProfile = view.findViewById(R.id.add_baby_profile);
        addProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes a new BabyProfileAdditionFrag built with true, false, false, plus true
                // and the create_profile_tag string; the listener and that fragment decide what
                // these flags mean.
                mSwitchFragmentListener.onSwitchFragemnt(BabyProfileAdditionFrag.newInstance(true,false,false),true,getString(R.string.create_profile_tag));
            }
        });
        return view;
    }
}
