/*
 * Wraps an Android SharedPreferences file so that every value is stored as Base64 ciphertext under
 * one app key, and exposes it again through the SharedPreferences interface. The app key lives in
 * the same file, wrapped with an RSA key pair held in the Keystore under a fixed alias. On
 * construction the key is either unwrapped, or, for a file without that entry, existing values are
 * decrypted with a key built from a fixed string, wiped and re-encrypted under a newly generated
 * key. Getters read the raw string, decrypt it with mAppKey and parse it. The inner Editor formats
 * and encrypts each value before writing, so every stored value is a string or string set,
 * whatever its logical type.
 */
package com.securepreferences;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.SecretKey;

public class SecureStorage implements SharedPreferences {
        
    /**
     * Gates the stack-trace calls in every catch block; while false, those calls are skipped and
     * failures are silently absorbed.
     */
    private static final boolean DEBUG_ENABLED = false;
        
    /**
     * Keystore alias shared by initNewAppKey and storeAppKey; both must use the same alias, or the
     * stored key would be wrapped and unwrapped with different pairs.
     */
    private static final String MY_ALIAS = "myAppKeyAlias";

    /**
     * Bit length passed to generateKeyPair for the wrapping pair.
     */
    private static final int RSA_KEY_SIZE = 2048;

    /**
     * Bit length passed to generateSecretKey for each new app key.
     */
    private static final int SECRET_KEY_SIZE = 256;

    /**
     * Single shared instance created by getInstance.
     */
    private static SecureStorage sInstance;

    /**
     * Input to buildSecretKey for the key that decrypts values in a file still in the older
     * format.
     */
    private static final String OLD_DEVICE_PREFERENCES_KEY = "secure_storage_config_key";
    
    /**
     * Flag entry, itself stored encrypted like any other value; Editor.clear keeps it across a
     * clear.
     */
    public static final String PREFS_USED_SECURE_STORAGE = "SecureStorage_boolean_used_secure_storage";

    /**
     * The name of the file used to back the preferences.
     */
    private static final String PREFERENCES_FILE_NAME = "app_secure_storage_config";

    /**
     * Raw entry holding the wrapped app key; getAll and the migration loop skip it.
     */
    private static final String PREFS_APP_KEY = "SecureStorage_String_app_key";

    /**
     * The key used to obfuscate stored values.
     */
    private SecretKey mAppKey;

    /**
     * Kept only so initNewAppKey can pass it to generateKeyPair.
     */
    private Context mContext;

    /**
     * Raw backing file; every entry in it is ciphertext except PREFS_APP_KEY, which holds the
     * RSA-wrapped key.
     */
    private SharedPreferences mSharedPreferences;

    private SecureStorage(Context context) {
        mContext = context;
        mSharedPreferences = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);

        // A stored wrapped key means only the key needs recovering. Without one (a fresh file, or
        // one in the older format), the old key is built first because migrateOldDataIfNeeded
        // reads existing values through getAll, which decrypts with mAppKey.
        if (hasAppKeyEntry()) {
            initNewAppKey();
        } else {
            buildOldAppKey();
            migrateOldDataIfNeeded();
        }
    }

    private void buildOldAppKey() {
        mAppKey = KeyStoreUtils.buildSecretKey(OLD_DEVICE_PREFERENCES_KEY);
    }

    private void clearAppKeyEntry() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.remove(PREFS_APP_KEY);
        editor.apply();
    }

    /**
     * Lazily creates one instance under the class lock; the context from the first call is kept
     * and later contexts are ignored.
     */
    public synchronized static SecureStorage getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SecureStorage(context);
        }

        return sInstance;
    }

    private boolean hasAppKeyEntry() {
        String value = mSharedPreferences.getString(PREFS_APP_KEY, null);

        // An empty stored string counts as no entry, so the constructor takes the migration path
        // for it.
        return value != null && !value.isEmpty();
    }

    /**
     * We should now have an AppKey entry in sharedprefs.<br>
     *
     * Inside the AppKey entry we store the secret key AES key (used to encrypt the sharedprefs values) encrypted with an RSA asymmetric key.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void initNewAppKey() {
        // Get the asymmetric encryption key-pair from Keystore (existing or new one if needed)
        PrivateKey privateKey = null;
        try {
            // Any Keystore failure here leaves privateKey null and falls through to regeneration
            // below instead of propagating.
            privateKey = KeyStoreUtils.getPrivateKey(MY_ALIAS, true);
        } catch (KeyStoreException e) {
            if (DEBUG_ENABLED) {
                Log.getStackTraceString(e);
            }
        } catch (java.security.cert.CertificateException e) {
            if (DEBUG_ENABLED) {
                Log.getStackTraceString(e);
            }
        } catch (NoSuchAlgorithmException e) {
            if (DEBUG_ENABLED) {
                Log.getStackTraceString(e);
            }
        } catch (IOException e) {
            if (DEBUG_ENABLED) {
                Log.getStackTraceString(e);
            }
        } catch (java.security.UnrecoverableEntryException e) {
            if (DEBUG_ENABLED) {
                Log.getStackTraceString(e);
            }
        }

        if (privateKey == null) {
            try {
                // Deleting the alias first discards any unusable entry before a new pair is
                // generated. A new pair cannot unwrap a key wrapped by the old one, which the null
                // check after decryption handles.
                KeyStoreUtils.deleteKeyPair(MY_ALIAS);

                KeyPair keyPair = KeyStoreUtils.generateKeyPair(mContext, MY_ALIAS, RSA_KEY_SIZE);

                if (keyPair != null) {
                    privateKey = keyPair.getPrivate();
                }
            } catch (NoSuchProviderException e) {
                if (DEBUG_ENABLED) {
                    Log.getStackTraceString(e);
                }
            } catch (InvalidAlgorithmParameterException e) {
                if (DEBUG_ENABLED) {
                    Log.getStackTraceString(e);
                }
            } catch (NoSuchAlgorithmException e) {
                if (DEBUG_ENABLED) {
                    Log.getStackTraceString(e);
                }
            } catch (Exception e) {
                if (DEBUG_ENABLED) {
                    Log.getStackTraceString(e);
                }
            }
        }

        if (privateKey != null) {
            if (hasAppKeyEntry()) {
                mAppKey = KeyStoreUtils.decryptSecretKeyFromBase64(privateKey, mSharedPreferences.getString(PREFS_APP_KEY, null));

                // Unwrapping failed, so values encrypted under the lost key are cleared. The
                // wrapper editor's clear keeps the old wrapped key and flag entries. A new key is
                // generated and wrapped over the old entry, and the flag is rewritten encrypted
                // with the new key.
                if (mAppKey == null) {
                    SharedPreferences.Editor editor = edit();
                    editor.clear();
                    editor.apply();

                    mAppKey = KeyStoreUtils.generateSecretKey(SECRET_KEY_SIZE);

                    // Encrypt and store the newly generated AES (AppKey) key
                    storeAppKey(mAppKey);

                    editor.putBoolean(PREFS_USED_SECURE_STORAGE, true);
                    editor.apply();
                }
            } else {
                // Generate a new AES (AppKey) key
                mAppKey = KeyStoreUtils.generateSecretKey(SECRET_KEY_SIZE);

                // Encrypt and store the newly generated AES (AppKey) key
                storeAppKey(mAppKey);
            }
        } else {
            // With no usable pair, mAppKey stays unset. Unless the flag reads as true, the values
            // are cleared through the wrapper editor, which still keeps the wrapped key and flag
            // entries.
            if (!getBoolean(PREFS_USED_SECURE_STORAGE, false)) {
                SharedPreferences.Editor editor = edit();
                editor.clear();
                editor.apply();
            }
        }
    }

    /**
     * Worked case, fresh install: entries is empty, so nothing is cleared, initNewAppKey generates
     * and stores a new key, and the loop is skipped.
     */
    private void migrateOldDataIfNeeded() {
        // Read while mAppKey is still the old key, so values come back decrypted; entries that
        // fail to decrypt come back as their stored text.
        final Map<String, ?> entries = getAll();

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // A raw editor is used, so this clear drops everything, including any PREFS_APP_KEY entry,
        // before the new key is set up.
        if (entries != null && !entries.isEmpty()) {
            editor.clear();
            editor.apply();
        }

        initNewAppKey();

        // Encrypt and store all the old entries with the new AES (AppKey) key
        if (entries != null && !entries.isEmpty()) {
            for (Map.Entry<String, ?> entry : entries.entrySet()) {
                String key = entry.getKey();

                if (key != null && !key.equals(PREFS_APP_KEY)) {
                    try {
                        Object value = entry.getValue();

                        if (value != null) {
                            // Each value is rewritten as its toString text encrypted with the new
                            // key, matching how the typed getters read strings back.
                            editor.putString(key, KeyStoreUtils.encryptToBase64(mAppKey, value.toString()));
                        }
                    } catch (Exception e) {
                        // A failing entry is skipped; since the file was already cleared, that
                        // entry is no longer stored.
                        if (DEBUG_ENABLED) {
                            Log.getStackTraceString(e);
                        }
                    }
                }
            }

            // Applies the re-encrypted values through the same raw editor that cleared the file.
            editor.apply();
        }
    }

    /**
     * Encrypts the AppKey with the asymmetric RSA encryption and stores it in shared preferences
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void storeAppKey(SecretKey key) {
        PublicKey publicKey = null;
        try {
            // Any failure leaves publicKey null, in which case nothing is written and the existing
            // entry, if any, stays as it was.
            publicKey = KeyStoreUtils.getPublicKey(MY_ALIAS, true);
        } catch (KeyStoreException e) {
            if (DEBUG_ENABLED) {
                Log.getStackTraceString(e);
            }
        } catch (java.security.cert.CertificateException e) {
            if (DEBUG_ENABLED) {
                Log.getStackTraceString(e);
            }
        } catch (java.security.NoSuchAlgorithmException e) {
            if (DEBUG_ENABLED) {
                Log.getStackTraceString(e);
            }
        } catch (java.io.IOException e) {
            if (DEBUG_ENABLED) {
                Log.getStackTraceString(e);
            }
        } catch (java.security.UnrecoverableEntryException e) {
            if (DEBUG_ENABLED) {
                Log.getStackTraceString(e);
            }
        }

        if (publicKey != null) {
            String secretKeyString = KeyStoreUtils.encryptSecretKeyToBase64(publicKey, key);

            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString(PREFS_APP_KEY, secretKeyString);
            editor.apply();
        }
    }

    @Override
    public boolean contains(String key) {
        // Checks the raw file, so it also reports PREFS_APP_KEY, which getAll omits.
        return mSharedPreferences.contains(key);
    }

    @Override
    public Editor edit() {
        return new Editor();
    }

    /**
     * Retrieves and decrypts all values from SharedPreferences. Note that the
     * {@link #PREFS_APP_KEY app key} is of course not returned, so its {@link Map} entry
     * will be absent.
     */
    @Override
    public Map<String, ?> getAll() {
        Map<String, ?> allEntries = mSharedPreferences.getAll();

        // Every returned value is a String, even for entries written with putInt or putBoolean.
        Map<String, String> decryptedEntries = new HashMap<String, String>(allEntries.size());

        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            String key = entry.getKey();

            if (key != null && !key.equals(PREFS_APP_KEY)) {
                try {
                    Object value = entry.getValue();

                    if (value != null) {
                        decryptedEntries.put(key, KeyStoreUtils.decryptFromBase64(mAppKey, value.toString()));
                    }
                } catch (Exception e) {
                    if (DEBUG_ENABLED) {
                        Log.getStackTraceString(e);
                    }

                    // Restore the encrypted value
                    decryptedEntries.put(key, entry.getValue().toString());
                }
            }
        }

        return decryptedEntries;
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        // A missing key, a decryption failure or a parse failure all yield defaultValue.
        // Boolean.parseBoolean never throws, so any text other than "true" (ignoring case) gives
        // false.
        String encryptedValue = mSharedPreferences.getString(key, null);

        boolean value;

        if (encryptedValue != null) {
            try {
                value = Boolean.parseBoolean(KeyStoreUtils.decryptFromBase64(mAppKey, encryptedValue));
            } catch (Exception e) {
                value = defaultValue;
            }
        } else {
            value = defaultValue;
        }

        return value;
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        // Same pattern as getBoolean; parse failures from decrypted text fall back to
        // defaultValue.
        String encryptedValue = mSharedPreferences.getString(key, null);

        float value;

        if (encryptedValue != null) {
            try {
                value = Float.parseFloat(KeyStoreUtils.decryptFromBase64(mAppKey, encryptedValue));
            } catch (Exception e) {
                value = defaultValue;
            }
        } else {
            value = defaultValue;
        }

        return value;
    }

    @Override
    public int getInt(String key, int defaultValue) {
        String encryptedValue = mSharedPreferences.getString(key, null);

        int value;

        if (encryptedValue != null) {
            try {
                // Example: if a stored "12.5" is read with getInt, parseInt throws
                // NumberFormatException and defaultValue is returned.
                value = Integer.parseInt(KeyStoreUtils.decryptFromBase64(mAppKey, encryptedValue));
            } catch (Exception e) {
                value = defaultValue;
            }
        } else {
            value = defaultValue;
        }

        return value;
    }

    @Override
    public long getLong(String key, long defaultValue) {
        String encryptedValue = mSharedPreferences.getString(key, null);

        long value;

        if (encryptedValue != null) {
            try {
                value = Long.parseLong(KeyStoreUtils.decryptFromBase64(mAppKey, encryptedValue));
            } catch (Exception e) {
                value = defaultValue;
            }
        } else {
            value = defaultValue;
        }

        return value;
    }

    @Override
    public String getString(String key, String defaultValue) {
        String encryptedValue = mSharedPreferences.getString(key, null);

        String value;

        if (encryptedValue != null) {
            // Unlike the typed getters, decryption is not inside a try, so any exception from
            // decryptFromBase64 reaches the caller.
            value = KeyStoreUtils.decryptFromBase64(mAppKey, encryptedValue);
        } else {
            value = defaultValue;
        }

        return value;
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defaultValues) {
        // Each element was encrypted separately by putStringSet, so each is decrypted separately;
        // a missing key returns defaultValues unchanged.
        Set<String> encryptedStrings = mSharedPreferences.getStringSet(key, null);

        if (encryptedStrings != null) {
            Set<String> decryptedStrings = new HashSet<String>(encryptedStrings.size());

            for (String string : encryptedStrings) {
                decryptedStrings.add(KeyStoreUtils.decryptFromBase64(mAppKey, string));
            }

            return decryptedStrings;
        }

        return defaultValues;
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(
            SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // Listeners are registered on the raw file, so they see raw key names, and any value they
        // read directly from it is ciphertext.
        mSharedPreferences.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(
            SharedPreferences.OnSharedPreferenceChangeListener listener) {
        mSharedPreferences.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Wraps a raw editor on the backing file; each put encrypts before writing, and nothing
     * reaches the file until apply or commit.
     */
    public class Editor implements SharedPreferences.Editor {

        private SharedPreferences.Editor mEditor;

        private Editor() {
            mEditor = mSharedPreferences.edit();
        }

        @TargetApi(Build.VERSION_CODES.GINGERBREAD)
        @Override
        public void apply() {
            mEditor.apply();
        }

        /**
         * If it was previously initialised, the encrypted app key entry is preserved.
         */
        @Override
        public SharedPreferences.Editor clear() {
            // Preserve the app Key and secure storage used flag, if initialised
            String encryptedKey = mSharedPreferences.getString(PREFS_APP_KEY, null);
            // Both entries are read from the stored file, not from pending edits; the flag is
            // stored as an encrypted string, so getString reads it.
            String usedSecureStorage = mSharedPreferences.getString(PREFS_USED_SECURE_STORAGE, null);
            // Clearing and then re-putting the two saved entries in the same editor keeps them,
            // because SharedPreferences applies clear before the puts.
            mEditor.clear();
            if (encryptedKey != null) {
                mEditor.putString(PREFS_APP_KEY, encryptedKey);
            }
            if (usedSecureStorage != null) {
                mEditor.putString(PREFS_USED_SECURE_STORAGE, usedSecureStorage);
            }
            return this;
        }

        @Override
        public boolean commit() {
            return mEditor.commit();
        }

        @Override
        public SharedPreferences.Editor putBoolean(String key, boolean value) {
            // Encrypt and store the boolean as an encrypted base-64 String
            String encryptedValue = KeyStoreUtils.encryptToBase64(mAppKey, Boolean.toString(value));

            // Stored with putString, so only this class's getters, which read via getString and
            // decrypt, return it as a boolean.
            mEditor.putString(key, encryptedValue);

            return this;
        }

        @Override
        public SharedPreferences.Editor putFloat(String key, float value) {
            // Encrypt and store the float as an encrypted base-64 String
            String encryptedValue = KeyStoreUtils.encryptToBase64(mAppKey, Float.toString(value));

            mEditor.putString(key, encryptedValue);

            return this;
        }

        @Override
        public SharedPreferences.Editor putInt(String key, int value) {
            // Encrypt and store the int as an encrypted base-64 String
            String encryptedValue = KeyStoreUtils.encryptToBase64(mAppKey, Integer.toString(value));

            mEditor.putString(key, encryptedValue);

            return this;
        }

        @Override
        public SharedPreferences.Editor putLong(String key, long value) {
            // Encrypt and store the long as an encrypted base-64 String
            String encryptedValue = KeyStoreUtils.encryptToBase64(mAppKey, Long.toString(value));

            mEditor.putString(key, encryptedValue);

            return this;
        }

        @Override
        public SharedPreferences.Editor putString(String key, String value) {
            // Encrypt and store the String
            String encryptedValue = KeyStoreUtils.encryptToBase64(mAppKey, value);

            mEditor.putString(key, encryptedValue);

            return this;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public SharedPreferences.Editor putStringSet(String key, Set<String> values) {
            // values must be non-null; size() is called on it before anything is written.
            Set<String> encryptedValues = new HashSet<String>(values.size());

            for (String value : values) {
                // Encrypt and store the String
                encryptedValues.add(KeyStoreUtils.encryptToBase64(mAppKey, value));
            }

            // The encrypted set replaces the whole stored set for the key.
            mEditor.putStringSet(key, encryptedValues);

            return this;
        }

        @Override
        public SharedPreferences.Editor remove(String key) {
            // Key names are stored unencrypted, so the same name used with a put removes that
            // entry.
            mEditor.remove(key);

            return this;
        }
    }
}
