/*
 * Holds one page of growth measurements and the token that getGrowthDataForProfile takes to
 * request the following page; both fields start null.
 */
package com.jalbebex.framework.norlera.growthtracker;

import java.io.Serializable;
import java.util.List;

public class GrowthDataList implements Serializable {

    private List<GrowthData> growthDataList;
    private String nextToken;

    public List<GrowthData> getGrowthDataList() {
        return growthDataList;
    }

    public String getNextToken() {
        return nextToken;
    }

    public void setGrowthDataList(List<GrowthData> growthDataList) {
        this.growthDataList = growthDataList;
    }

    public void setNextToken(String nextToken) {
        this.nextToken = nextToken;
    }
}
