/*
 * The null priority, which sorts before every non-null priority and equals any other NullPriority
 * instance.
 */
package com.firebase.client.snapshot;

public class NullPriority implements NodePriority {
    public static final NullPriority INSTANCE;


    static {
        /**
         * Make sure instance is set at beginning
         */
        INSTANCE = new NullPriority();
    }

    /**
     * Any construction after class initialization throws an exception, so getInstance() is the
     * only way to obtain one.
     */
    public NullPriority() {
        if (INSTANCE != null) {
            throw new IllegalStateException("Instance already initialized!");
        }
    }

    public static NullPriority getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isNull() {
        return true;
    }

    @Override
    public int compareTo(NodePriority other) {
        if (other.isNull()) {
            return 0;
        } else {
            return -1;
        }
    }

    @Override
    public String getHash() {
        // Has no hash string and no value, unlike the other priority kinds.
        return null;
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof NullPriority;
    }
}
