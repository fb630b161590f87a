package com.jalbebex.norlera.util;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

/**
 * Implemented by the tracker activities: fragments ask them to show another fragment, and use
 * their root layout for snackbars.
 */
public interface SwitchFragmentListener {
    /**
     * With bAddToBackStack true, back returns to the current fragment.
     */
    void onSwitchFragemnt(Fragment fragment, boolean bAddToBackStack, String tag);

    CoordinatorLayout getRootLayout();
}
