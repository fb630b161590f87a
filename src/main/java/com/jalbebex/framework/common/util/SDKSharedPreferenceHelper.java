/*
 * Lazily built singleton over the private preferences file hubblesdk, read and written through
 * typed getters and setters. The constructor opens the file through BaseContext, so a context must
 * be available by the first getInstance call.
 */
package com.jalbebex.framework.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalbebex.framework.common.BaseContext;

public class SDKSharedPreferenceHelper {

    private static String prefName = "hubblesdk";
    /**
     * A single editor is kept and reused for every write; each put commits synchronously.
     */
    private SharedPreferences.Editor editor;
    private static SDKSharedPreferenceHelper mInstance;
    private SharedPreferences sharedPreferences;

    private SDKSharedPreferenceHelper() {
        editor = BaseContext.getBaseContext().getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
        sharedPreferences = BaseContext.getBaseContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized SDKSharedPreferenceHelper getInstance() {
        if (mInstance == null) {
            mInstance = new SDKSharedPreferenceHelper();
        }
        return mInstance;
    }

    /**
     * Uses apply, so the clear shows in memory at once but reaches disk in the background, unlike
     * the committing puts.
     */
    public void clear() {
        editor.clear().apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return sharedPreferences.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public void putLong(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public void remove(String key) {
        editor.remove(key).commit();
    }
}
