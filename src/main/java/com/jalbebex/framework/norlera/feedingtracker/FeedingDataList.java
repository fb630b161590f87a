/*
 * Carries one page of feeding entries together with the token for requesting the next page, as
 * returned by getFeedingDataForProfile.
 */
package com.jalbebex.framework.norlera.feedingtracker;

import java.io.Serializable;
import java.util.List;

public class FeedingDataList implements Serializable {

    private List<FeedingData> mFeedingDataList;
    /**
     * Passed back as the nextToken argument of the following page request; null until set.
     */
    private String mNextToken;

    public List<FeedingData> getFeedingDataList() {
        return mFeedingDataList;
    }

    public String getNextToken() {
        return mNextToken;
    }

    public void setFeedingDataList(List<FeedingData> feedingDataList) {
        this.mFeedingDataList = feedingDataList;
    }

    public void setNextToken(String nextToken) {
        this.mNextToken = nextToken;
    }
}
