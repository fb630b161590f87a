/*
 * Adapts a ChildEventListener to the listener-container interface. It claims every event type
 * except VALUE and turns each view Change into EventData holding a snapshot addressed at the
 * changed child. Listener callbacks are wrapped in Runnables, so whoever dispatches them decides
 * when and on which thread they run. Cancellation reaches onCancelled the same way.
 */
package com.firebase.client.core;

import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.Query;
import com.firebase.client.core.view.Change;
import com.firebase.client.core.view.EventData;

public class ChildListenerContainer extends ListenerContainer {
    public final ChildEventListener eventListener;

    public ChildListenerContainer(ChildEventListener listener) {
        eventListener = listener;
    }

    @Override
    public boolean respondsTo(Constants.EventType eventType) {
        // Everything other than VALUE is accepted, so CHILD_ADDED, CHILD_CHANGED, CHILD_MOVED and
        // CHILD_REMOVED all land here.
        return eventType != Constants.EventType.VALUE;
    }

    @Override
    public EventData createEvent(Change change, Query query) {
        // The reference is the query's path extended by the changed child's name, so for a query
        // at /users and child "bob" the listener gets a snapshot at /users/bob.
        Firebase ref = new Firebase(query.getRepo(), query.getPath().child(change.getChildName().asString()));
        EventData data = new EventData(change.getEventType(), this);
        data.setSnapshotNode(new DataSnapshot(ref, change.getSnapshotNode()));
        // The previous sibling name stays null when the change carries none.
        data.setPrevName(change.getPrevName() != null ? change.getPrevName().asString() : null);

        return data;
    }

    @Override
    public boolean equals(ListenerContainer listenerContainer) {
        if (listenerContainer instanceof ChildListenerContainer) {
            ChildListenerContainer container = (ChildListenerContainer) listenerContainer;
            // Two containers match only when both are child containers wrapping equal listeners.
            return container.eventListener.equals(this.eventListener);
        }
        return false;
    }

    @Override
    public Runnable getEventRunner(final EventData eventData) {
        return new Runnable() {
            public void run() {
                // The switch runs only when the returned Runnable runs, not when it is built.
                // CHILD_REMOVED passes no previous name, and any other type is ignored.
                switch (eventData.getEventType()) {
                    case CHILD_ADDED:
                        eventListener.onChildAdded(eventData.getSnapshot(), eventData.getPrevName());
                        break;
                    case CHILD_CHANGED:
                        eventListener.onChildChanged(eventData.getSnapshot(), eventData.getPrevName());
                        break;
                    case CHILD_MOVED:
                        eventListener.onChildMoved(eventData.getSnapshot(), eventData.getPrevName());
                        break;
                    case CHILD_REMOVED:
                        eventListener.onChildRemoved(eventData.getSnapshot());
                        break;
                    default:
                        // Do Nothing;
                }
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
        return "Child Event Listener";
    }
}
