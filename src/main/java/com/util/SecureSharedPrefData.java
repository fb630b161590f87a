/*
 * Stores single values in SharedPreferences as encrypted strings and reads them back decrypted,
 * through a SecurityService held in a static field with a fixed key alias. The constructor,
 * normally reached through getInstance, creates and initializes that service, so it must have run
 * before fetchDataFromSharedPref or saveDataToSharedPref are called. A null or empty file name
 * selects a default file named after this class; any other name selects that file. A
 * session-expiry error from the service sends one broadcast intent per process, guarded by
 * isSessionExpireSent.
 */
package com.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.framework.common.exception.SecuritySessionExpireException;
import com.jalbebex.framework.service.security.SecurityService;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.IllegalBlockSizeException;

public class SecureSharedPrefData {
    private static SecureSharedPrefData secureSharedPrefData;
    /**
     * Static, so each new instance overwrites the context kept by any earlier one.
     */
    private static Context mContext;
    private static String mPlainText;
    private final static String TAG = "SecureSharedPrefData";
    /**
     * Shared by every static method; each constructor call replaces it with a freshly initialized
     * service.
     */
    public static SecurityService securityService;
    /**
     * Key alias passed to every encrypt and decrypt call, so values written under it can only be
     * read back with the same alias.
     */
    private static String mAlias;
    /**
     * Set to true on the first session-expiry error and never reset here, so at most one expiry
     * broadcast comes from this class per process.
     */
    private static boolean isSessionExpireSent;

    static {
        mAlias = "UnoHubble";
    }

    /**
     * Replaces the shared static service, so building a second instance changes the service used
     * by all static helpers.
     */
    public SecureSharedPrefData(Context context) {
        mContext = context;
        securityService = new SecurityService();
        securityService.initSecurityContext(mContext);
    }

    public static void clearSharedPref(Context context, String filename) {
        // A null context makes the call do nothing; unlike the save and fetch paths, this uses the
        // context argument, not the base context.
        if (context != null) {
            if (TextUtils.isEmpty(filename)) {
                getSharedPrefs(context).edit().clear().apply();
            } else {
                getSharedPrefs(context, filename).edit().clear().apply();
            }
        }
    }


    // An empty or null filename reads the default preference file.
    public static boolean containsSharedPref(Context context, String filename, String key) {
        SharedPreferences prefs = null;
        // Storage is reached through the application-wide base context; if none is set, the method
        // reports false without opening any file.
        if (BaseContext.getBaseContext() != null) {
            if (TextUtils.isEmpty(filename)) {
                prefs = getSharedPrefs(BaseContext.getBaseContext());
            } else {
                prefs = getSharedPrefs(BaseContext.getBaseContext(), filename);
            }
            return prefs.contains(key);
        }
        return false;
    }




    // An empty or null fileName reads the default preference file.
    public static Object fetchDataFromSharedPref(Context context, String fileName, String key, Object def) {
        // Without a base context, the default is returned at once.
        if (BaseContext.getBaseContext() != null) {
            SharedPreferences prefs = null;
            if (TextUtils.isEmpty(fileName)) {
                prefs = getSharedPrefs(BaseContext.getBaseContext());
            } else {
                prefs = getSharedPrefs(BaseContext.getBaseContext(), fileName);
            }

            if (prefs.contains(key)) {
                String result = null;
                // Values are always written as strings, so getString is used; a null string counts
                // as absent.
                String entryText = prefs.getString(key, null);
                if (entryText == null) {
                    return def;
                } else {
                    try {
                        // Uses the same algorithm and alias as saveDataToSharedPref. The result is
                        // always a String, so a value saved as Integer 5 comes back as "5" and the
                        // caller must parse it.
                        result = securityService.decryptData(entryText, SecurityService.CipherMethod.AES_KEY_ALGORITHM, mAlias);
                    } catch (NoSuchAlgorithmException | IllegalBlockSizeException | InvalidKeyException e) {

                        String ex = "Exception in encryption " + e.getMessage();
                    }catch (SecuritySessionExpireException ex){
                        // The first expiry broadcasts the receiver intent; later expiries just
                        // return the default.
                        if (isSessionExpireSent == false) {
                            isSessionExpireSent = true;
                            String logTrace = Log.getStackTraceString(ex);
                            String logMessage = "SessionExpireReceiver - 4 Execute" + Log.getStackTraceString(ex);
                            Intent sessionExpireIntent = new Intent("com.jalbebex.receivers.SessionExpireReceiver");
                            BaseContext.getBaseContext().sendBroadcast(sessionExpireIntent);
                        }
                        return def;
                    }
                    // A null result, from a caught crypto exception or from the service itself,
                    // falls through to the default.
                    if (result != null) {
                        return result;
                    }
                }
            }
        }
        return def;
    }

    /**
     * The first call builds the instance with the base context, which initializes the shared
     * service; later calls return the same object.
     */
    public static SecureSharedPrefData getInstance() {
        if (secureSharedPrefData == null) {
            secureSharedPrefData = new SecureSharedPrefData(BaseContext.getBaseContext());
        }
        return secureSharedPrefData;
    }



    public static SharedPreferences getSharedPrefs(Context context) {
        // The default file is named after this class's simple name, "SecureSharedPrefData".
        return context.getSharedPreferences(SecureSharedPrefData.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    public static SharedPreferences getSharedPrefs(Context context, String filename) {
        return context.getSharedPreferences(filename, Context.MODE_PRIVATE);
    }

    // An empty or null fileName uses the default preference file.
    public static void removeFromSharedPref(Context context, String fileName, String key) {
        // A null context makes the removal a no-op.
        if (context != null) {
            SharedPreferences sharedPref = null;
            if (TextUtils.isEmpty(fileName)) {
                sharedPref = getSharedPrefs(context);
            } else {
                sharedPref = getSharedPrefs(context, fileName);
            }
            sharedPref.edit().remove(key).apply();
        }
    }

    // An empty or null fileName writes the default preference file.
    public static void saveDataToSharedPref(Context context, String fileName, String key, Object value) {
        String toSaveText = null;
        String encryptedText = null;
        // Only String, Integer, Float, Boolean and Long are converted; for example, 2.5f is stored
        // as the text "2.5".
        if (value instanceof String) {
            toSaveText = (String) value;
        } else if (value instanceof Integer) {
            toSaveText = Integer.toString((Integer) value);
        } else if (value instanceof Float) {
            toSaveText = Float.toString((Float) value);
        } else if (value instanceof Boolean) {
            toSaveText = Boolean.toString((Boolean) value);
        } else if (value instanceof Long) {
            toSaveText = Long.toString((Long) value);
        }

        // A null value or any other type, such as a Double, removes the key instead of writing it.
        if (toSaveText == null) {
            if (TextUtils.isEmpty(fileName)) {
                getSharedPrefs(BaseContext.getBaseContext()).edit().remove(key).apply();
            } else {
                getSharedPrefs(BaseContext.getBaseContext(), fileName).edit().remove(key).apply();
            }
            return;
        }


        try {
            // If encryption throws or returns null, encryptedText stays null and nothing is written,
            // so the value stored before is kept.
            encryptedText = securityService.encryptData(toSaveText, SecurityService.CipherMethod.AES_KEY_ALGORITHM, mAlias);
        } catch (NoSuchAlgorithmException | IllegalBlockSizeException | InvalidKeyException e) {

            String ex = "Exception in encryption " + e.getMessage();
        }catch (SecuritySessionExpireException ex){
            // Same one-time broadcast as the read path; afterwards encryptedText stays null, so
            // nothing is written.
            if (isSessionExpireSent == false) {
                isSessionExpireSent = true;
                String logTrace = Log.getStackTraceString(ex);
                String logMessage = "SessionExpireReceiver - 3 Execute" + Log.getStackTraceString(ex);
                Intent sessionExpireIntent = new Intent("com.jalbebex.receivers.SessionExpireReceiver");
                BaseContext.getBaseContext().sendBroadcast(sessionExpireIntent);
            }
        }

        if (encryptedText == null) {
            return;
        }
        // apply() commits to memory at once and writes to disk asynchronously.
        if (TextUtils.isEmpty(fileName)) {
            getSharedPrefs(BaseContext.getBaseContext()).edit().putString(key, encryptedText).apply();
        } else {
            getSharedPrefs(BaseContext.getBaseContext(), fileName).edit().putString(key, encryptedText).apply();
        }

    }
}
