/*
 * Lazily created single wrapper around one private SharedPreferences file named
 * "content_shared_pref", opened through BaseContext. The getters read with a caller-given default;
 * the putters write through one shared Editor and commit synchronously, while clear applies
 * asynchronously. The articles screen uses it to cache raw feed XML under feed URLs and to read
 * the "SELECTED_FEEDS" provider selection.
 */
package com.garvinix;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalbebex.framework.common.BaseContext;

public class ContentSharedPrefHelper {

    private static ContentSharedPrefHelper mInstance;
    private SharedPreferences sharedPreferences;
    /**
     * A single editor is reused for all writes; each put commits right away, so edits never pile
     * up across calls.
     */
    private SharedPreferences.Editor editor;
    private String prefName = "content_shared_pref";

    private ContentSharedPrefHelper() {
        editor = BaseContext
                .getBaseContext()
                .getSharedPreferences(prefName, Context.MODE_PRIVATE)
                .edit();
        sharedPreferences = BaseContext
                .getBaseContext()
                .getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; BaseContext must
     * already provide a context by the first call.
     */
    public synchronized static ContentSharedPrefHelper getInstance() {
        if (mInstance == null) {
            mInstance = new ContentSharedPrefHelper();
        }
        return mInstance;
    }

    public void clear() {
        // Uses apply, which writes in the background, unlike the put methods, which block on
        // commit.
        editor.clear().apply();
    }

    public boolean getBoolean(String key, boolean defaultVal) {
        return sharedPreferences.getBoolean(key, defaultVal);
    }

    /**
     * The default is unboxed when passed to SharedPreferences, so it must not be null.
     */
    public Float getFloat(String key, Float defaultVal) {
        return sharedPreferences.getFloat(key, defaultVal);
    }

    public int getInt(String key, int defaultVal) {
        return sharedPreferences.getInt(key, defaultVal);
    }

    public long getLong(String key, long defaultVal) {
        return sharedPreferences.getLong(key, defaultVal);
    }

    public String getString(String key, String defaultVal) {
        return sharedPreferences.getString(key, defaultVal);
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        // commit writes to disk before returning and reports success as a boolean, which is
        // ignored here.
        editor.commit();
    }

    public void putFloat(String key, Float value) {
        editor.putFloat(key, value);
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
