/*
 * Shows the screen reached once an email address is verified, with one button that hands control
 * to LaunchScreenActivity.startMainActivity. The consent and opt-in flags travel from newInstance
 * in the arguments bundle. They are copied into fields when the view is created and passed on
 * unchanged when the button is tapped.
 */
package com.obbefen.registration.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.obbetia.carecam.R;
import com.obbefen.registration.LaunchScreenActivity;

public class VerifiedEmailFragment extends Fragment implements OnClickListener {

    private static final String TAG = VerifiedEmailFragment.class.getSimpleName();

    private Context mContext;
    private static final String IS_OPT_IN = "is_opt_in";
    private static final String CONSENT = "consent";
    /**
     * Both flags stay false until onCreateView reads the arguments, and a missing key also reads
     * as false.
     */
    private boolean isOptIn = false;
    private boolean isConsentGiven = false;


    private void initialize(View w) {

        w.findViewById(R.id.take_in_button).setOnClickListener(this);

    }



    /**
     * The parameters come consent first, then opt-in, the same order onClick passes them on.
     */
    public static Fragment newInstance(boolean isConsent, boolean isOptIn) {
        VerifiedEmailFragment fragment = new VerifiedEmailFragment();
        Bundle args = new Bundle();
        args.putBoolean(IS_OPT_IN,isOptIn);
        args.putBoolean(CONSENT,isConsent);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }



    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.take_in_button:
                // A tap after detach is ignored, since mContext is then null.
                if(mContext != null)
                    ((LaunchScreenActivity) mContext).startMainActivity(isConsentGiven, isOptIn);
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.verify_email_completed, container, false);
        initialize(view);
        Bundle b = getArguments();
        if (b != null) {
            isConsentGiven = b.getBoolean(CONSENT);
            isOptIn = b.getBoolean(IS_OPT_IN);
        }

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Hides the soft keyboard every time the fragment starts.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

}
