/*
 * Splash fragment that shows a rotating progress image while it is on screen; the rotation starts
 * when the view is created and is cancelled in onDestroy.
 */
package com.jalbebex.norlera.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.obbetia.carecam.R;

public class NorleRaSplashScreen extends Fragment {


    private ImageView mProgress;
    private Animation mProgressAnim;

    public static Fragment newInstance() {
        Fragment fragment = new NorleRaSplashScreen();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.baby_tracker_splash_screen, container, false);
        mProgress = view.findViewById(R.id.tracker_progress);
        // Loaded with the fragment's context, which is available here because onCreateView runs
        // after attach.
        mProgressAnim = AnimationUtils.loadAnimation(getContext(), R.anim.image_rotate);
        // Starts the rotation only when the animation resource has loaded.
        if(mProgressAnim != null){
            mProgress.startAnimation(mProgressAnim);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the rotation before the image reference is released.
        mProgressAnim.cancel();
        mProgress = null;
    }
}
