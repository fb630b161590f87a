/*
 * Refreshes a dashboard camera's readings (temperature, humidity, SD-card free space, battery mode
 * and level, and shower-head parameters) by publishing device commands through DeviceManager from
 * an AsyncTask. doInBackground calls fetchDashboardCameraInfo, which picks the queries to send
 * from the device profile's capabilities and model. Most queries first ask isRefreshInfoNeeded,
 * which compares a per-device fetch timestamp in preferences with a minimum age, and send nothing
 * if the last fetch is recent. Response listeners parse the reply, cache the result in the
 * "app_config" SharedPreferences or in SecureConfig, record the fetch time for gated queries, and
 * call notifyRefreshView so the UI handler can redraw from the cache. The activity and handler are
 * held weakly, so the code re-checks them before use and stops quietly once they are gone.
 */
package com.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalbebex.HubbleApplication;
import com.jalbebex.SecureConfig;
import com.jalbebex.devcomm.Device;
import com.jalbebex.framework.networkinterface.device.DeviceManager;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.PublishCommand;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.JobStatusResponse;
import com.jalbebex.framework.service.device.DeviceManagerService;
import com.jalbebex.registration.PublicDefine;
import com.jalbebex.registration.Util;

import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * Takes no parameters and reports no progress or result. Its output is the preference cache, the
 * SecureConfig entries and the public fields below. As with any AsyncTask, an instance can be
 * executed only once.
 */
public class GetCameraInfoTask extends AsyncTask<Void, Void, Void> {

    public String logTag = "GetCameraInfoTask";
    /**
     * App-wide SecureConfig, taken from HubbleApplication.AppConfig in the constructor. It
     * supplies the portal token for the shower-head query and holds the cached shower-head
     * parameter string.
     */
    private SecureConfig mSettings;
    private Device mDevice;
    /**
     * Weak references, so a pending task does not keep the screen or its handler alive. get() can
     * return null at any point, which is why each query re-checks it.
     */
    private WeakReference<Activity> mActivity;
    private WeakReference<Handler> mRefreshViewHandler;

    /**
     * Private "app_config" preferences that the listeners write readings into.
     * fetchDashboardCameraInfo reads them back to decide whether the battery mode and storage need
     * querying again.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Taken from the activity in the constructor and used by the humidity and storage queries. The
     * other queries fetch their own DeviceManager instance from the application context on each
     * call.
     */
    private DeviceManager mDeviceManager;
    private String mRegId;
    /**
     * Minimum age, in milliseconds, before the same reading is fetched again. It is compared with
     * a currentTimeMillis difference, so 600000 ms is 10 minutes. The shower-head query uses a
     * fifth of it, 120000 ms.
     */
    private static final int DEFAULT_FETCH_TIME = 600000;
    private boolean isLocal = false;
    /**
     * Last parsed Celsius value from queryTemperature. If parsing fails it keeps its previous
     * value, which is 0 on a fresh task.
     */
    public float temperature = 0;
    /**
     * displayValue and unitSymbol are written by the temperature, humidity and storage listeners
     * alike, so they hold whatever the most recent of those callbacks set.
     */
    public String displayValue = null;
    public String unitSymbol = null;
    /**
     * Last parsed humidity. As with temperature, a failed parse leaves the previous value in
     * place.
     */
    public float humidity = 0;

    /**
     * Lets queryShowerHeadParams skip its time gate once. That method clears the flag as soon as
     * it passes the check.
     */
    private boolean mIsForceRefresh = false;
    /**
     * activity must be non-null and alive here, because the constructor dereferences it straight
     * away for DeviceManager and the preferences. device.getProfile() must also be non-null, since
     * the registration id is read from it.
     */
    public GetCameraInfoTask(Device device,
                             Activity activity,
                             Handler refreshViewHandler,
                             boolean isForced){
        mDevice = device;
        mActivity = new WeakReference<>(activity);
        mDeviceManager = DeviceManager.getInstance(activity);
        mRefreshViewHandler = new WeakReference<>(refreshViewHandler);
        mIsForceRefresh = isForced;
        mSettings = HubbleApplication.AppConfig;
        mRegId = device.getProfile().getRegistrationId();
        // The preferences are opened while the activity is certainly alive. Listeners can then
        // keep writing to them even after the weak reference has cleared.
        mSharedPreferences = mActivity.get().getSharedPreferences(
                "app_config", Activity.MODE_PRIVATE);
    }

    /**
     * Returns true when the reading named by commandType should be fetched again. That is the case
     * when it was never fetched, or when more than defaultFetchTime ms have passed since the
     * stored timestamp. It returns false when the activity is gone, so a gated query silently does
     * nothing for a closed screen.
     */
    private boolean isRefreshInfoNeeded(Device device, String commandType, int defaultFetchTime){
        if(mActivity == null || mActivity.get() == null) return false;
        // The key is the registration id, a dash and the command-type constant. The default of 0
        // stands for "never fetched".
        Long lastFetchedTime = CommonUtils.getLongValue(mActivity.get(),device.getProfile().getRegistrationId()+"-"+commandType, 0L);
        Long presentTime = System.currentTimeMillis();
        // Example with the 600000 default: last fetch at 1,000,000 and now 1,300,000 gives 300000
        // elapsed, so false. Now at 1,700,000 gives 700000 elapsed, so true.
        if(lastFetchedTime > 0) {
            if ((presentTime - lastFetchedTime) > defaultFetchTime) {
                new StringBuilder().append("Fecth the latest value for ").append(device.getProfile().getName()).append(" KEY TO FETCH ").append(commandType);
                return true;
            } else {
                new StringBuilder().append("Do notFecth the latest value for ").append(device.getProfile().getName()).append(" KEY TO FETCH ").append(commandType);
                return false;
            }
        }else {
            // With no stored time, or a stored time of 0 or less, the reading is always treated as
            // due.
            return true;
        }
    }

    /**
     * Asks the device for its battery or power mode. There is no time gate here: callers decide
     * when to ask, either unconditionally or through the cached entry's expiry check in
     * fetchDashboardCameraInfo.
     */
    private void queryBatteryMode(final Device device) {
        if(mActivity != null && mActivity.get() != null) {
            DeviceManager deviceManager = DeviceManager.getInstance((mActivity.get().getApplicationContext()));
            SecureConfig securePrefs = HubbleApplication.AppConfig;
            final String regId = device.getProfile().getRegistrationId();
            String command = "get_battery_charging";
            // Orbit models answer get_device_mode and other models answer get_battery_charging.
            // The result is cached under the get_device_mode key either way.
            if (PublicDefine.isOrbitModel(device.getProfile().getModelId())) {
                command = "get_device_mode";
            }
            PublishCommand getBatteryStatusCommand = new PublishCommand(securePrefs.getString("string_PortalToken", null), regId, command, null);
            deviceManager.publishCommandRequest(getBatteryStatusCommand, new Response.Listener<JobStatusResponse>() {
                @Override
                public void onResponse(JobStatusResponse response) {
                    // A reply counts only when its message mentions one of the two command names.
                    // Anything else takes the else branch, which clears the cache.
                    String responseBody = response.getData().getOutput().getResponseMessage();
                    if (responseBody != null && (responseBody.contains("get_device_mode") || responseBody.contains("get_battery_charging"))) {
                        // result stays -1 when the parsed value is missing, of another type or a
                        // non-numeric string. A Float is truncated, so 1.9 becomes 1.
                        int result = -1;
                        try{
                            Pair<String, Object> data = CommonUtils.parseResponseBody(responseBody);
                            if (data != null && (data.second instanceof Float)) {
                                result = ((Float) data.second).intValue();
                            } else if (data != null && (data.second instanceof String)){
                                try {
                                    result = Integer.parseInt(((String) data.second));
                                } catch (NumberFormatException nfe) {
                                    nfe.getMessage();
                                }
                            } else if (data != null && (data.second instanceof Integer)) {
                                result = ((Integer) data.second).intValue();
                            }
                        } catch (Exception e) {
                            e.getMessage();
                            e.printStackTrace();
                        }

                        // The value is wrapped by PublicDefine.setSharedPrefValue.
                        // fetchDashboardCameraInfo unwraps it with getSharedPrefValue into a Long
                        // and String pair, and passes the Long to isExpire to decide whether to
                        // ask again.
                        mSharedPreferences.edit().putString(PublicDefine.getSharedPrefKey(device.getProfile().getRegistrationId(), "get_device_mode"),
                                PublicDefine.setSharedPrefValue(String.valueOf(result))).apply();
                        // Only a mode of 0 or 1 leads on to the battery-level query. -1 and any
                        // other code stop here with the mode cached.
                        if(result == 1 || result == 0) {
                            queryBatteryValue(device);
                        }
                    }else{
                        // Clearing the entry makes the contains() check in
                        // fetchDashboardCameraInfo fail on the next run, so the mode is requested
                        // again.
                        mSharedPreferences.edit().remove(PublicDefine.getSharedPrefKey(device.getProfile().getRegistrationId(), "get_device_mode")).apply();
                    }
                    notifyRefreshView();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if(error != null && error.networkResponse != null) {
                        error.networkResponse.toString();
                        new StringBuilder().append("Error Message :- ").append(new String(error.networkResponse.data));
                    }
                    // A failed request also clears the cached mode, forcing a new query next time.
                    // No refresh message is sent on this path.
                    mSharedPreferences.edit().remove(PublicDefine.getSharedPrefKey(device.getProfile().getRegistrationId(), "get_device_mode")).apply();
                }
            });
        }
    }

    /**
     * Reached only from the battery-mode listener, and then only after a mode of 0 or 1. It is
     * time-gated by the battery fetch timestamp.
     */
    private void queryBatteryValue(Device device) {
        if (mActivity == null || mActivity.get() == null)
            return;
        if (!isRefreshInfoNeeded(device, SettingsPrefUtils.FETCH_CAMERA_BATTERY_TIME, DEFAULT_FETCH_TIME))
            return;
        DeviceManager deviceManager = DeviceManager.getInstance((mActivity.get().getApplicationContext()));
        SecureConfig securePrefs = HubbleApplication.AppConfig;
        final String regId = device.getProfile().getRegistrationId();
        String command = "get_battery_percent";
        // Orbit models use get_battery_value and others get_battery_percent. Both results land
        // under the get_battery_value key.
        if (PublicDefine.isOrbitModel(device.getProfile().getModelId())) {
            command = "get_battery_value";
        }
        PublishCommand getBatteryStatusCommand = new PublishCommand(securePrefs.getString("string_PortalToken", null), regId, command, null);
        deviceManager.publishCommandRequest(getBatteryStatusCommand, new Response.Listener<JobStatusResponse>() {
            @Override
            public void onResponse(JobStatusResponse response) {
                String responseBody = response.getData().getOutput().getResponseMessage();
                if (responseBody != null && (responseBody.contains("get_battery_value") || responseBody.contains("get_battery_percent"))) {
                    // Parsing follows the mode query: -1 when nothing usable comes back, and Float
                    // values truncated to int.
                    int result = -1;
                    try {
                        Pair<String, Object> data = CommonUtils.parseResponseBody(responseBody);
                        if (data != null && (data.second instanceof Float)) {
                            result = ((Float) data.second).intValue();
                        } else if (data != null && (data.second instanceof String)) {
                            try {
                                result = Integer.parseInt(((String) data.second));
                            } catch (NumberFormatException nfe) {
                                nfe.getMessage();
                            }
                        } else if (data != null && (data.second instanceof Integer)) {
                            result = ((Integer) data.second).intValue();
                        }
                    } catch (Exception e) {
                        e.getMessage();
                        e.printStackTrace();
                    }
                    mSharedPreferences.edit().putString(PublicDefine.getSharedPrefKey(device.getProfile().getRegistrationId(), "get_battery_value"),
                            PublicDefine.setSharedPrefValue(String.valueOf(result))).apply();
                } else {
                    mSharedPreferences.edit().remove(PublicDefine.getSharedPrefKey(device.getProfile().getRegistrationId(), "get_battery_value")).apply();
                }
                // The fetch time is stamped on any response, recognised or not, so the level is
                // not requested again for 10 minutes. The error path stamps nothing, so a failure
                // is retried on the next run.
                if (mActivity != null && mActivity.get() != null)
                    CommonUtils.setLongValue(mActivity.get(), device.getProfile().getRegistrationId()+"-"+SettingsPrefUtils.FETCH_CAMERA_BATTERY_TIME, System.currentTimeMillis());
                notifyRefreshView();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(error != null && error.networkResponse != null) {
                    error.networkResponse.toString();
                    new StringBuilder().append("Error Message :- ").append(new String(error.networkResponse.data));
                }
                // On failure the cached level is removed rather than left stale.
                mSharedPreferences.edit().remove(PublicDefine.getSharedPrefKey(device.getProfile().getRegistrationId(), "get_battery_value")).apply();
            }
        });
    }

    /**
     * Fetches humidity, gated by the humidity timestamp. The request goes through mDeviceManager
     * from the constructor.
     */
    private void queryHumidity(Device device) {
        if(mActivity != null && mActivity.get() != null) {
            if (!isRefreshInfoNeeded(device, SettingsPrefUtils.FETCH_CAMERA_HUMIDITY_TIME, DEFAULT_FETCH_TIME))
                return;
            DeviceManagerService.getInstance(mActivity.get().getApplicationContext());
            SecureConfig securePrefs = HubbleApplication.AppConfig;
            final String regId = device.getProfile().getRegistrationId();
            PublishCommand getHumidity = new PublishCommand(securePrefs.getString("string_PortalToken", null), regId, "get_humidity", null);
            mDeviceManager.publishCommandRequest(getHumidity, new Response.Listener<JobStatusResponse>() {
                @Override
                public void onResponse(JobStatusResponse response) {
                    String responseBody = response.getData().getOutput().getResponseMessage();
                    new StringBuilder().append("HUMIDITY SERVER RESP : ").append(responseBody);
                    // The reply must mention get_humidity. Otherwise the placeholder branch below
                    // runs.
                    if (responseBody != null && responseBody.contains("get_humidity")) {
                        try {
                            // String and Integer values are converted to float, and a Float is
                            // taken as is. If every path fails, the previous humidity value is
                            // what gets stored.
                            Pair<String, Object> data = CommonUtils.parseResponseBody(responseBody);
                            if (data != null && (data.second instanceof Float)) {
                                humidity = (Float) data.second;
                            } else if (data != null && (data.second instanceof String)) {
                                try {
                                    humidity = Float.valueOf((String) data.second);

                                } catch (NumberFormatException e) {
                                }
                            } else if (data != null && (data.second instanceof Integer)) {
                                try {

                                    humidity = Float.valueOf((Integer) data.second);
                                } catch (NumberFormatException e) {
                                }
                            }
                        } catch (Exception e) {
                            e.getMessage();
                        }
                        unitSymbol = null;
                        displayValue = null;
                        // Rounded to the nearest whole number, so 45.5 shows as "46". unitSymbol
                        // is cleared because humidity carries no unit here.
                        displayValue = "" + Math.round(humidity);
                        // Cached as a string under the registration id followed directly by
                        // "humidity", with no separator.
                        mSharedPreferences.edit().putString(device.getProfile().getRegistrationId() + "humidity", displayValue).apply();
                        new StringBuilder().append("HUMIDITY PARSED HUMIDITY for : ").append(device.getProfile().getRegistrationId()).append(" : ").append(displayValue);
                        // The timestamp is written only for a recognised reply.
                        if (mActivity != null && mActivity.get() != null)
                            CommonUtils.setLongValue(mActivity.get(), device.getProfile().getRegistrationId()+"-"+SettingsPrefUtils.FETCH_CAMERA_HUMIDITY_TIME, System.currentTimeMillis());
                    } else {
                        // An unrecognised reply sets the shared display fields to "0" but leaves
                        // the cache and timestamp alone. The next run therefore asks again.
                        unitSymbol = "0";
                        displayValue = "0";
                        new StringBuilder().append("ERROR PARSED HUMIDITY for : ").append(device.getProfile().getRegistrationId()).append(" : ").append(displayValue);
                    }
                    notifyRefreshView();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // A failed request changes neither the cache nor the timestamp and sends no
                    // refresh message.
                    if(error != null && error.networkResponse != null) {
                        error.networkResponse.toString();
                        Arrays.toString(error.networkResponse.data);
                    }
                    new StringBuilder().append("ERROR PARSED HUMIDITY for : ").append(device.getProfile().getRegistrationId()).append(" : ").append(displayValue);
                }
            });
        }
    }

    /**
     * Gated at DEFAULT_FETCH_TIME/5, which is 120000 ms, or skipped by the force flag. The
     * timestamp key holds the registration id twice (id, dash, constant, id), and the listener
     * below writes the same composite key.
     */
    private void queryShowerHeadParams(final Device device) {
        if (isRefreshInfoNeeded(device, SettingsPrefUtils.FETCH_CAMERA_SHOWERHEAD_TIME+device.getProfile().getRegistrationId(), DEFAULT_FETCH_TIME/5) || mIsForceRefresh) {
            // The flag is cleared before the request, so any later call on this task instance
            // falls back to the time gate.
            mIsForceRefresh = false;
            String portalToken = mSettings.getString("string_PortalToken", null);
            if(mActivity != null && mActivity.get() != null) {
                DeviceManager dashboardDeviceManager = DeviceManager.getInstance(mActivity.get().getApplicationContext());

                dashboardDeviceManager.publishCommandRequest(new PublishCommand(portalToken, device.getProfile().getRegistrationId(), "camera_parameter_setting_3", null),
                        new Response.Listener<JobStatusResponse>() {
                            @Override
                            public void onResponse(JobStatusResponse response) {
                                String responseBody = response.getData().getOutput().getResponseMessage();
                                int responseCode = response.getStatus();
                                new StringBuilder().append("dashboard:responseCode:").append(responseCode).append("responseBody:").append(responseBody);
                                // Only a status of 200 with a body is processed. Other statuses
                                // are dropped without a timestamp, so the next call retries.
                                if (responseCode == 200 && responseBody != null) {
                                    // The text after the first colon is taken. For example,
                                    // "camera_parameter_setting_3: a,b" gives " a,b", leading
                                    // space included. Anything after a second colon is not used.
                                    String[] shower_params = responseBody.split(":");
                                    if (shower_params.length >= 2) {
                                        String tempString = shower_params[1];
                                        if (tempString != null) {
                                            // The raw parameter string is kept in SecureConfig
                                            // under "shower_head_params_" plus the registration
                                            // id. It is then handed to
                                            // CommonUtils.parseShowerHeadParams.
                                            getSettings().putString("shower_head_params_" + device.getProfile().getRegistrationId(), tempString);
                                            CommonUtils.parseShowerHeadParams(tempString, device.getProfile().registrationId);
                                            notifyRefreshView();
                                        }
                                        if(mActivity != null) {
                                            // Stamped only after a reply has split into at least
                                            // two parts, so malformed replies are retried on the
                                            // next gated call.
                                            CommonUtils.setLongValue(mActivity.get(), device.getProfile().getRegistrationId()+"-"+SettingsPrefUtils.FETCH_CAMERA_SHOWERHEAD_TIME+device.getProfile().getRegistrationId(), System.currentTimeMillis());
                                        }
                                        new StringBuilder().append("writing to shared pref in dashboard..").append(tempString);
                                    }
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            // Errors are ignored. Because no timestamp is written, the next call
                            // asks again.
                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }
                        });
            }
        }
    }

    private SecureConfig getSettings() {
        return mSettings;
    }

    /**
     * Fetches SD-card free space, gated by the storage timestamp. The gate runs before the
     * activity check, and the gate itself returns false when the activity is gone.
     */
    private void queryStorage(Device device) {
        if (!isRefreshInfoNeeded(device, SettingsPrefUtils.FETCH_CAMERA_SDCARD_TIME, DEFAULT_FETCH_TIME))
            return;
        if(mActivity != null && mActivity.get() != null) {
            DeviceManagerService.getInstance((mActivity.get().getApplicationContext()));
            SecureConfig securePrefs = HubbleApplication.AppConfig;
            final String regId = device.getProfile().getRegistrationId();
            // Standby-capable devices that pass the Util.isThisVersionGreaterThan firmware
            // comparison are asked free_storage_space. All others are asked sd_card_free. Both
            // results are cached under the same registration id plus "sd_card_free" int key.
            if(device.getProfile().isStandBySupported() && Util.isThisVersionGreaterThan("01.19.95", device.getProfile().getFirmwareVersion())){
                PublishCommand getSDCardFreeStorage = new PublishCommand(securePrefs.getString("string_PortalToken", null), regId, "free_storage_space", null);
                mDeviceManager.publishCommandRequest(getSDCardFreeStorage, new Response.Listener<JobStatusResponse>() {
                    @Override
                    public void onResponse(JobStatusResponse response) {
                        String responseBody = response.getData().getOutput().getResponseMessage();
                        if (responseBody != null && responseBody.contains("free_storage_space")) {
                            // -2 means the value could not be read, -1 means no value was returned
                            int cardFree = -2;
                            try{
                                // Float values are truncated and strings parsed as integers. A
                                // present but null value becomes -1.
                                Pair<String, Object> data = CommonUtils.parseResponseBody(responseBody);
                                if (data != null && (data.second instanceof Float)) {
                                    cardFree = ((Float) data.second).intValue();
                                } else if (data != null && (data.second instanceof String)){
                                    try {
                                        cardFree = Integer.parseInt(((String) data.second));
                                    } catch (NumberFormatException nfe) {
                                    }
                                } else if (data != null && (data.second instanceof Integer)) {
                                    try {
                                        cardFree = (Integer) data.second;
                                    } catch (NumberFormatException nfe) {
                                    }
                                } else if (data != null && (data.second == null)) {
                                    cardFree = -1;
                                }
                            } catch (Exception e) {
                                e.getMessage();
                            }
                            // Only -2 (unreadable) is skipped, so the previously cached figure
                            // survives a bad reply. For example, a value of "abc" leaves cardFree
                            // at -2 and nothing is written, while a null value stores -1.
                            if (cardFree != -2) {
                                mSharedPreferences.edit().putInt(device.getProfile().getRegistrationId() + "sd_card_free", cardFree).apply();
                            }
                        } else {
                            // An unrecognised reply sets the shared display fields to "0". The
                            // timestamp below is still written.
                            unitSymbol = "0";
                            displayValue = "0";
                        }
                        // Stamped for any response, so even an unrecognised reply holds off the
                        // next storage query for 10 minutes.
                        if (mActivity != null && mActivity.get() != null)
                            CommonUtils.setLongValue(mActivity.get(), device.getProfile().getRegistrationId()+"-"+SettingsPrefUtils.FETCH_CAMERA_SDCARD_TIME, System.currentTimeMillis());
                        notifyRefreshView();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error path neither stamps nor notifies, so the next run retries the
                        // query.
                        if(error != null) error.printStackTrace();
                        if(error != null && error.networkResponse != null) {
                            error.networkResponse.toString();
                            Arrays.toString(error.networkResponse.data);
                        }
                    }
                });
            } else {
                // Same parsing and caching as the branch above, for the sd_card_free command.
                PublishCommand getSDCardFreeStorage = new PublishCommand(securePrefs.getString("string_PortalToken", null), regId, "sd_card_free", null);
                mDeviceManager.publishCommandRequest(getSDCardFreeStorage, new Response.Listener<JobStatusResponse>() {
                    @Override
                    public void onResponse(JobStatusResponse response) {
                        String responseBody = response.getData().getOutput().getResponseMessage();
                        if (responseBody != null && responseBody.contains("sd_card_free")) {
                            int cardFree = -2;
                            try {
                                Pair<String, Object> data = CommonUtils.parseResponseBody(responseBody);
                                if (data != null && (data.second instanceof Float)) {
                                    cardFree = ((Float) data.second).intValue();
                                } else if (data != null && (data.second instanceof String)) {
                                    try {
                                        cardFree = Integer.parseInt(((String) data.second));
                                    } catch (NumberFormatException nfe) {
                                    }
                                } else if (data != null && (data.second instanceof Integer)) {
                                    try {
                                        cardFree = (Integer) data.second;
                                    } catch (NumberFormatException nfe) {
                                    }
                                } else if (data != null && (data.second == null)) {
                                    cardFree = -1;
                                }
                            } catch (Exception e) {
                                e.getMessage();
                            }
                            if (cardFree != -2) {
                                mSharedPreferences.edit().putInt(device.getProfile().getRegistrationId() + "sd_card_free", cardFree).apply();
                            }
                        } else {
                            unitSymbol = "0";
                            displayValue = "0";
                        }
                        if (mActivity != null && mActivity.get() != null)
                            CommonUtils.setLongValue(mActivity.get(), device.getProfile().getRegistrationId()+"-"+SettingsPrefUtils.FETCH_CAMERA_SDCARD_TIME, System.currentTimeMillis());
                        notifyRefreshView();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error != null) error.printStackTrace();
                        if (error != null && error.networkResponse != null) {
                            error.networkResponse.toString();
                            Arrays.toString(error.networkResponse.data);
                        }
                    }
                });
            }
        }
    }

    /**
     * Fetches the temperature, gated by the temperature timestamp. It caches both the rounded
     * Celsius integer and a display string with its unit symbol.
     */
    private void queryTemperature(Device device){
        if(mActivity != null && mActivity.get() != null) {
            if (!isRefreshInfoNeeded(device, SettingsPrefUtils.FETCH_CAMERA_TEMP_TIME, DEFAULT_FETCH_TIME))
                return;
            DeviceManager deviceManager = DeviceManager.getInstance((mActivity.get().getApplicationContext()));
            SecureConfig securePrefs = HubbleApplication.AppConfig;
            final String regId = device.getProfile().getRegistrationId();
            new StringBuilder().append("SERVER REQUEST : ").append(device.getProfile().getRegistrationId());
            PublishCommand getTemp = new PublishCommand(securePrefs.getString("string_PortalToken", null), regId, "value_temperature", null);
            deviceManager.publishCommandRequest(getTemp, new Response.Listener<JobStatusResponse>() {
                @Override
                public void onResponse(JobStatusResponse response) {
                    String responseBody = response.getData().getOutput().getResponseMessage();
                    new StringBuilder().append("SERVER RESP : ").append(device.getProfile().getName()).append("  : ").append(responseBody);
                    if (responseBody != null && responseBody.contains("value_temperature")) {
                        try{
                            // Float, numeric String and Integer values are accepted. On a failed
                            // parse the temperature field keeps its previous value.
                            Pair<String, Object> data = CommonUtils.parseResponseBody(responseBody);
                            if (data != null && (data.second instanceof Float)) {
                                temperature = (Float) data.second;
                            } else if (data != null && (data.second instanceof String) ) {
                                try {
                                    temperature = Float.valueOf((String) data.second);
                                } catch (NumberFormatException nfe) {
                                    nfe.getMessage();
                                }
                            } else if (data != null && (data.second instanceof Integer)) {
                                temperature = ((Integer) data.second).intValue();
                            }
                        } catch (Exception e) {
                            e.getMessage();
                            e.printStackTrace();
                        }

                        // Temperature unit the user prefers; default is Celsius
                        Integer tempUnit = HubbleApplication.AppConfig.getInt("int_tempUnit", 1);
                        // With unit 1, 23.6 is stored as "24" followed by the Celsius sign. Any
                        // other unit converts first through CommonUtils.convertCtoF and uses the
                        // Fahrenheit sign.
                        if (tempUnit == 1) {
                            displayValue = "" + Math.round(temperature);
                            unitSymbol = "\u2103";
                        } else {
                            displayValue = "" + Math.round(CommonUtils.convertCtoF(temperature));
                            unitSymbol = "\u2109";
                        }
                        // The int cache always holds rounded Celsius whatever unit the user picks.
                        // That lets the error path rebuild the display string in the current unit.
                        mSharedPreferences.edit().putInt(device.getProfile().getRegistrationId() + "camera_temperature", Math.round(temperature)).apply();
                        mSharedPreferences.edit().putString(device.getProfile().getRegistrationId() + "temp", displayValue + unitSymbol).apply();
                        new StringBuilder().append("PARSED TEMP for : ").append(device.getProfile().getRegistrationId()).append(" : ").append(displayValue).append(unitSymbol);

                        if (mActivity != null && mActivity.get() != null)
                            CommonUtils.setLongValue(mActivity.get(), device.getProfile().getRegistrationId()+"-"+SettingsPrefUtils.FETCH_CAMERA_TEMP_TIME, System.currentTimeMillis());
                    } else {
                        // An unrecognised reply sets placeholders only. The cache and timestamp
                        // are unchanged, so the next run asks again.
                        unitSymbol = "0";
                        displayValue = "0";
                        new StringBuilder().append("ERROR PARSED TEMP for : ").append(device.getProfile().getRegistrationId()).append(" : ").append(displayValue).append(unitSymbol);
                    }
                    notifyRefreshView();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    if(error != null && error.networkResponse != null) {
                        error.networkResponse.toString();
                        new StringBuilder().append("Error Message :- ").append(new String(error.networkResponse.data));
                    }
                    new StringBuilder().append("ERROR PARSED TEMP for : ").append(device.getProfile().getRegistrationId()).append(" : ").append(displayValue).append(unitSymbol);
                    // This local int shadows the temperature field. It defaults to 0 when nothing
                    // was ever cached, which with unit 1 gives "0" plus the Celsius sign.
                    int temperature = mSharedPreferences.getInt(device.getProfile().getRegistrationId() + "camera_temperature", 0);
                    Integer tempUnit = HubbleApplication.AppConfig.getInt("int_tempUnit", 1);
                    // The current unit preference is read again, so a unit change shows up even
                    // when the device does not answer. No timestamp is written here, so the next
                    // run retries.
                    if (tempUnit == 1) {
                        displayValue = "" + Math.round(temperature);
                        unitSymbol = "\u2103";
                    } else {
                        displayValue = "" + Math.round(CommonUtils.convertCtoF(temperature));
                        unitSymbol = "\u2109";
                    }
                    // This writes back the local read above, so the int cache keeps the last
                    // good Celsius reading.
                    mSharedPreferences.edit().putInt(device.getProfile().getRegistrationId() + "camera_temperature", Math.round(temperature)).apply();
                    mSharedPreferences.edit().putString(device.getProfile().getRegistrationId() + "temp", displayValue + unitSymbol).apply();
                }
            });
        }
    }

    /**
     * Runs on the AsyncTask worker thread. It dispatches the queries and returns null at once, and
     * the results arrive later through the listeners. An unavailable device sends nothing.
     */
    @Override
    public Void doInBackground( Void... params) {
        if(!mDevice.getProfile().isAvailable()) return null;
        fetchDashboardCameraInfo(mDevice);
        return null;
    }

    /**
     * Sends a message with what set to 4 to the refresh handler. It is dropped if the handler has
     * been collected. The handler processes it on its own looper thread, and the listeners that
     * call this do not wait for it.
     */
    public void notifyRefreshView(){
        if(mRefreshViewHandler.get() != null){
            Message msg = new Message();
            msg.what = 4;
            mRefreshViewHandler.get().sendMessage(msg);
        }
    }

    /**
     * Decides which queries to send for one device. Nothing is sent if the activity is gone or the
     * device is null.
     */
    public void fetchDashboardCameraInfo(Device device){
        if(mActivity == null || mActivity.get() == null) return;
        // Only devices with a null or empty parent id are handled, and only if their registration
        // id does not start with "070".
        if (device != null  && (device.getProfile().getParentId() == null || device.getProfile().getParentId().equals(""))
                && !device.getProfile().registrationId.startsWith("070")) {
            // Synchronising on the task instance serialises concurrent calls to this method on the
            // same task. It does not hold the lock while the replies arrive.
            synchronized (this) {
                new StringBuilder().append("fetchDashboardCameraInfo for ").append(device.getProfile().getName());
                // Both branches end with the settings flag for this device set to true. The else
                // branch skips the write when CommonUtils.checkSettings already reports it.
                if(SettingsPrefUtils.SHOULD_READ_SETTINGS) {
                    CommonUtils.setSettingInfo(mActivity.get(), device.getProfile().getRegistrationId()+"-"+SettingsPrefUtils.FETCH_SETTINGS, true);
                }else {
                    if (!CommonUtils.checkSettings(mActivity.get(), device.getProfile().getRegistrationId()+"-"+SettingsPrefUtils.FETCH_SETTINGS)) {
                        CommonUtils.setSettingInfo(mActivity.get(), device.getProfile().getRegistrationId()+"-"+SettingsPrefUtils.FETCH_SETTINGS, true);
                    }
                }
                if (device.getProfile().isAvailable()) {
                    // Non-Orbit models get the capability-driven queries. Each one applies its own
                    // time gate, except the battery-mode query.
                    if (!PublicDefine.isOrbitModel(device.getProfile().getModelId())) {
                        if (device.getProfile().isShowerHeadSupported()) {
                            queryShowerHeadParams(device);
                        }
                        if (device.getProfile().doesHaveTemperature()) {
                            new StringBuilder().append("queryTemperature called for ").append(device.getProfile().getName());
                            queryTemperature(device);
                        }
                        if (device.getProfile().doesHaveHumidity()) {
                            queryHumidity(device);
                        }
                        if (device.getProfile().doesSupportSDCardAccess() && device.getProfile().isAvailable()) {
                            queryStorage(device);
                        }
                        // Here the battery mode is requested every pass. If the device is also
                        // standby-capable, the block below can send a second mode request in the
                        // same pass.
                        if (device.getProfile().isDeviceBatteryOperated()) {
                            queryBatteryMode(device);
                        }
                    }
                    // Applies to every model, Orbit included. The mode and storage are re-queried
                    // when their cached entry is missing or expired.
                    if (device.getProfile().isStandBySupported() && device.getProfile().isAvailable()) {

                        // The entry is missing when never fetched, or after the mode listener or
                        // error path removed it. Otherwise its Long part is checked with
                        // PublicDefine.isExpire against 210000L.
                        if (!mSharedPreferences.contains(PublicDefine.getSharedPrefKey(device.getProfile().getRegistrationId(), "get_device_mode"))) {
                            queryBatteryMode(device);
                        } else {
                            String value = mSharedPreferences.getString(PublicDefine.getSharedPrefKey(device.getProfile().getRegistrationId(), "get_device_mode"), null);
                            if (value != null) {
                                Pair<Long, String> data = PublicDefine.getSharedPrefValue(value);
                                if (data != null && PublicDefine.isExpire(data.first, 210000L)) {
                                    queryBatteryMode(device);
                                }
                            }
                        }

                        // Same missing-or-expired check for storage. queryStorage still applies
                        // its own 10-minute timestamp gate before sending anything.
                        if (device.getProfile().doesSupportSDCardAccess()) {
                            if (!mSharedPreferences.contains(PublicDefine.getSharedPrefKey(device.getProfile().getRegistrationId(), "sd_card_free"))) {
                                queryStorage(device);
                            } else {
                                String value = mSharedPreferences.getString(PublicDefine.getSharedPrefKey(device.getProfile().getRegistrationId(), "sd_card_free"), null);
                                if (value != null) {
                                    Pair<Long, String> data = PublicDefine.getSharedPrefValue(value);
                                    if (data != null && PublicDefine.isExpire(data.first, 210000L)) {
                                        queryStorage(device);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
