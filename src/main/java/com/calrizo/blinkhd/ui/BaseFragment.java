/*
 * Tracks whether the fragment's state has been saved since its last onStart or onResume. When the
 * host is MainActivity, it also copies that activity's offline flag once the activity is created.
 */
package com.calrizo.blinkhd.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    /**
     * This is true only between onSaveInstanceState and the next onStart or onResume.
     */
    public boolean savedInstanceStateDone = false;

    public boolean isSavedInstanceStateDone() {
        return savedInstanceStateDone;
    }

    /**
     * This stays false when the host activity is not MainActivity.
     */
    public boolean isOfflineMode;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof MainActivity)
            isOfflineMode = ((MainActivity) getActivity()).isOfflineMode();
    }

    @Override
    public void onResume() {
        super.onResume();
        savedInstanceStateDone = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        savedInstanceStateDone = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        savedInstanceStateDone = false;
    }
}
