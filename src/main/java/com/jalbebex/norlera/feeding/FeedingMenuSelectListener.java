/*
 * Callback for a menu click on a feeding record, with position and record.
 */
package com.jalbebex.norlera.feeding;

import com.jalbebex.framework.norlera.feedingtracker.FeedingData;

public interface FeedingMenuSelectListener {
    void onMenuClick(int position, FeedingData feedData);
}
