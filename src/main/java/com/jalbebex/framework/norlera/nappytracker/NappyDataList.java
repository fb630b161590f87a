/*
 * Carries one page of nappy records together with the token that requests the next page. It is the
 * item type emitted by the repository's paged Observable read, and it is Serializable so it can be
 * stored or passed as a whole.
 */
package com.jalbebex.framework.norlera.nappytracker;

import java.io.Serializable;
import java.util.List;

public class NappyDataList implements Serializable {

    private List<NappyData> mNappyDataList;
    private String mNextToken;

    public List<NappyData> getNappyDataList() {
        return mNappyDataList;
    }

    public String getNextToken() {
        return mNextToken;
    }

    public void setNappyDataList(List<NappyData> nappyDataList) {
        mNappyDataList = nappyDataList;
    }

    public void setNextToken(String nextToken) {
        this.mNextToken = nextToken;
    }
}
