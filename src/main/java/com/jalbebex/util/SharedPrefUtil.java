/*
 * Wraps one private SharedPreferences file behind a lazily created singleton. The constructor gets
 * the preferences from BaseContext and creates a single Editor that every write reuses. The put
 * and remove methods commit synchronously, while clear applies asynchronously. Device-config
 * entries are stored under the registration id and key name concatenated, e.g. "abc" and "Mode"
 * give "abcMode".
 */
package com.jalbebex.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalbebex.framework.common.BaseContext;

public class SharedPrefUtil {

    private static SharedPrefUtil mInstance;

    /**
     * One Editor is shared by every write, so pending edits from one call are flushed together
     * with the next commit or apply.
     */
    private SharedPreferences.Editor editor;

    private SharedPreferences sharedPreferences;

    private SharedPrefUtil() {
        // BaseContext.getBaseContext() must already return a Context before the first getInstance
        // call.
        sharedPreferences = BaseContext.getBaseContext().getSharedPreferences("com.obbetia.carecam_shared_pref",
                Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized SharedPrefUtil getInstance() {
        if (mInstance == null) {
            mInstance = new SharedPrefUtil();
        }
        return mInstance;
    }

    public void clear() {
        // apply writes to disk asynchronously, unlike the commit used by the other writers.
        editor.clear().apply();
    }

    public boolean getBoolean(String key, boolean value) {
        return sharedPreferences.getBoolean(key, value);
    }

    /**
     * Returns -1 when no value is stored under the combined key.
     */
    public int getDeviceConfigInt(String registrationId, String keyInQuestion) {
        int value = sharedPreferences.getInt(registrationId + keyInQuestion, -1);
        return value;
    }

    public int getInt(String key, int value) {
        return sharedPreferences.getInt(key, value);
    }

    public long getLong(String key, long value) {
        return sharedPreferences.getLong(key, value);
    }

    public long getLong(String key) {
        // Returns 0 when the key is absent.
        return sharedPreferences.getLong(key, 0);
    }

    public String getString(String key, String value) {
        return sharedPreferences.getString(key, value);
    }

    public void putBoolean(String key, boolean Value) {
        editor.putBoolean(key, Value);
        // commit blocks the calling thread until the write to disk finishes.
        editor.commit();
    }

    public void putDeviceConfigInt(String registrationId, String keyInQuestion, int value) {
        editor.putInt(registrationId + keyInQuestion, value);
        editor.commit();
    }

    public void putInt(String key, int Value) {
        editor.putInt(key, Value);
        editor.commit();
    }

    public void putLong(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }

    public void putString(String key, String Value) {
        editor.putString(key, Value);
        editor.commit();
    }

    public void remove(String key) {
        editor.remove(key);
        editor.commit();
    }
}
