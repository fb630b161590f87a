/*
 * Carries one pending event: its type, the listener container that receives it, and, once filled
 * in through the setters, the snapshot and the preceding child name; the container turns the
 * record into a Runnable.
 */
package com.firebase.client.core.view;

import com.firebase.client.DataSnapshot;
import com.firebase.client.core.Constants;
import com.firebase.client.core.ListenerContainer;

public class EventData {

    public Constants.EventType eventType;
    public ListenerContainer eventListener;
    public DataSnapshot snapshot;
    public String prevName;

    public EventData(Constants.EventType eventType, ListenerContainer eventListener) {
        this.eventType = eventType;
        this.eventListener = eventListener;
    }

    public ListenerContainer getEventListener() {
        return this.eventListener;
    }

    /**
     * Builds the runnable by handing this record itself to the listener container, so the snapshot
     * and previous name are present only if the setters ran first.
     */
    public Runnable getEventRunner() {
        return this.eventListener.getEventRunner(this);
    }

    public Constants.EventType getEventType() {
        return this.eventType;
    }

    public String getPrevName() {
        return prevName;
    }

    public DataSnapshot getSnapshot() {
        return snapshot;
    }

    public void setPrevName(String name) {
        prevName = name;
    }

    public void setSnapshotNode(DataSnapshot snapshot) {
        this.snapshot = snapshot;
    }
}
