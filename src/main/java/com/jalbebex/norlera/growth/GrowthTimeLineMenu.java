/*
 * Callback for timeline row actions: the adapter passes 0 for edit, 1 for delete.
 */
package com.jalbebex.norlera.growth;

import com.jalbebex.framework.norlera.growthtracker.GrowthData;

public interface GrowthTimeLineMenu {
    public void onMenuClick(int position, GrowthData growthData);
}
