package com.jalbebex.framework.service.Plugins.ThirdParty.Nest;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.jalbebex.framework.common.BaseContext;
import com.nestlabs.sdk.Callback;
import com.nestlabs.sdk.Camera;
import com.nestlabs.sdk.CameraSetter;
import com.nestlabs.sdk.DeviceUpdate;
import com.nestlabs.sdk.GlobalUpdate;
import com.nestlabs.sdk.Metadata;
import com.nestlabs.sdk.NestAPI;
import com.nestlabs.sdk.NestConfig;
import com.nestlabs.sdk.NestException;
import com.nestlabs.sdk.NestListener;
import com.nestlabs.sdk.NestToken;
import com.nestlabs.sdk.SmokeCOAlarm;
import com.nestlabs.sdk.Structure;
import com.nestlabs.sdk.StructureSetter;
import com.nestlabs.sdk.Thermostat;
import com.nestlabs.sdk.ThermostatSetter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Singleton wrapper around the NestAPI that maps plugin listeners to SDK listeners.
 */
public class NestPluginManager {

    public static final String TAG = "NestPluginManager";

    public static NestPluginManager sInstance;

    public final ThermostatSetter thermostats;
    public final StructureSetter structures;
    public final CameraSetter cameras;

    public Map<NestListener, NestPluginListener> mListenerMap = new HashMap<>();
    public RevokeCallback mRevokeCallback;
    public NestListener.AuthListener mNestAuthListener;
    public NestPluginListener.AuthListener mAuthListener;
    public NestAPI mNestApi;

    /**
     * The Android context has to be set before NestAPI.getInstance(), and the setters are read
     * from that same instance.
     */
    public NestPluginManager() {
        NestAPI.setAndroidContext(BaseContext.getBaseContext());
        this.mNestApi = NestAPI.getInstance();
        thermostats = mNestApi.thermostats;
        structures = mNestApi.structures;
        cameras = mNestApi.cameras;
    }

    public static NestToken getAccessTokenFromIntent(Intent intent) {
        return NestAPI.getAccessTokenFromIntent(intent);
    }

    /**
     * Synchronized so two threads calling this first cannot each build a manager; the first call
     * also binds NestAPI to the base context.
     */
    public static synchronized NestPluginManager getInstance() {
        if (sInstance == null) {
            sInstance = new NestPluginManager();
        }
        return sInstance;
    }

    /**
     * Reverse lookup by equals() over every entry, so it is linear in the number of listeners; if
     * one plugin listener is registered more than once, only the first match found is returned.
     */
    private NestListener getKeyFromValue(NestPluginListener valListener) {
        Set<NestListener> keySet = mListenerMap.keySet();
        for (NestListener listener : keySet) {
            // Every value comes from a non-null add argument, so get() cannot return null here
            // while the key is iterated.
            if (mListenerMap.get(listener).equals(valListener))
                return listener;
        }
        return null;
    }

    /**
     * Register a {@link NestPluginListener.CameraListener} listener.
     *
     * @param listener Listener
     */
    public void addCameraListener(final NestPluginListener.CameraListener listener) {
        NestListener.CameraListener nestListener = new NestListener.CameraListener() {
            @Override
            public void onUpdate(@NonNull ArrayList<Camera> cameras) {
                // The wrapper looks itself up on each update and does not capture the listener, so
                // once removeListener drops its entry, any late SDK callback finds null and is
                // dropped.
                NestPluginListener.CameraListener cameraListener = (NestPluginListener.CameraListener) mListenerMap.get(this);
                if (cameraListener != null)
                    cameraListener.onUpdate(cameras);
            }
        };
        // The map entry goes in before the SDK registration so the first update can already find
        // its target.
        mListenerMap.put(nestListener, listener);
        mNestApi.addCameraListener(nestListener);
    }

    /**
     * Register a {@link NestPluginListener.DeviceListener} listener.
     *
     * @param listener Listener
     */
    public void addDeviceListener(final NestPluginListener.DeviceListener listener) {
        NestListener.DeviceListener nestListener = new NestListener.DeviceListener() {
            @Override
            public void onUpdate(@NonNull DeviceUpdate deviceUpdate) {
                NestPluginListener.DeviceListener deviceListener = (NestPluginListener.DeviceListener) mListenerMap.get(this);
                if (deviceListener != null)
                    deviceListener.onUpdate(deviceUpdate);
            }
        };
        mListenerMap.put(nestListener, listener);
        mNestApi.addDeviceListener(nestListener);
    }

    /**
     * Register a {@link NestPluginListener.GlobalListener} listener.
     *
     * @param listener Listener
     */
    public void addGlobalListener(final NestPluginListener.GlobalListener listener) {
        NestListener.GlobalListener nestListener = new NestListener.GlobalListener() {
            @Override
            public void onUpdate(@NonNull GlobalUpdate globalUpdate) {
                NestPluginListener.GlobalListener globalListener = (NestPluginListener.GlobalListener) mListenerMap.get(this);
                if (globalListener != null)
                    globalListener.onUpdate(globalUpdate);
            }
        };
        mListenerMap.put(nestListener, listener);
        mNestApi.addGlobalListener(nestListener);
    }

    /**
     * Register a {@link NestPluginListener.MetadataListener} listener.
     *
     * @param listener Listener
     */
    public void addMetadataListener(final NestPluginListener.MetadataListener listener) {
        NestListener.MetadataListener nestListener = new NestListener.MetadataListener() {
            @Override
            public void onUpdate(@NonNull Metadata metadata) {
                NestPluginListener.MetadataListener metadataListener = (NestPluginListener.MetadataListener) mListenerMap.get(this);
                if (metadataListener != null)
                    metadataListener.onUpdate(metadata);
            }
        };
        mListenerMap.put(nestListener, listener);
        mNestApi.addMetadataListener(nestListener);
    }

    /**
     * Register a {@link NestPluginListener.SmokeCOAlarmListener} listener.
     *
     * @param listener Listener
     */
    public void addSmokeCOAlarmListener(final NestPluginListener.SmokeCOAlarmListener listener) {
        NestListener.SmokeCOAlarmListener nestListener = new NestListener.SmokeCOAlarmListener() {
            @Override
            public void onUpdate(@NonNull ArrayList<SmokeCOAlarm> smokeCOAlarms) {
                NestPluginListener.SmokeCOAlarmListener smokeCOAlarmListener = (NestPluginListener.SmokeCOAlarmListener) mListenerMap.get(this);
                if (smokeCOAlarmListener != null)
                    smokeCOAlarmListener.onUpdate(smokeCOAlarms);
            }
        };
        mListenerMap.put(nestListener, listener);
        mNestApi.addSmokeCOAlarmListener(nestListener);
    }

    /**
     * Register a {@link NestPluginListener.StructureListener} listener.
     *
     * @param listener Listener
     */
    public void addStructureListener(final NestPluginListener.StructureListener listener) {
        NestListener.StructureListener nestListener = new NestListener.StructureListener() {
            @Override
            public void onUpdate(@NonNull ArrayList<Structure> structures) {
                NestPluginListener.StructureListener structureListener = (NestPluginListener.StructureListener) mListenerMap.get(this);
                if (structureListener != null)
                    structureListener.onUpdate(structures);
            }
        };
        mListenerMap.put(nestListener, listener);
        mNestApi.addStructureListener(nestListener);
    }

    /**
     * Register a {@link NestPluginListener.ThermostatListener} listener.
     *
     * @param listener Listener
     */
    public void addThermostatListener(final NestPluginListener.ThermostatListener listener) {
        NestListener.ThermostatListener nestListener = new NestListener.ThermostatListener() {
            @Override
            public void onUpdate(@NonNull ArrayList<Thermostat> thermostats) {
                NestPluginListener.ThermostatListener thermostatListener = (NestPluginListener.ThermostatListener) mListenerMap.get(this);
                if (thermostatListener != null)
                    thermostatListener.onUpdate(thermostats);
            }
        };
        mListenerMap.put(nestListener, listener);
        mNestApi.addThermostatListener(nestListener);
    }

    /**
     * Authenticate with a previously retrieved NestToken. Will notify the NestAuthListener when
     * the process concludes, successfully or with failure.
     *
     * @param nestToken NestToken
     * @param listener  NestAuthListener
     */
    public void authWithToken(@NonNull NestToken nestToken, NestPluginListener.AuthListener listener) {
        // Delegates to the String overload, which replaces any earlier auth listener.
        String access_token = nestToken.getToken();
        authWithToken(access_token, listener);
    }

    /**
     * Remove Nest AuthListener
     */
    public void clearAuthListener() {
        // Only the plugin listener is cleared; the SDK auth wrapper stays registered, and its
        // callbacks find null and do nothing.
        this.mAuthListener = null;
    }

    /**
     * Clear the configuration of the NestAPI singleton.
     */
    public void clearConfig() {
        mNestApi.clearConfig();
    }

    /**
     * Get the current configuration of the NestAPI singleton.
     *
     * @return The current NestConfig.
     */
    public NestConfig getConfig() {
        return mNestApi.getConfig();
    }

    public NestPluginListener.AuthListener getNestAuthListener() {
        return mAuthListener;
    }

    /**
     * Launch the Nest authentication flow from the given activity with a request code.
     *
     * @param activity    Activity
     * @param requestCode Request Code
     */
    public void launchAuthFlow(Activity activity, int requestCode) {
        mNestApi.launchAuthFlow(activity, requestCode);
    }

    /**
     * Remove all registered listeners, including the auth listeners, from the manager and the
     * NestAPI.
     */
    public void removeAllListeners() {
        // The map is cleared first, so callbacks that arrive before the SDK removal finishes find
        // no target.
        mListenerMap.clear();
        mNestAuthListener = null;
        mAuthListener = null;
        mNestApi.removeAllListeners();
    }

    /**
     * Remove a particular NestListener from the NestApiClient implementation.
     *
     * @param listener Listener type
     * @return Returns true if successful.
     */
    public boolean removeListener(NestPluginListener listener) {
        // Auth listeners never go into mListenerMap; any AuthListener argument removes the single
        // current auth wrapper, whether or not it is the one that was registered.
        if (listener instanceof NestPluginListener.AuthListener) {
            // With no authWithToken call yet, mNestAuthListener is null, and what the SDK returns
            // for a null listener decides the result.
            boolean status = mNestApi.removeListener(mNestAuthListener);
            mNestAuthListener = null;
            mAuthListener = null;
            return status;
        } else {
            // A listener that was never added, or was already removed, gives false without calling
            // the SDK.
            NestListener nestListener = getKeyFromValue(listener);
            boolean status = false;
            if (nestListener != null) {
                mListenerMap.remove(nestListener);
                status = mNestApi.removeListener(nestListener);
            }
            return status;
        }
    }

    /**
     * Revoke a given NestToken.
     *
     * @param nestToken      NestToken
     * @param revokeCallback Callback
     */
    public void revokeToken(NestToken nestToken, @NonNull RevokeCallback revokeCallback) {
        // Only the latest callback is kept, so if an earlier revoke finishes after a newer call,
        // its result goes to the newer callback.
        mRevokeCallback = revokeCallback;
        mNestApi.revokeToken(nestToken, new Callback() {
            @Override
            public void onFailure(final NestException error) {
                if (mRevokeCallback != null) {
                    mRevokeCallback.onFailure(error);
                }
            }

            @Override
            public void onSuccess() {
                if (mRevokeCallback != null) {
                    mRevokeCallback.onSuccess();
                }
            }
        });

    }

    /**
     * Set the configuration of the NestAPI singleton.
     *
     * @param appId     Nest's unique app identifier
     * @param appSecret Nest's secret key, associated with the given app ID
     * @param prodType  Product type
     */
    public void setConfig(String appId, String appSecret, String prodType) {
        mNestApi.setConfig(appId, appSecret, prodType);
    }

    /**
     * Authenticate with a previously retrieved access token. Will notify the NestAuthListener
     * when the process concludes, successfully or with failure.
     *
     * @param accessToken A previously saved access token.
     * @param listener    NestPluginListener.AuthListener
     */
    public void authWithToken(@NonNull String accessToken, NestPluginListener.AuthListener listener) {
        // One auth listener at a time: a new call replaces both the plugin listener and the SDK
        // wrapper, and the earlier wrapper is never removed from the SDK here.
        mAuthListener = listener;
        mNestAuthListener = new NestListener.AuthListener() {
            @Override
            public void onAuthFailure(NestException exception) {
                // The failure is printed before forwarding, so it is logged even when no plugin
                // listener is set.
                exception.printStackTrace();
                if (mAuthListener != null) {
                    mAuthListener.onAuthFailure(exception);
                }
            }

            @Override
            public void onAuthRevoked() {
                if (mAuthListener != null) {
                    mAuthListener.onAuthRevoked();
                }
            }

            @Override
            public void onAuthSuccess() {
                if (mAuthListener != null) {
                    mAuthListener.onAuthSuccess();
                }
            }
        };
        mNestApi.authWithToken(accessToken, mNestAuthListener);
    }

}
