/*
 * Builds one shared Retrofit client for the Hubble REST service and keeps the local ActiveAndroid
 * tables of device profiles, notifications and user plans in step with it. init must run before
 * getInstance, which otherwise returns null, and each init call replaces the shared instance. The
 * constructor wires a Gson converter with a custom schedule deserializer, a header interceptor and
 * an OkHttp client into the adapter, and callers reach the endpoints through getService.
 * getDeviceProfiles either reads the cached device rows or syncs them from the server, pruning
 * local devices and clearing stored and shown notifications along the way.
 */
package base.hubble;

import android.app.NotificationManager;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import base.hubble.database.DeviceProfile;
import base.hubble.database.Notification;
import base.hubble.database.UserPlan;
import base.hubble.devices.SerializableDeviceProfile;
import base.hubble.subscriptions.ServerEvent;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.squareup.okhttp.OkHttpClient;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;

public class Api {
    private static final String TAG = Api.class.getName();
    /**
     * Set only by init; it stays null until then, and getInstance hands that null straight to
     * callers.
     */
    private static Api mInstance;
    public static boolean IsVtechApp = false;
    private String mURL;
    private IHubbleRestApi mHubbleRestService;
    private RestAdapter mRestAdapter;
    private Context mContext;

    /**
     * Builds the converter, interceptor and HTTP client first and the adapter after them, and
     * creates the service proxy last because it needs the finished adapter. The header values are
     * captured by the interceptor and sent with every request made through this instance.
     */
    public Api(Context context, String url, final String userAgentHeader,
               final String tenantValue, final String applicationPlatform,
               final String applicationVersion) {
        mContext = context;
        mURL = url;
        Converter converter;

        GsonBuilder gsonBuilder = new GsonBuilder();
        // Schedules go through DeviceScheduleDeserialize so that a malformed schedule becomes null
        // rather than failing the whole response.
        gsonBuilder.registerTypeAdapter(Models.DeviceSchedule.class,
                new DeviceScheduleDeserialize());
        // Ignore final, transient and static fields
        gsonBuilder.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT,
                Modifier.STATIC);
        // Because FINAL is excluded, any final field in a model is neither filled from JSON nor
        // written into a request body.
        converter = new GsonConverter(gsonBuilder.create());

        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("User-Agent", userAgentHeader);
                // The tenant header is left out when init was called without a tenant, as the
                // three-argument init does.
                if (tenantValue != null) {
                    request.addHeader("X-Auth-Tenant", tenantValue);
                }
                // The platform header needs both platform and version to be non-null, but its
                // value is always the literal android and the version is not sent.
                if (applicationPlatform != null && applicationVersion != null) {
                    request.addHeader("X-Application-Platform", "android");
                }

            }
        };

        // With NONE, Retrofit writes nothing to the log, so HubbleLog receives output only if this
        // level is raised.
        RestAdapter.LogLevel logLevel = RestAdapter.LogLevel.NONE;

        mRestAdapter = new RestAdapter.Builder()
                .setLogLevel(logLevel)
                .setLog(new HubbleLog("Retrofit"))
                .setRequestInterceptor(requestInterceptor)
                .setClient(new OkClient(getSafeOkHttpClient()))
                .setEndpoint(mURL)
                .setConverter((converter))
                .build();

        mHubbleRestService = mRestAdapter.create(IHubbleRestApi.class);
    }

    /**
     * Returns null until init has run, so callers must check for null or call init first.
     */
    public static Api getInstance() {
        return (mInstance == null) ? null : mInstance;
    }

    /**
     * Uses TLS with the platform's default key and trust managers, which is what the null
     * arguments to init select. Connect and write time out after 30 s and reads after 60 s. Any
     * setup failure is rethrown unchecked, so the Api constructor fails with it.
     */
    private static OkHttpClient getSafeOkHttpClient()  {

        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, new java.security.SecureRandom());
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            OkHttpClient okHttpClient = new OkHttpClient();
            okHttpClient.setSslSocketFactory(sslSocketFactory);
            okHttpClient.setConnectTimeout(30000L, TimeUnit.MILLISECONDS);
            okHttpClient.setReadTimeout(60000L, TimeUnit.MILLISECONDS);
            okHttpClient.setWriteTimeout(30000L, TimeUnit.MILLISECONDS);
            return okHttpClient;

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static OkHttpClient getUnsafeOkHttpClient() {

    	// Create a trust manager that does not validate certificate chains
    	final TrustManager[] trustAllCerts = new TrustManager[] {
    		new X509TrustManager() {
    			@Override
    			public void checkClientTrusted(
    					java.security.cert.X509Certificate[] chain,
    					String authType) throws CertificateException {
    			}

    			@Override
    			public void checkServerTrusted(
    					java.security.cert.X509Certificate[] chain,
    					String authType) throws CertificateException {
    			}

    			@Override
    			public java.security.cert.X509Certificate[] getAcceptedIssuers() {
    				return null;
    			}
    		}
    	};

    	try {
    		// Install the all-trusting trust manager
    		SSLContext sslContext = SSLContext.getInstance("TLS");
    		sslContext.init(null, trustAllCerts, new java.security.SecureRandom());

    		// Create an ssl socket factory with our all-trusting manager
    		final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

    		OkHttpClient okHttpClient = new OkHttpClient();
    		okHttpClient.setSslSocketFactory(sslSocketFactory);
    	    okHttpClient.setHostnameVerifier(new HostnameVerifier() {
    	        @Override
    	        public boolean verify(String hostname, SSLSession session) {
    	          return true;
    	        }
    	      });

            okHttpClient.setConnectTimeout(30000L, TimeUnit.MILLISECONDS);
            okHttpClient.setReadTimeout(60000L,    TimeUnit.MILLISECONDS);
            okHttpClient.setWriteTimeout(30000L, TimeUnit.MILLISECONDS);
            return okHttpClient;
    	} catch (Exception e) {
    		throw new RuntimeException(e);
    	}
    }

    /**
     * Shortcut with no tenant, platform or version, so only the User-Agent header is added.
     */
    public static void init(Context context, String url,String userAgent) {
        init(context, url, userAgent, null, null, null);
    }

    /**
     * Replaces any earlier instance; a service already taken from the old instance keeps the old
     * endpoint and headers.
     */
    public static void init(Context context, String url, final String userAgentHeader,
                            final String tenantValue, final String applicationPlatform,
                            final String applicationVersion) {
        mInstance = new Api(context, url, userAgentHeader, tenantValue, applicationPlatform,
                applicationVersion);
    }

    /**
     * Runs the server request on the calling thread, then mirrors the result into the local
     * DeviceProfile table. Example: the server returns A and B while the table holds A and C; A is
     * updated in place, B is inserted, C is deleted by the NOT IN clause, and all notifications
     * are cleared. Whenever the call returns a response, the whole table is read back and
     * returned.
     */
    private List<DeviceProfile> updateDevicesFromServer(final String userSID) {
        List<SerializableDeviceProfile> deviceProfiles;
        Models.ApiResponse<List<SerializableDeviceProfile>> response = mHubbleRestService.getDeviceProfiles2(userSID);
        if (response != null && response.getData() != null) {
            deviceProfiles = response.getData();
            if (deviceProfiles != null && !deviceProfiles.isEmpty()) {
                int len = deviceProfiles.size();

                // List of devices returned from server
                final String[] serverRegIDs = new String[len];
                int i = 0;
                //From Server
                for (SerializableDeviceProfile device : deviceProfiles) {
                    String regId = device.getRegistrationId();
                    serverRegIDs[i++] = regId;
                    // Matching on registrationId makes a device that is already cached keep its
                    // row and be updated instead of duplicated.
                    DeviceProfile dp = new Select().from(DeviceProfile.class)
                            .where("registrationId = ?", regId)
                            .executeSingle();
                    if (dp == null) {
                        dp = new DeviceProfile(device);
                    } else {
                        dp.updateProfile(device);
                    }
                    //To Local DB
                    try {
                        // A failed save of one device is caught, so the loop still syncs the
                        // remaining devices.
                        dp.save();
                    } catch (SQLiteConstraintException e) {
                        Log.getStackTraceString(e);
                    } catch (SQLiteDiskIOException e) {
                        e.printStackTrace();
                    }
                }

                //delete devices no longer on the server
                Character[] questionMarks = new Character[len];
                // Builds one placeholder per server id, so three devices give ?,?,? for the IN
                // list and the ids are bound as arguments rather than spliced into the SQL.
                for (int b = 0; b < len; b++) {
                    questionMarks[b] = '?';
                }
                String inClause = TextUtils.join(",", questionMarks);

                try {
                    // Removes cached devices the server no longer lists. It runs after the
                    // upserts, so newly inserted rows are kept.
                    new Delete().from(DeviceProfile.class)
                            .where("registrationId NOT IN (" + inClause + ")",
                                    (Object[]) serverRegIDs).execute();

                    // Delete all events
                    this.deleteAllNotifications();
                } catch (SQLiteDiskIOException e) {
                    e.printStackTrace();
                } catch (SQLiteException e) {
                    e.printStackTrace();
                }
            } else { // The camera list is empty so just delete camera and events from local DB
                // An empty list from the server means the account has no devices, so both the
                // cache and the notifications are wiped.
                try {
                    this.deleteAllDevices();
                    this.deleteAllNotifications();
                } catch (SQLiteDiskIOException e) {
                    e.printStackTrace();
                }
            }
        } else if (response != null &&
                (response.getStatus().equalsIgnoreCase("401") || response.getStatus().equalsIgnoreCase("403"))) {
            // Status 401 or 403 with no data posts a sticky ServerEvent with code 401, so a
            // subscriber that registers later still receives it. The cache is left as it was.
            EventBus.getDefault().postSticky(new ServerEvent(401));
        } else if (response != null && response.getStatus().equalsIgnoreCase("200")) {
            //The camera list is empty so just delete camera and events data
            try {
                this.deleteAllDevices();
                this.deleteAllNotifications();
            } catch (SQLiteDiskIOException e) {
                e.printStackTrace();
            }
        }

        // A response with any other status and no data reaches this point without changes, so the
        // cached rows are returned as they were.
        return new Select().from(DeviceProfile.class).execute();
    }

    /**
     * Deletes every DeviceProfile row. Disk and other SQLite errors are only printed, so callers
     * cannot tell whether the delete succeeded.
     */
    public void deleteAllDevices() {
        //Delete every device from the local db
        try {
            new Delete().from(DeviceProfile.class)
                    .execute();
        } catch (SQLiteDiskIOException e) {
            e.printStackTrace();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the stored Notification rows and then cancels every notification this app is showing,
     * keeping the tray and the table in step. If the delete throws, cancelAll is skipped.
     */
    public void deleteAllNotifications() {
        try {
            new Delete().from(Notification.class).execute();
            final NotificationManager mNotifyManager = (NotificationManager) mContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotifyManager != null) {
                mNotifyManager.cancelAll();
            }
        } catch (SQLiteDiskIOException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wipes the device, notification and user plan tables in that order. The first two calls catch
     * their own errors, so the UserPlan delete still runs after either of them fails.
     */
    public void deleteDatabase() {
        try {
            this.deleteAllDevices();
            this.deleteAllNotifications();
            new Delete().from(UserPlan.class).execute();
        } catch (SQLiteDiskIOException e) {
            e.printStackTrace();
        }
    }

    /*
    * Local List of notifications
    */
    public List<String> getAllNotifications() {
        // Returns only the stored message strings, in the order the select yields them; an empty
        // table gives an empty list.
        List<String> result = new ArrayList<String>();
        List<Notification> persistedNotifications = new Select().from(Notification.class).execute();
        for (Notification n : persistedNotifications) {
            result.add(n.getEventMessage());
        } 

        return result;
    }

    /**
     * Reads every cached profile and clears its live flag before returning, and saves that change,
     * because a cached entry says nothing about whether the device is live now. If a save fails,
     * that row's flag is reset only in memory.
     */
    public List<DeviceProfile> getCacheDeviceProfiles() {
        List<DeviceProfile> deviceProfiles = new Select().from(DeviceProfile.class).execute();
        if (deviceProfiles != null) {
            for (DeviceProfile dp : deviceProfiles) {
                //reset live status
                dp.setLiveStatus(false);
                try {
                    dp.save();
                } catch (SQLiteException e) {
                    e.printStackTrace();
                }
            }
        }

        return deviceProfiles;
    }

    /**
     * returnCache true reads the table as it is, without the live-status reset done by
     * getCacheDeviceProfiles; false runs the blocking server sync.
     */
    public List<DeviceProfile> getDeviceProfiles(final String userSID, final boolean returnCache) {
        //load from cache instead for quick load time
        return returnCache ? new Select().from(DeviceProfile.class).execute()
                : this.updateDevicesFromServer(userSID);
    }

    /**
     * Retrofit proxy for every endpoint of IHubbleRestApi; it is built once per Api instance.
     */
    public IHubbleRestApi getService() {
        return mHubbleRestService;
    }

    public String getURL() {
        return this.mURL;
    }

    /**
     * Calls resetNeoP2PConfig on every cached profile and saves each one. A constraint or disk
     * error on one row is caught and the loop moves on to the next row.
     */
    public void resetNeoP2PConfiguration() {
        List<DeviceProfile> deviceProfiles = new Select().from(DeviceProfile.class).execute();
        if (deviceProfiles != null && deviceProfiles.size() > 0) {
            for (DeviceProfile dp : deviceProfiles) {
                dp.resetNeoP2PConfig();
                try {
                    dp.save();
                } catch (SQLiteConstraintException
                        | SQLiteDiskIOException e) {
                    Log.getStackTraceString(e);
                }
            }
        }
    }

    /**
     * Stores one Notification whose text puts the camera name in bold markup, so Nursery and
     * Motion give <b>Nursery</b> - Motion. Nothing is saved when camName is null, and a null
     * eventMsg is appended as the text null.
     */
    public void saveNotification(String camName, String eventMsg) {
        if (camName != null) {
            String alertMsg = "<b>" + camName + "</b>" + " - " + eventMsg;
            Notification notification = new Notification(alertMsg);

            notification.save();
        }
    }

    /**
     * Gson adapter for Models.DeviceSchedule. A JSON object is parsed by a plain Gson that lacks
     * this adapter and the modifier exclusions, so the call does not recurse back into this
     * adapter. Any other JSON shape, and any parse error, gives null instead of failing the
     * enclosing response.
     */
    public class DeviceScheduleDeserialize implements JsonDeserializer<Models.DeviceSchedule> {
        @Override
        public Models.DeviceSchedule  deserialize(final JsonElement json,
                                  final Type typeOfT,
                                  final JsonDeserializationContext context) {
            if(json.isJsonObject()) {
                try {
                    return new Gson().fromJson(json, Models.DeviceSchedule.class);
                } catch (Exception e) {
                    return null;
                }
            } else {
                return null;
            }
        }
    }
}
