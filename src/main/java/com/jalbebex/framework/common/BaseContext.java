package com.jalbebex.framework.common;

import android.content.Context;

/**
 * Base context implementation
 * 
 */

public class BaseContext {

    /**
     * Holds a single process-wide context; it is null until setBaseContext is called, and each
     * call replaces the previous value.
     */
    private static Context sContext;

    /**
	 * @return the sContext
	 */
    public static Context getBaseContext() {
	return sContext;
    }

    /**
     * @param context
     *            the sContext to set
     */

    public static void setBaseContext(Context context) {
	BaseContext.sContext = context;
    }
}
