/*
 * Value holder for one page of event query results: a page count, an event total and a list of
 * EventResponse objects, each settable after construction. The fields are stored as given, with no
 * check tying the total or the page count to the list size.
 */
package com.jalbebex.ui;

import com.jalbebex.framework.service.cloudclient.device.pojo.response.EventResponse;

import java.util.ArrayList;

public class EventDetail {

    private int mTotalPages;
    private int mTotalEvents;
    private ArrayList<EventResponse> mEvents;

    /**
     * Keeps the caller's list reference, so later changes to that list show through getEvents.
     */
    public EventDetail(int mTotalPages, int mTotalEvents, ArrayList<EventResponse> mEvents) {
        this.mTotalPages = mTotalPages;
        this.mTotalEvents = mTotalEvents;
        this.mEvents = mEvents;
    }

    public ArrayList<EventResponse> getEvents() {
        return mEvents;
    }

    public int getTotalEvents() {
        return mTotalEvents;
    }

    public int getTotalPages() {
        return mTotalPages;
    }

    public void setEvents(ArrayList<EventResponse> mEvents) {
        this.mEvents = mEvents;
    }

    public void setTotalEvents(int mTotalEvents) {
        this.mTotalEvents = mTotalEvents;
    }

    public void setTotalPages(int mTotalPages) {
        this.mTotalPages = mTotalPages;
    }
}
