package cameras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.location.Geofence;
import com.jalbebex.HubbleApplication;
import com.jalbebex.model.DatabaseContentProvider;
import com.jalbebex.notifications.RegisterFCMIntentService;
import com.jalbebex.notifications.UnRegisterFCMIntentService;
import com.jalbebex.sync.BackgroundJobIntentService;
import com.jalbebex.sync.GeoFenceService;
import com.obbetia.carecam.HomeScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Map;

import stubs.cloud.CloudStub;

/**
 * Crossing the geofence turns push notifications off or on as the user chose: after the phone's
 * boot the app hands Play services the fence with a PendingIntent, Play services fires it with the
 * transition, and GeoFenceService removes the app's push registration or registers it again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {QueuedJobWork.class, PlayServices.Fences.class, PlayServices.Messaging.class})
public class GeoFenceTest {
    private ShadowApplication app;
    private CloudStub cloud;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(DatabaseContentProvider.class, "com.obbetia.carecam");
        cloud = Cameras.cloud();
        app = shadowOf((Application) HubbleApplication.AppContext);
        // the phone's id the app registers its push under
        Settings.Secure.putString(HubbleApplication.AppContext.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        QueuedJobWork.WORK.clear();
        PlayServices.Fences.request = null;
        PlayServices.Fences.onCrossing = null;
        Cameras.logIn(cloud, "anna");
        // what the home screen started when it opened is not the fence's
        app.clearStartedServices();
    }

    @After
    public void tearDown() {
        HomeScreen.close();
        cloud.stop();
    }

    /**
     * The fence as GeoFenceFragment saves it (the place the map gives, its radius, the mode), and the
     * phone's boot: Android runs the job the app queued, which hands Play services the fence.
     */
    private void fenceSavedAndPhoneBooted(int mode) {
        HubbleApplication.AppConfig.putString("latitude", "51.5");
        HubbleApplication.AppConfig.putString("longitude", "-0.12");
        HubbleApplication.AppConfig.putInt("geo_fence_radius", 250);
        HubbleApplication.AppConfig.putInt("geo_fence_status", mode);
        app.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        // Android sends the boot broadcast to the receivers the manifest registers for it
        HubbleApplication.AppContext.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, QueuedJobWork.WORK.size());
        BackgroundJobIntentService job = Robolectric.buildService(BackgroundJobIntentService.class).create().get();
        job.onHandleWork(QueuedJobWork.WORK.remove(0).getIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Play services fires the fence's PendingIntent with the transition (or an error code); Android runs the service. */
    private void cross(int transition, int errorCode) throws Exception {
        Intent event = new Intent();
        if (errorCode != -1) {
            event.putExtra("gms_error_code", errorCode);
        } else {
            event.putExtra("com.google.android.location.intent.extra.transition", transition);
            event.putExtra("com.google.android.location.intent.extra.geofence_list", new ArrayList<byte[]>());
            event.putExtra("com.google.android.location.intent.extra.triggering_location", new Location("fused"));
        }
        PlayServices.Fences.onCrossing.send(HubbleApplication.AppContext, 0, event);
        Intent started = app.getNextStartedService();
        assertEquals(GeoFenceService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(GeoFenceService.class, started).create().get().onHandleIntent(started);
    }

    /** Android runs the push registration the app started; the app keeps the id the cloud gave. */
    private int registered(Intent started) throws Exception {
        assertEquals(RegisterFCMIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(RegisterFCMIntentService.class, started).create().get().onHandleIntent(started);
        assertTrue(Cameras.waitFor(() -> HubbleApplication.AppConfig.getInt("long_push_notification_app_id", -1) != -1));
        int appId = HubbleApplication.AppConfig.getInt("long_push_notification_app_id", -1);
        assertEquals("fcm-token-of-the-phone", ((Map<?, ?>) cloud.table("apps").get(String.valueOf(appId))).get("registration_id"));
        return appId;
    }

    @Test
    public void pushOffAtHomeOnAway() throws Exception {
        // "notify me when I am away": on outside the fence, off inside
        fenceSavedAndPhoneBooted(1);
        cross(Geofence.GEOFENCE_TRANSITION_EXIT, -1);
        int appId = registered(app.getNextStartedService());

        cross(Geofence.GEOFENCE_TRANSITION_ENTER, -1);
        Intent unregister = app.getNextStartedService();
        assertEquals(UnRegisterFCMIntentService.class.getName(), unregister.getComponent().getClassName());
        Robolectric.buildIntentService(UnRegisterFCMIntentService.class, unregister).create().get().onHandleIntent(unregister);
        assertTrue(Cameras.waitFor(() -> !cloud.table("apps").containsKey(String.valueOf(appId))));
        assertEquals(-1, HubbleApplication.AppConfig.getInt("long_push_notification_app_id", -1));
    }

    @Test
    public void afterBootTheGeofenceIsRegisteredAgain() throws Exception {
        fenceSavedAndPhoneBooted(2);
        Geofence fence = PlayServices.Fences.request.getGeofences().get(0);
        assertEquals(51.5, fence.getLatitude(), 1e-9);
        assertEquals(-0.12, fence.getLongitude(), 1e-9);
        assertEquals(250f, fence.getRadius(), 0f);
        assertEquals(GeoFenceService.class.getName(), shadowOf(PlayServices.Fences.onCrossing).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void alwaysNotifyAndUnavailableGeofencingKeepPushOn() throws Exception {
        fenceSavedAndPhoneBooted(1);
        // the user then chose "always notify"
        HubbleApplication.AppConfig.putInt("geo_fence_status", 0);
        cross(Geofence.GEOFENCE_TRANSITION_ENTER, -1);
        assertEquals(RegisterFCMIntentService.class.getName(), app.getNextStartedService().getComponent().getClassName());

        // geofencing not available (1000): push is kept on whatever the mode
        HubbleApplication.AppConfig.putInt("geo_fence_status", 1);
        cross(0, 1000);
        registered(app.getNextStartedService());

        // already registered: nothing is sent twice
        HubbleApplication.AppConfig.putInt("geo_fence_status", 0);
        cross(Geofence.GEOFENCE_TRANSITION_EXIT, -1);
        assertNull(app.getNextStartedService());
    }
}
