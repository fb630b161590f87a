/*
 * A numeric priority. It sorts after the null priority, before string and deferred priorities, and
 * numerically among other numbers.
 */
package com.firebase.client.snapshot;

import com.firebase.client.utilities.Utilities;

public class DoublePriority implements NodePriority {
    public final double value;

    /**
     * The Double argument is unboxed here, so passing null throws a NullPointerException.
     */
    public DoublePriority(Double value) {
        this.value = value;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public int compareTo(NodePriority other) {
        if (other.isNull()) {
            return 1;
        } else if (other instanceof StringPriority || other instanceof DeferredValuePriority) {
            return -1;
        } else {
            // Any priority that is not null, a string or deferred is numeric.
            DoublePriority otherPrio = (DoublePriority) other;
            // Double.compareTo orders -0.0 before 0.0 and puts NaN above every number.
            return Double.valueOf(value).compareTo(otherPrio.value);
        }
    }

    @Override
    public String getHash() {
        return "number:" + Utilities.doubleToHashString(this.value);
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        return Double.valueOf(this.value).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DoublePriority)) {
            return false;
        } else if (obj == this) {
            return true;
        } else {
            // This uses primitive ==, which differs from compareTo: here 0.0 equals -0.0, and NaN
            // is not equal to itself.
            return this.value == ((DoublePriority) obj).value;
        }
    }
}
