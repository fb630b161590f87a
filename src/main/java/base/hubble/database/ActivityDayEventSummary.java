/*
 * Stores one day's activity summary for a device as an ActiveAndroid row. The row holds a summary
 * date, the peak time of high activity, the total times of high and low activity, and the start
 * and end of the longest low-activity span. There are no setters, so values come from the full
 * constructor, from direct field access or from rows loaded by the framework.
 */
package base.hubble.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;
import java.util.Date;

@Table(name = "ActivityDayEventSummary")
public class ActivityDayEventSummary extends Model implements Serializable {
    @Column(name = "udid")
    public String mDeviceRegId;

    @Column(name = "summary_date")
    public Date mTime;

    @Column(name = "high_active_peak_time")
    public Date mHighActivePeakTime;

    @Column(name = "high_active_total_time")
    public long mHighActiveTotalTime;

    @Column(name = "longest_low_active_from")
    public Date mLongestLowActiveFrom;

    @Column(name = "longest_low_active_to")
    public Date mLongestLowActiveTo;

    @Column(name = "low_active_total_time")
    public long mLowActiveTotalTime;

    public ActivityDayEventSummary() {
    }

    public String getDeviceRegId() {
        return mDeviceRegId;
    }

    public Date getHighActivePeakTime() {
        return mHighActivePeakTime;
    }

    public long getHighActiveTotalTime() {
        return mHighActiveTotalTime;
    }

    public Date getLongestLowActiveFrom() {
        return mLongestLowActiveFrom;
    }

    public Date getLongestLowActiveTo() {
        return mLongestLowActiveTo;
    }

    public long getLowActiveTotalTime() {
        return mLowActiveTotalTime;
    }

    /**
     * Returns the summary_date column, which is held in the field mTime.
     */
    public Date getSyncDate() {
        return mTime;
    }

    /**
     * The low-activity total comes before the longest-span dates here. Swapping the two long
     * arguments would compile but store each total in the other's column.
     */
    public ActivityDayEventSummary(String deviceRegId, Date syncDate, Date highActivePeakTime, long highActiveTotalTime,
                                   long lowActiveTotalTime,
                                   Date longestLowActiveFrom, Date longestLowActiveTo) {
        mDeviceRegId = deviceRegId;
        mTime        = syncDate;

        mHighActivePeakTime      = highActivePeakTime;
        mHighActiveTotalTime     = highActiveTotalTime;
        mLongestLowActiveFrom    = longestLowActiveFrom;
        mLongestLowActiveTo      = longestLowActiveTo;
        mLowActiveTotalTime      = lowActiveTotalTime;
    }

}
