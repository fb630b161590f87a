/*
 * A string priority. Strings rank after null and numeric priorities, before deferred ones, and
 * lexicographically among each other.
 */
package com.firebase.client.snapshot;

public class StringPriority implements NodePriority {
    public final String value;

    public StringPriority(String value) {
        this.value = value;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    /**
     * Together with the other priority classes, this gives the overall order null < number <
     * string < deferred.
     */
    @Override
    public int compareTo(NodePriority o) {
        if (o instanceof StringPriority) {
            // String.compareTo compares UTF-16 code units, so uppercase letters sort before
            // lowercase ones.
            return this.value.compareTo(((StringPriority) o).value);
        } else if (o instanceof DeferredValuePriority) {
            // A DeferredValuePriority sorts after strings.
            return -1;
        } else {
            // Any other non-string priority sorts before strings.
            return 1;
        }
    }

    @Override
    public String getHash() {
        return "string:" + this.value;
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
        if (!(obj instanceof StringPriority)) {
            return false;
        } else if (obj == this) {
            return true;
        } else {
            return this.value.equals(((StringPriority) obj).value);
        }
    }
}
