// Stand-in for ActiveAndroid (com.activeandroid), which is not served: only what this app calls.
package com.activeandroid.query;

/** A statement, or part of one, that renders as SQL. */
public interface Sqlable {
    String toSql();
}
