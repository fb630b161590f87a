/*
 * Callback for a menu tap on a listed pumping record, passing its position.
 */
package com.jalbebex.norlera.pumping;

import com.jalbebex.framework.norlera.PumpingTracker.PumpingData;

public interface PumpingMenuSelectListener {
    void onMenuClick(int position, PumpingData pumpingData);
}
