/*
 * Manages one smart zone per camera against the cloud: it creates, updates, deletes and fetches
 * the zone, and decides whether the device, its plan and the remote config allow the feature. Each
 * network call goes through DeviceManager with Volley listeners and reports to an IZoneListener.
 * The SZ_TYPE_* codes act as statuses: SAVE with a zone on success, UPDATE with null while a cloud
 * job is pending, DELETE with null on failure. A pending job is polled by getSZJobStatus after the
 * server's Retry-After delay, again and again until it finishes or fails. Each zone the server
 * confirms is cached in the device's ZoneSettings with a timestamp, and getSmartZone serves that
 * cache for two minutes before asking the cloud again.
 */
package com.jalbebex.ui.zoning;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.util.Log;

import base.hubble.database.DeviceModelCapability;
import base.hubble.database.DeviceSettings;
import base.hubble.database.ZoneSettings;

import com.activeandroid.query.Select;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.jalbebex.HubbleApplication;
import com.jalbebex.cache.UserProperty;
import com.jalbebex.devcomm.Device;
import com.jalbebex.devcomm.DeviceSingleton;
import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.framework.networkinterface.device.DeviceManager;
import com.jalbebex.framework.networkinterface.v1.pojo.HeaderHttpResponse;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.SmartZoneRequest;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.SmartZoneResponse;
import com.jalbebex.framework.service.cloudclient.job.pojo.request.GetJobStatus;
import com.jalbebex.framework.service.cloudclient.job.pojo.response.GetJobDetail;
import com.jalbebex.framework.service.job.JobManagerService;
import com.jalbebex.subscription.SubscriptionDetailInfo;
import com.jalbebex.util.FirebaseRemoteConfigUtil;

import java.net.HttpURLConnection;

/**
 * Utility class for smart zone related functions.
 *
 */
public class ZoningUtil {


    private static final String TAG = ZoningUtil.class.getSimpleName();

    /**
     * Results of getDeviceSmartZoneCapability. It returns exactly one of these values and never
     * combines them, even though they are powers of two.
     */
    public static final int SZ_NOT_SUPPORTED = 1;
    public static final int DEVICE_SUPPORT_SZ_NOT_PLAN = 2;
    public static final int PLAN_SUPPORT_SZ_NOT_DEVICE = 4;
    public static final int SZ_SUPPORTED = 8;


    /**
     * These double as the status codes passed to onZoneSave and onZoneUpdate, and as the operation
     * kind that getSZJobStatus uses to pick its branch.
     */
    private static final int SZ_TYPE_SAVE = 1;
    private static final int SZ_TYPE_UPDATE = 2;
    private static final int SZ_TYPE_DELETE = 3;

    /**
     * Every zone created here gets this name. Updates send the zone's own name instead.
     */
    private static final String DEFAULT_ZONE_NAME = "zone1";
    /**
     * 120 * 1000 = 120000 ms, so a cached zone older than two minutes is fetched from the cloud
     * again.
     */
    private static final long ZONE_INTERVAL_SYNC_TIME = 120 * 1000L;


    /**
     * Function to save the User selected zone coordinates
     * @param zoneListener IZoneListener
     * @param zone Characterize zone as startPoint, ZoneWidth, ZoneHeight
     * @param registrationId Device registration ID
     */
    public static void createSmartZone(Context context, final Zone zone, final String registrationId, final IZoneListener zoneListener) {

        // With no listener there is nobody to tell the outcome, so no request is sent at all.
        if (zoneListener == null) {
            return;
        }

        // The portal token comes from app config and defaults to an empty string; each request in
        // this class reads it again the same way.
        String strAccessToken = HubbleApplication.AppConfig.getString("string_PortalToken", "");

        SmartZoneRequest request = new SmartZoneRequest();
        request.setName(DEFAULT_ZONE_NAME);
        // A new zone always uses type 0 and status 1. Updates keep type 0 but send the zone's
        // current status.
        request.setType(0);
        request.setStatus(1);
        SmartZoneRequest.Coordinates coordinates = new SmartZoneRequest.Coordinates(zone.getStartPoint().x,
                zone.getStartPoint().y,
                zone.getZoneWidth(),
                zone.getZoneHeight());
        request.setCoordinate(coordinates);
        // Creation sends a single 0 for both detectors and notification channels. updateSmartZone
        // later sends the zone's own detectors.
        request.setDetectors(new int[]{0});
        request.setNotificationChannel(new int[]{0});
        request.setResolution(zone.getResolution());
        // The call is asynchronous; this method returns at once and the outcome reaches the
        // listener later through one of the two callbacks.
        DeviceManager.getInstance(context).createSmartZone(strAccessToken, registrationId, request, new Response.Listener<SmartZoneResponse>() {
            @Override
            public void onResponse(SmartZoneResponse response) {
                if (response != null) {
                    // A 200 means the zone was stored straight away. Other statuses besides 200
                    // and 202 match no branch, so the listener gets no call for them.
                    if (response.getHttpStatus() == HttpURLConnection.HTTP_OK) {

                        Log.d(TAG, "createSmartZone..response:" + response);
                        // The Zone is rebuilt from the server's coordinates, not from the request,
                        // so the listener sees the values the cloud actually stored.
                        Point startPoint = new Point(response.getCoordinate().getxCord(), response.getCoordinate().getyCord());
                        Zone zoneResponse = new Zone(startPoint, response.getCoordinate().getWidth(), response.getCoordinate().getHeight());
                        zoneResponse.setZoneId(response.getZoneId());
                        zoneResponse.setZoneName(response.getName());
                        zoneResponse.setStatus(response.getStatus());
                        zoneResponse.setDetectors(response.getDetectors());
                        zoneResponse.setResolution(response.getResolution());

                        // The listener is told before the cache is written. saveZoneDetails finds
                        // the device by the registration id inside the response, not by the
                        // argument.
                        zoneListener.onZoneSave(SZ_TYPE_SAVE, zoneResponse);

                        saveZoneDetails(response);


                    } else if (response.getHttpStatus() == HttpURLConnection.HTTP_ACCEPTED) {
                        // A 202 means the cloud queued a job. The listener first gets UPDATE with
                        // null, then polling starts with the Location and Retry-After headers. It
                        // polls as SAVE, so the final zone goes to onZoneSave.
                        zoneListener.onZoneSave(SZ_TYPE_UPDATE, null);
                        getSZJobStatus(response.getHttpResponseHeader().getLocation(), response.getHttpResponseHeader().getRetryAfter(), SZ_TYPE_SAVE, registrationId, zoneListener);
                    }
                } else {
                    Log.d(TAG, "response is null from device manager");
                    // A null response counts as failure, the same as a network error below.
                    zoneListener.onZoneSave(SZ_TYPE_DELETE, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "error in createSmartZone:" + error);
                zoneListener.onZoneSave(SZ_TYPE_DELETE, null);
            }
        });
    }


    /**
     * Function to delete a Smart Zone which has been already configured
     * @param registrationId Registration ID of a device
     * @param zoneId ZoneID
     * @param zoneListener IZoneListener
     */
    public static void deleteSmartZone(Context context, final String registrationId, String zoneId, final IZoneListener zoneListener) {

        // As with creation, no listener means no request is sent.
        if (zoneListener == null) {
            return;
        }
        String strAccessToken = HubbleApplication.AppConfig.getString("string_PortalToken", "");

        // The delete request is addressed by zoneId only. registrationId is kept just to clear the
        // matching cache once the delete is confirmed.
        DeviceManager.getInstance(context).deleteSmartZone(strAccessToken, zoneId, new Response.Listener<HeaderHttpResponse>() {
            @Override
            public void onResponse(HeaderHttpResponse response) {
                Log.d(TAG, "delete smart zone-response:" + response);
                // On 200 the listener gets code 4 and the cached settings are cleared. Any other
                // status gives code 5 and starts polling the delete job. The response is used
                // without a null check.
                if (response.getHttpStatus() == HttpURLConnection.HTTP_OK) {
                    zoneListener.onZoneDelete(4);
                    deleteZoneFromDB(registrationId);
                } else {
                    zoneListener.onZoneDelete(5);
                    getSZJobStatus(response.getHttpResponseHeader().getLocation(), response.getHttpResponseHeader().getRetryAfter(), SZ_TYPE_DELETE, registrationId, zoneListener);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "error in delete smart zone-response:" + error);
                // Volley errors report code 6, the same code the delete job polling uses for its
                // failures.
                zoneListener.onZoneDelete(6);
            }
        });

    }

    /**
     * Delete zone information from SQL DB when we get response form cloud
     * @param registrationId
     */
    private static void deleteZoneFromDB(String registrationId) {

        // The device is found in the in-memory singleton. Setting ZoneSettings to null and saving
        // makes the next getSmartZone miss the cache and ask the cloud. A missing device or
        // profile skips this silently.
        Device device = DeviceSingleton.getInstance().getDeviceByRegId(registrationId);
        if (device != null && device.getProfile() != null) {
            device.getProfile().getDeviceSettings().setZoneSettings(null);
            device.getProfile().saveDeviceSettings();
        }

    }

    /**
     * In order to determine what kind of smart zone the device supports.
     * It checks if the plan user has subscribed, there. Next it checks the device is supporting or not
     * @param device for which smart zone capability to check
     * @return constant value
     */
    public static int getDeviceSmartZoneCapability(Device device) {
        boolean smartZonePlan = false;
        boolean smartZoneDevice = false;
        boolean smartZoneUser = false;

        // A remote config value of 0 for "smart_zone_status" turns the feature off before any
        // table is read. A non-numeric value makes Integer.valueOf throw NumberFormatException.
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfigUtil.getInstance().getFirebaseRemoteConfig();
        if (firebaseRemoteConfig != null) {
            if (Integer.valueOf(firebaseRemoteConfig.getString("smart_zone_status")) == 0) {
                return SZ_NOT_SUPPORTED;
            }
        }

        // The device's plan is looked up in the local subscription table. If no row exists, the
        // plan counts as not offering smart zones.
        SubscriptionDetailInfo devicePlanDetailInfo = new Select().from(SubscriptionDetailInfo.class).
                where("plan_id = ?", device.getProfile().getPlanId()).executeSingle();
        if (devicePlanDetailInfo != null) {
            smartZonePlan = devicePlanDetailInfo.isSmartZone();
        }

        String strAccountId = HubbleApplication.AppConfig
                .getString("string_PortalUsrId", "");
        // The account-level plan is checked the same way and kept apart from the device's plan.
        String userPlanId = UserProperty.getInstance().getUserPlan();
        SubscriptionDetailInfo userPlanDetailInfo = new Select().from(SubscriptionDetailInfo.class).
                where("plan_id = ?", userPlanId).executeSingle();
        if (userPlanDetailInfo != null) {
            smartZoneUser = userPlanDetailInfo.isSmartZone();
        }

        Log.d(TAG, "SZ in deviceplan :- " + smartZonePlan);
        Log.d(TAG, "SZ in userplan :- " + smartZoneUser);
        // Check for device capability
        DeviceModelCapability deviceModelCapability = new Select().from(DeviceModelCapability.class)
                .where("registrationId=?", device.getProfile().getRegistrationId()).executeSingle();
        // With no capability row for this registration id, the device counts as not supporting
        // smart zones.
        if (deviceModelCapability != null) {
            smartZoneDevice = deviceModelCapability.isSmartZoneSupported();
        }
        Log.d(TAG, "SZ in device :- " + smartZoneDevice);

        // Order matters. Device plan plus model gives SUPPORTED. Otherwise a user plan with smart
        // zones gives SZ_NOT_SUPPORTED before the device check is reached. For example, plan
        // false, user true, device true gives SZ_NOT_SUPPORTED; plan true, device false, user
        // false gives PLAN_SUPPORT_SZ_NOT_DEVICE.
        if (smartZonePlan && smartZoneDevice)
            return SZ_SUPPORTED;
        else if (smartZoneUser)
            return SZ_NOT_SUPPORTED;
        else if (smartZoneDevice)
            return DEVICE_SUPPORT_SZ_NOT_PLAN;
        else if (smartZonePlan)
            return PLAN_SUPPORT_SZ_NOT_DEVICE;

        return SZ_NOT_SUPPORTED;
    }

    /**
     * get Face detection capability
     */
    public static boolean getFaceDetectionCapability(Device device) {
        // Face detection needs the general smart zone check to pass first, which covers the remote
        // flag, the device plan and the model. Only then is the model's face detection field read,
        // where any nonzero value means true.
        if(!getSmartZoneCapability(device)) {
            return false;
        } else {
            // Check face detection capability
            DeviceModelCapability deviceModelCapability = new Select().from(DeviceModelCapability.class)
                    .where("registrationId=?", device.getProfile().getRegistrationId()).executeSingle();
            if (deviceModelCapability != null) {
                return deviceModelCapability.getFaceDetection() == 0 ? false : true;
            }
        }
        return false;
    }


    /**
     * get Human detection capability
     */
    public static boolean getHumanDetectionCapability(Device device) {
        // Same gate as face detection. A missing capability row gives false, and a nonzero person
        // detection field gives true.
        if(!getSmartZoneCapability(device)) {
            return false;
        } else {
            // Check person detection capability
            DeviceModelCapability deviceModelCapability = new Select().from(DeviceModelCapability.class)
                    .where("registrationId=?", device.getProfile().getRegistrationId()).executeSingle();
            if (deviceModelCapability != null) {
                return deviceModelCapability.getPersonDetection() == 0 ? false : true;
            }
        }
        return false;
    }


    /**
     * get Motion enter/exit capability
     */
    public static boolean getMotionEnterExitCapability(Device device) {
        if(!getSmartZoneCapability(device)) {
            return false;
        } else {
            // Check for enter/exit detection capability
            DeviceModelCapability deviceModelCapability = new Select().from(DeviceModelCapability.class)
                    .where("registrationId=?", device.getProfile().getRegistrationId()).executeSingle();
            if (deviceModelCapability != null) {
                // Both the enter and the exit fields must be nonzero. For example, enter=1 and
                // exit=0 gives false.
                return !(deviceModelCapability.getMotionDetectionEnter() == 0 || deviceModelCapability.getMotionDetectionExit() == 0);
            }
        }
        return false;
    }

    /**
     * Polls a cloud job until it finishes. Each call waits, asks once, and on a non-OK answer
     * calls itself with the new Location and Retry-After, so repeats continue until 200 or an
     * error, with no retry limit. registrationId is used only by the delete branch, to clear the
     * cache.
     */
    private static void getSZJobStatus(final String jobLinkLocation, final long retryAfterSec, final int type, final String registrationId, final IZoneListener zoneListener) {

        String strAccessToken = HubbleApplication.AppConfig.getString("string_PortalToken", "");

        // The job request is built once per call from this location and token. A retry builds a
        // new one from the headers of the latest response.
        final GetJobStatus getJobStatus = new GetJobStatus(strAccessToken, jobLinkLocation);

        // Handler() binds to the calling thread's Looper, so the caller's thread must have one.
        // The delay turns seconds into milliseconds: Retry-After 5 waits 5000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (type) {

                    // Save and update jobs share this path. Only the listener method differs:
                    // onZoneUpdate for UPDATE, onZoneSave for SAVE.
                    case SZ_TYPE_SAVE:
                    case SZ_TYPE_UPDATE:
                        JobManagerService.getInstance(BaseContext.getBaseContext()).getSmartZoneJobStatus(getJobStatus, new Response.Listener<GetJobDetail>() {
                            @Override
                            public void onResponse(GetJobDetail response) {
                                Log.d(TAG, "response.getHttpStatus() " + response.getHttpStatus());
                                if (response.getHttpStatus() == HttpURLConnection.HTTP_OK) {
                                    // The finished zone sits deep inside the job output. If it is
                                    // absent, nothing is reported or cached.
                                    SmartZoneResponse smartZoneResponse = response.getJobStatusResponse().getJobOutput().getSmartZoneResponse();
                                    if (smartZoneResponse != null) {
                                        Point startPoint = new Point(smartZoneResponse.getCoordinate().getxCord(), smartZoneResponse.getCoordinate().getyCord());
                                        Zone zoneResponse = new Zone(startPoint, smartZoneResponse.getCoordinate().getWidth(), smartZoneResponse.getCoordinate().getHeight());
                                        zoneResponse.setZoneId(smartZoneResponse.getZoneId());
                                        zoneResponse.setZoneName(smartZoneResponse.getName());
                                        zoneResponse.setStatus(smartZoneResponse.getStatus());
                                        zoneResponse.setDetectors(smartZoneResponse.getDetectors());

                                        // Success reports the SAVE code with the zone, even for an
                                        // update, matching the direct 200 path in updateSmartZone.
                                        if (type == SZ_TYPE_UPDATE) {
                                            zoneListener.onZoneUpdate(SZ_TYPE_SAVE, zoneResponse);
                                        } else {
                                            zoneListener.onZoneSave(SZ_TYPE_SAVE, zoneResponse);
                                        }

                                        saveZoneDetails(smartZoneResponse);
                                    }

                                } else {

                                    // Any non-OK job status means the job is still pending. The
                                    // listener hears UPDATE with null again, and another poll is
                                    // scheduled.
                                    if (type == SZ_TYPE_UPDATE) {
                                        zoneListener.onZoneUpdate(SZ_TYPE_UPDATE, null);
                                    } else {
                                        zoneListener.onZoneSave(SZ_TYPE_UPDATE, null);
                                    }

                                    getSZJobStatus(response.getHttpResponseHeader().getLocation(), response.getHttpResponseHeader().getRetryAfter(), type, registrationId, zoneListener);

                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                                // A Volley error ends polling and reports the DELETE code with
                                // null through the method that matches the job type.
                                if (type == SZ_TYPE_UPDATE) {
                                    zoneListener.onZoneUpdate(SZ_TYPE_DELETE, null);
                                } else {
                                    zoneListener.onZoneSave(SZ_TYPE_DELETE, null);
                                }

                            }
                        });
                        break;

                    // Delete jobs use the same 4, 5 and 6 codes as deleteSmartZone, and clear the
                    // cache when the job completes with 200.
                    case SZ_TYPE_DELETE:
                        JobManagerService.getInstance(BaseContext.getBaseContext()).getSmartZoneJobStatus(getJobStatus, new Response.Listener<GetJobDetail>() {
                            @Override
                            public void onResponse(GetJobDetail response) {
                                if (response != null) {
                                    if (response.getHttpStatus() == HttpURLConnection.HTTP_OK) {

                                        zoneListener.onZoneDelete(4);
                                        deleteZoneFromDB(registrationId);
                                    } else {
                                        zoneListener.onZoneDelete(5);
                                        getSZJobStatus(response.getHttpResponseHeader().getLocation(), response.getHttpResponseHeader().getRetryAfter(), SZ_TYPE_DELETE, registrationId, zoneListener);

                                    }
                                } else {
                                    // A null job response also ends polling with code 6.
                                    zoneListener.onZoneDelete(6);
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                zoneListener.onZoneDelete(6);
                            }
                        });
                        break;
                }

            }
        }, retryAfterSec * 1000l);
    }

    /**
     * Function to search the local db and if device config is not available there
     * then getSmartZone from backend
     * @param registrationID
     * @param zoneListener
     */
    public static void getSmartZone(Context context, final String registrationID, final IZoneListener zoneListener) {

        // No listener means there is nothing to deliver the zone to, so neither the cache nor the
        // cloud is read.
        if (zoneListener == null) {
            return;
        }

        // The cache is tried first. A device in the singleton whose ZoneSettings were synced
        // within 120000 ms is served without any network call. For example, a sync 90 s ago is
        // served from cache, while 150 s ago goes to the cloud.
        Device device = DeviceSingleton.getInstance().getDeviceByRegId(registrationID);
        if (device != null) {
            // Before searching in the backend search for the local db.
            ZoneSettings zoneSettings = device.getProfile().getDeviceSettings().getZoneSettings();
            if (zoneSettings != null && !requireZoneSync(zoneSettings.getLastSyncTime())) {
                Point startPoint = new Point(zoneSettings.getXCord(), zoneSettings.getYCord());
                Zone zone = new Zone(startPoint, zoneSettings.getWidth(), zoneSettings.getHeight());
                zone.setZoneId(zoneSettings.getZoneId());
                zone.setZoneName(zoneSettings.getName());
                zone.setStatus(zoneSettings.getStatus());
                // saveZoneDetails stores no resolution, so a zone built from the cache carries
                // none.
                zone.setDetectors(zoneSettings.getDetectors());
                zoneListener.onZoneRetrieve(zone);
                return;
            }
        }

        String strAccessToken = HubbleApplication.AppConfig.getString("string_PortalToken", "");

        // The cloud returns an array, and only the first entry is used.
        DeviceManager.getInstance(context).getSmartZone(strAccessToken, registrationID, new Response.Listener<SmartZoneResponse[]>() {
            @Override
            public void onResponse(SmartZoneResponse[] response) {
                if (response != null && response.length > 0) {
                    // If that first entry is not 200, no branch runs and the listener is not
                    // called.
                    if (response[0].getHttpStatus() == HttpURLConnection.HTTP_OK) {
                        Log.d(TAG, "getSmartZone-response:" + response[0]);
                        SmartZoneResponse smartZonePojo = response[0];
                        Point startPoint = new Point(smartZonePojo.getCoordinate().getxCord(), smartZonePojo.getCoordinate().getyCord());
                        Zone zoneResponse = new Zone(startPoint, smartZonePojo.getCoordinate().getWidth(), smartZonePojo.getCoordinate().getHeight());
                        zoneResponse.setZoneId(smartZonePojo.getZoneId());
                        zoneResponse.setZoneName(smartZonePojo.getName());
                        zoneResponse.setStatus(smartZonePojo.getStatus());
                        zoneResponse.setDetectors(smartZonePojo.getDetectors());
                        zoneResponse.setResolution(smartZonePojo.getResolution());
                        Log.d(TAG, "getSmartZone:" + zoneResponse.toString());
                        zoneListener.onZoneRetrieve(zoneResponse);
                        // Caching resets lastSyncTime, which starts a new two-minute window for
                        // the cache check above.
                        saveZoneDetails(smartZonePojo);
                    }
                } else {
                    Log.d(TAG, "No zone found");
                    // A null or empty array is reported as null, meaning no zone exists.
                    zoneListener.onZoneRetrieve(null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "error in getSmartZone" + error.toString());
                // Errors are also reported as null, so the listener cannot tell a failed request
                // from a device with no zone.
                zoneListener.onZoneRetrieve(null);
            }
        });

    }


    /**
     * Checks whether smart zone is supported or not
     * Primary check is on subscription plan
     * Secondary check is based on product capability
     */
    public static boolean getSmartZoneCapability(Device device) {

        boolean bSmartZone = false;

        // The same remote kill switch as getDeviceSmartZoneCapability, with the same
        // NumberFormatException on a non-numeric value.
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfigUtil.getInstance().getFirebaseRemoteConfig();
        if (firebaseRemoteConfig != null) {
            if (Integer.valueOf(firebaseRemoteConfig.getString("smart_zone_status")) == 0) {
                return bSmartZone;
            }
        }

        // Only the device profile's plan is checked here. The account-level plan used by
        // getDeviceSmartZoneCapability is not consulted.
        SubscriptionDetailInfo subscriptionDetailInfo = new Select().from(SubscriptionDetailInfo.class)
                .where("plan_id = ?", device.getProfile().getPlanId()).executeSingle();

        if ( subscriptionDetailInfo != null) {
            bSmartZone =subscriptionDetailInfo.isSmartZone();
        }
        Log.d(TAG, "smart zone supported in plan:" + bSmartZone);

        // The model is checked only when the plan allows smart zones, so the result is plan AND
        // model. For example, plan true and model false gives false.
        if (bSmartZone) {
            boolean deviceSupported = false;
            DeviceModelCapability deviceModelCapability = new Select().from(DeviceModelCapability.class)
                    .where("registrationId=?", device.getProfile().getRegistrationId()).executeSingle();
            if (deviceModelCapability != null) {
                deviceSupported = deviceModelCapability.isSmartZoneSupported();
            }
            Log.d(TAG, "smart zone supported in device:" + deviceSupported);
            bSmartZone = deviceSupported;
        }

        return bSmartZone;
    }

    /**
     * Returns true only when more than 120000 ms have passed. Exactly 120000 ms still counts as
     * fresh, and a timestamp of 0 always forces a sync.
     */
    private static boolean requireZoneSync(long lastZoneSettingsCheckTs) {
        long time = System.currentTimeMillis();
        return (time - lastZoneSettingsCheckTs) > ZONE_INTERVAL_SYNC_TIME;
    }

    private static void saveZoneDetails(SmartZoneResponse smartZonePojo) {

        // A fresh ZoneSettings replaces whatever was cached before rather than merging with it,
        // and is stamped with the current time for requireZoneSync.
        ZoneSettings zoneSettings = new ZoneSettings();
        zoneSettings.setZoneId(smartZonePojo.getZoneId());
        zoneSettings.setUserId(smartZonePojo.getUserId());
        zoneSettings.setName(smartZonePojo.getName());
        zoneSettings.setType(smartZonePojo.getType());
        zoneSettings.setStatus(smartZonePojo.getStatus());
        zoneSettings.setNotificationChannels(smartZonePojo.getNotificationChannel());
        zoneSettings.setDetectors(smartZonePojo.getDetectors());
        zoneSettings.setXCord(smartZonePojo.getCoordinate().getxCord());
        zoneSettings.setYCord(smartZonePojo.getCoordinate().getyCord());
        zoneSettings.setWidth(smartZonePojo.getCoordinate().getWidth());
        zoneSettings.setHeight(smartZonePojo.getCoordinate().getHeight());
        zoneSettings.setLastSyncTime(System.currentTimeMillis());

        // The device is found by the registration id inside the response. If it is not in the
        // singleton or has no profile, nothing is persisted.
        Device device = DeviceSingleton.getInstance().getDeviceByRegId(smartZonePojo.getRegistrationId());
        if (device != null && device.getProfile() != null) {
            device.getProfile().getDeviceSettings().setZoneSettings(zoneSettings);
            device.getProfile().saveDeviceSettings();

            DeviceSettings deviceSettings = device.getProfile().getDeviceSettings();
            Log.d(TAG, "zone setting:"+deviceSettings.getZoneSettings().toString());
        }

    }


    /**
     * Function to save or update the User selected zone coordinates
     * @param isUpdatingCoordinates
     * @param zoneListener
     * @param zone
     */
    public static void updateSmartZone(Context context, Zone zone, final IZoneListener zoneListener, final boolean isUpdatingCoordinates) {

        // No listener means no update request is sent.
        if (zoneListener == null) {
            return;
        }

        String strAccessToken = HubbleApplication.AppConfig.getString("string_PortalToken", "");

        SmartZoneRequest request = new SmartZoneRequest();
        // Name and status come from the caller's zone; type stays 0 as in creation.
        request.setName(zone.getZoneName());
        request.setType(0);
        request.setStatus(zone.getStatus());
        // Coordinates and resolution are sent only when isUpdatingCoordinates is true. Otherwise
        // the request leaves them unset and changes name, status and detectors.
        if (isUpdatingCoordinates) {
            SmartZoneRequest.Coordinates coordinates = new SmartZoneRequest.Coordinates(zone.getStartPoint().x,
                    zone.getStartPoint().y,
                    zone.getZoneWidth(),
                    zone.getZoneHeight());
            request.setCoordinate(coordinates);
            request.setResolution(zone.getResolution());
        }
        // Detectors come from the zone, while the notification channel is always a single 0.
        request.setDetectors(zone.getDetectors());
        request.setNotificationChannel(new int[]{0});

        // The update is addressed by zoneId alone, so the zone must already hold the id the cloud
        // assigned.
        DeviceManager.getInstance(context).updateSmartZone(strAccessToken, zone.getZoneId(), request, new Response.Listener<SmartZoneResponse>() {
            @Override
            public void onResponse(SmartZoneResponse response) {
                if (response != null) {
                    // A 200 means the change was applied straight away. The listener gets SAVE
                    // with the server's zone, and then the cache is rewritten.
                    if (response.getHttpStatus() == HttpURLConnection.HTTP_OK) {
                        Point startPoint = new Point(response.getCoordinate().getxCord(), response.getCoordinate().getyCord());
                        Zone zoneResponse = new Zone(startPoint, response.getCoordinate().getWidth(), response.getCoordinate().getHeight());
                        zoneResponse.setZoneId(response.getZoneId());
                        zoneResponse.setZoneName(response.getName());
                        zoneResponse.setStatus(response.getStatus());
                        zoneResponse.setDetectors(response.getDetectors());
                        zoneResponse.setResolution(response.getResolution());

                        Log.d(TAG, "updatedSmartZone.." + zoneResponse.toString());
                        zoneListener.onZoneUpdate(SZ_TYPE_SAVE, zoneResponse);

                        saveZoneDetails(response);

                    } else {
                        // Unlike creation, any status other than 200 is treated as a pending job.
                        // Polling gets a null registrationId, which the update branch never reads.
                        zoneListener.onZoneUpdate(SZ_TYPE_UPDATE, null);
                        getSZJobStatus(response.getHttpResponseHeader().getLocation(), response.getHttpResponseHeader().getRetryAfter(), SZ_TYPE_UPDATE, null, zoneListener);
                    }
                } else {
                    // A null response or a Volley error both report DELETE with null through
                    // onZoneUpdate.
                    zoneListener.onZoneUpdate(SZ_TYPE_DELETE, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "error in update smart zone:" + error);
                zoneListener.onZoneUpdate(SZ_TYPE_DELETE, null);
            }
        });
    }
}
