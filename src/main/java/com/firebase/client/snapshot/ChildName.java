/*
 * Wraps a child key and orders keys so that names which parse as integers come first, in numeric
 * order, followed by all other names in string order. fromString picks the integer subclass when
 * Utilities.tryParseInt succeeds. Equality and hashing use only the string.
 */
package com.firebase.client.snapshot;

import com.firebase.client.utilities.Utilities;

public class ChildName implements Comparable<ChildName> {
    public final String name;

    /**
     * Every name that parses as an integer gets IntegerChildName, so isInteger alone decides which
     * comparison branch compareTo takes.
     */
    public static ChildName fromString(String c) {
        Integer integer = Utilities.tryParseInt(c);
        if (integer != null) {
            return new IntegerChildName(c, integer);
        } else {
            return new ChildName(c);
        }
    }

    public String asString() {
        return name;
    }

    /**
     * Equality ignores the subclass, so an IntegerChildName and a ChildName with the same string
     * are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ChildName)) {
            return false;
        } else {
            ChildName other = ((ChildName) o);
            return this.name.equals(other.name);
        }
    }

    @Override
    public int hashCode() {
        return this.name.hashCode();
    }

    @Override
    public String toString() {
        return "ChildName(\"" + name+"\")";
    }

    private ChildName(String name) {
        this.name = name;
    }

    @Override
    public int compareTo(ChildName childName) {
        if (this.isInteger()) {
            if (childName.isInteger()) {
                int diff = Utilities.compareInts(this.getIntValue(), childName.getIntValue());
                // When two integer names have the same value, the shorter string sorts first, so
                // compareTo returns 0 only for strings of equal length.
                return diff == 0 ? Utilities.compareInts(this.name.length(), childName.name.length()) : diff;
            } else {
                return -1;
            }
        } else {
            if (childName.isInteger()) {
                return 1;
            } else {
                return this.name.compareTo(childName.name);
            }
        }
    }

    /**
     * The base value 0 is meaningful only when isInteger() is true; compareTo checks that first.
     */
    public int getIntValue() {
        return 0;
    }

    public boolean isInteger() {
        return false;
    }

    public static class IntegerChildName extends ChildName {
        public final int intValue;

        public IntegerChildName(String c, int intValue) {
            super(c);
            this.intValue = intValue;
        }

        @Override
        public int getIntValue() {
            return intValue;
        }

        @Override
        public String toString() {
            return "IntegerChildName(\"" + name + "\")";
        }

        @Override
        public boolean isInteger() {
            return true;
        }
    }
}
