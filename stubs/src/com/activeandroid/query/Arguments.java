// Stand-in for ActiveAndroid (com.activeandroid), which is not served: only what this app calls.
package com.activeandroid.query;

import com.activeandroid.Model;

import java.util.Date;

/** How a bound argument is stored: as its column holds it. */
final class Arguments {
    private Arguments() {
    }

    static Object toSqlValue(Object arg) {
        if (arg instanceof Model) {
            return ((Model) arg).getId();
        }
        if (arg instanceof Boolean) {
            return (Boolean) arg ? 1 : 0;
        }
        if (arg instanceof Date) {
            return ((Date) arg).getTime();
        }
        if (arg instanceof Enum) {
            return ((Enum<?>) arg).name();
        }
        return arg;
    }
}
