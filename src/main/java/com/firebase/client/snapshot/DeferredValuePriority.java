/*
 * A priority that holds a map as a value still to be resolved. It ranks equal to any other
 * deferred priority and after every other kind.
 */
package com.firebase.client.snapshot;

import java.util.Map;

public class DeferredValuePriority implements NodePriority {
    public final Map<Object, Object> value;

    public DeferredValuePriority(Map<Object, Object> value) {
        this.value = value;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public int compareTo(NodePriority nodePriority) {
        // Any two deferred priorities compare as 0 without looking at their maps, while equals
        // does compare the maps.
        if (nodePriority instanceof DeferredValuePriority) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public String getHash() {
        // The hash includes the map's toString() output.
        return "deferredValue:" + this.value;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DeferredValuePriority)) {
            return false;
        } else if (obj == this) {
            return true;
        } else {
            return this.value.equals(((DeferredValuePriority) obj).value);
        }
    }
}
