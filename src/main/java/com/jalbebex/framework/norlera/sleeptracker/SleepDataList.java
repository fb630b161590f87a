/*
 * One page of SleepData results, carried with nextToken, which is the value getSleepDataForProfile
 * accepts as its nextToken argument.
 */
package com.jalbebex.framework.norlera.sleeptracker;

import java.io.Serializable;
import java.util.List;

public class SleepDataList implements Serializable {

    private List<SleepData> mSleepDataList;
    private String nextToken;

    public String getNextToken() {
        return nextToken;
    }

    public List<SleepData> getSleepTrackerDataList() {
        return mSleepDataList;
    }

    public void setNextToken(String nextToken) {
        this.nextToken = nextToken;
    }

    public void setSleepTrackerDataList(List<SleepData> mSleepDataList) {
        this.mSleepDataList = mSleepDataList;
    }
}
