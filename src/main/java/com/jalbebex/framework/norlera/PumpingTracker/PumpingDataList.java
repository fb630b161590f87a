/*
 * Carries one page of pumping records together with the token that the repository's paged query
 * returns for fetching the next page.
 */
package com.jalbebex.framework.norlera.PumpingTracker;

import java.io.Serializable;
import java.util.List;

public class PumpingDataList implements Serializable {

    /**
     * Both fields stay null until their setters are called, as no constructor fills them.
     */
    private String mNextToken;
    private List<PumpingData> mPumpingList;

    public String getNextToken() {
        return mNextToken;
    }

    public List<PumpingData> getPumpingList() {
        return mPumpingList;
    }

    public void setNextToken(String nextToken) {
        this.mNextToken = nextToken;
    }

    public void setPumpingList(List<PumpingData> pumpingList) {
        this.mPumpingList = pumpingList;
    }
}
