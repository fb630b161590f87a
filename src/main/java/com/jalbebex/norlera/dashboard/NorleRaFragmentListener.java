/*
 * Callbacks a host implements so fragments can request navigation, back-stack clearing, delete
 * visibility, the toolbar tag and a data refresh.
 */
package com.jalbebex.norlera.dashboard;

public interface NorleRaFragmentListener {
    void switchToDashBoardFragment();

    void clearBackStack();

    void showHideDelete(int visibility);

    void setToolbarTag(String tag);

    void refreshData();

}
