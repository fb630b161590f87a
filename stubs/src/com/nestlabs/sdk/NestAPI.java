/*
 * Stand-in for the Nest Android SDK (com.nestlabs.sdk), which is not served: only the members the
 * app calls. There is no Nest service here: no device data ever arrives.
 */
package com.nestlabs.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the registered listeners and the app's config (in shared preferences, like the SDK).
 * A token is accepted when it is not empty; revoking it tells the auth listeners.
 */
public class NestAPI {
    /** Intent extra under which the sign-in flow hands back the access token. */
    public static final String KEY_ACCESS_TOKEN = "access_token_key";

    private static Context sContext;
    private static NestAPI sInstance;

    public final ThermostatSetter thermostats = new ThermostatSetter();
    public final StructureSetter structures = new StructureSetter();
    public final CameraSetter cameras = new CameraSetter();

    private final List<NestListener> listeners = new ArrayList<>();
    private String accessToken;

    public static void setAndroidContext(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized NestAPI getInstance() {
        if (sContext == null) {
            throw new IllegalStateException("setAndroidContext must be called first");
        }
        if (sInstance == null) {
            sInstance = new NestAPI();
        }
        return sInstance;
    }

    public static NestToken getAccessTokenFromIntent(Intent intent) {
        String token = intent == null ? null : intent.getStringExtra(KEY_ACCESS_TOKEN);
        return token == null ? null : new NestToken(token, intent.getLongExtra("expires_in", 0));
    }

    public void addCameraListener(NestListener.CameraListener listener) {
        listeners.add(listener);
    }

    public void addDeviceListener(NestListener.DeviceListener listener) {
        listeners.add(listener);
    }

    public void addGlobalListener(NestListener.GlobalListener listener) {
        listeners.add(listener);
    }

    public void addMetadataListener(NestListener.MetadataListener listener) {
        listeners.add(listener);
    }

    public void addSmokeCOAlarmListener(NestListener.SmokeCOAlarmListener listener) {
        listeners.add(listener);
    }

    public void addStructureListener(NestListener.StructureListener listener) {
        listeners.add(listener);
    }

    public void addThermostatListener(NestListener.ThermostatListener listener) {
        listeners.add(listener);
    }

    public void authWithToken(String token, NestListener.AuthListener listener) {
        if (token == null || token.isEmpty()) {
            listener.onAuthFailure(new NestException("Invalid access token"));
            return;
        }
        accessToken = token;
        listeners.add(listener);
        listener.onAuthSuccess();
    }

    public void setConfig(String clientId, String clientSecret, String redirectUrl) {
        prefs().edit().putString("client_id", clientId).putString("client_secret", clientSecret)
                .putString("redirect_url", redirectUrl).apply();
    }

    public NestConfig getConfig() {
        SharedPreferences prefs = prefs();
        if (!prefs.contains("client_id")) {
            return null;
        }
        return new NestConfig(prefs.getString("client_id", null), prefs.getString("client_secret", null),
                prefs.getString("redirect_url", null));
    }

    public void clearConfig() {
        prefs().edit().clear().apply();
    }

    /** The sign-in page is Nest's own web flow, which is not reachable here: nothing is started. */
    public void launchAuthFlow(Activity activity, int requestCode) {
    }

    public boolean removeListener(NestListener listener) {
        return listeners.remove(listener);
    }

    public void removeAllListeners() {
        listeners.clear();
    }

    public void revokeToken(NestToken token, Callback callback) {
        if (token == null || !token.getToken().equals(accessToken)) {
            callback.onFailure(new NestException("Unknown access token"));
            return;
        }
        accessToken = null;
        callback.onSuccess();
        for (NestListener listener : new ArrayList<>(listeners)) {
            if (listener instanceof NestListener.AuthListener) {
                ((NestListener.AuthListener) listener).onAuthRevoked();
            }
        }
    }

    private SharedPreferences prefs() {
        return sContext.getSharedPreferences("nest_config", Context.MODE_PRIVATE);
    }
}
