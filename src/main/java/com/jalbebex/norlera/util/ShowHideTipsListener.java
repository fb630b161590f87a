package com.jalbebex.norlera.util;

/**
 * Implemented by the tracker activities that hold a tips bottom sheet.
 */
public interface ShowHideTipsListener {
    /**
     * PumpingTrackerActivity ignores this once its tips were dismissed.
     */
    void showHideTips(boolean isShow);
}
