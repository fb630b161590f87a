/*
 * Adapts a ValueEventListener to the listener-container interface. It responds only to VALUE
 * events and wraps the whole node at the query's path in a snapshot. The listener's onDataChange
 * and onCancelled calls are handed back as Runnables for a dispatcher to run later.
 */
package com.firebase.client.core;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.Query;
import com.firebase.client.ValueEventListener;
import com.firebase.client.core.view.Change;
import com.firebase.client.core.view.EventData;

public class ValueListenerContainer extends ListenerContainer {

    public final ValueEventListener eventListener;

    public ValueListenerContainer(ValueEventListener listener) {
        this.eventListener = listener;
    }

    @Override
    public boolean respondsTo(Constants.EventType eventType) {
        // This is the exact opposite of the child container's filter, so each event type is
        // claimed by exactly one of the two.
        return eventType == Constants.EventType.VALUE;
    }

    @Override
    public EventData createEvent(Change change, Query query) {
        // The reference is the query's own path rather than a child's, since the snapshot covers
        // the whole queried location. No previous name is set.
        Firebase ref = new Firebase(query.getRepo(), query.getPath());
        EventData data = new EventData(Constants.EventType.VALUE, this);
        data.setSnapshotNode(new DataSnapshot(ref, change.getSnapshotNode()));
        return data;
    }

    @Override
    public boolean equals(ListenerContainer listenerContainer) {
        // Equal only to another value container wrapping an equal listener.
        if (listenerContainer instanceof ValueListenerContainer) {
            ValueListenerContainer container = (ValueListenerContainer) listenerContainer;
            return container.eventListener.equals(this.eventListener);
        }
        return false;
    }

    @Override
    public Runnable getEventRunner(final EventData eventData) {
        return new Runnable() {
            public void run() {
                // The listener is called only when the returned Runnable runs.
                eventListener.onDataChange(eventData.getSnapshot());
            }
        };
    }

    @Override
    public Runnable getCancelEventRunner(final FirebaseError error) {
        return new Runnable() {
            public void run() {
                eventListener.onCancelled(error);
            }
        };
    }

    @Override
    public String toString() {
        return "Value Event Listener";
    }
}
