/*
 * Keeps the unfiltered view of one location, replacing its stored snapshot wholesale on each
 * update.
 */
package com.firebase.client.core.view;

import com.firebase.client.Query;
import com.firebase.client.core.Constants;
import com.firebase.client.core.Context;
import com.firebase.client.snapshot.Node;

import java.util.List;

/**
 * Manages a single view with no query parameters.
 */
public class DefaultView extends View {

    public DefaultView(Query query, Node initialSnapshot, Context ctx) {
        super(query, initialSnapshot, ctx);
    }

    @Override
    public List<Change> applyChanges(Node node, List<Change> changes) {
        this.snapshot = node;

        // A VALUE change is appended only after the view is marked complete; a null list is
        // returned as null, though the snapshot is still replaced.
        if(complete) {
            if(changes != null) {
                changes.add(new Change(Constants.EventType.VALUE, node));
            }
        }

        return changes;
    }

}
