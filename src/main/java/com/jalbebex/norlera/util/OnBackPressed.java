package com.jalbebex.norlera.util;

/**
 * A fragment that handles the back key itself; true means it consumed the event.
 */
public interface OnBackPressed {
    /**
     * false lets the activity pop the back stack or finish.
     */
    boolean onBackPressed();
}
