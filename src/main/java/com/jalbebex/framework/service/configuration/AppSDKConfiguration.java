package com.jalbebex.framework.service.configuration;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.jalbebex.SecureConfig;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The SDK's view of how the app is set up: which server flavour it talks to, which account
 * flow it uses (email verification, token refresh), the headers every request carries and the
 * signed-in user's access token (kept by the app's settings under "string_PortalToken").
 */
public class AppSDKConfiguration {

    private static AppSDKConfiguration sInstance;

    private final Context mContext;
    private boolean mProductionServer = true;
    /** The app signs users up and in through the v4 endpoints: a new account confirms its email. */
    private final boolean mEmailVerification = true;
    /** Token refresh (v6 sessions) is not used by the app. */
    private final boolean mAPITokenRefresh = false;

    private AppSDKConfiguration(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized AppSDKConfiguration getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppSDKConfiguration(context);
        }
        return sInstance;
    }

    public void setProductionServer(boolean productionServer) {
        mProductionServer = productionServer;
    }

    public boolean isProductionServer() {
        return mProductionServer;
    }

    public boolean getEmailVerificationStatus() {
        return mEmailVerification;
    }

    public boolean getAPITokenRefresh() {
        return mAPITokenRefresh;
    }

    public String getAccessToken() {
        return SecureConfig.getInstance(mContext).getString("string_PortalToken", null);
    }

    /**
     * Headers sent with every cloud request: the app's User-Agent.
     */
    public Map<String, String> getAppHttpHeader() {
        Map<String, String> headers = new HashMap<String, String>();
        String version = "";
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            // no package info: version left empty
        }
        headers.put("User-Agent", "Hubble/" + version + " (Android " + Build.VERSION.RELEASE + "; "
                + Build.MODEL + "; " + Locale.getDefault().getLanguage() + ")");
        return headers;
    }
}
