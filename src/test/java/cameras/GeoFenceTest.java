package cameras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.Geofence;
import com.jalbebex.HubbleApplication;
import com.jalbebex.notifications.RegisterFCMIntentService;
import com.jalbebex.notifications.UnRegisterFCMIntentService;
import com.jalbebex.sync.BackgroundJobIntentService;
import com.jalbebex.sync.GeoFenceService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;

/**
 * Crossing the geofence turns push notifications off or on as the user chose: Play services
 * starts GeoFenceService with the transition, and the service unregisters or registers the app's
 * push registration.
 */
@RunWith(RobolectricTestRunner.class)
public class GeoFenceTest {
    private ShadowApplication app;

    @Before
    public void setUp() {
        app = shadowOf((Application) HubbleApplication.AppContext);
        HubbleApplication.AppConfig.putString("string_PortalToken", "token-anna");
    }

    /** The intent Play services sends for a geofence transition (or an error code). */
    private static Intent transition(int transition, int errorCode) {
        Intent intent = new Intent(HubbleApplication.AppContext, GeoFenceService.class);
        if (errorCode != -1) {
            intent.putExtra("gms_error_code", errorCode);
        } else {
            intent.putExtra("com.google.android.location.intent.extra.transition", transition);
            intent.putExtra("com.google.android.location.intent.extra.geofence_list", new ArrayList<byte[]>());
            intent.putExtra("com.google.android.location.intent.extra.triggering_location", new Location("fused"));
        }
        return intent;
    }

    private static void deliver(Intent intent) {
        Robolectric.buildIntentService(GeoFenceService.class, intent).create().get().onHandleIntent(intent);
    }

    @Test
    public void pushOffAtHomeOnAway() {
        // "notify me when I am away": off inside the fence
        HubbleApplication.AppConfig.putInt("geo_fence_status", 1);
        HubbleApplication.AppConfig.putInt("long_push_notification_app_id", 5);

        deliver(transition(Geofence.GEOFENCE_TRANSITION_ENTER, -1));
        Intent unregister = app.getNextStartedService();
        assertEquals(UnRegisterFCMIntentService.class.getName(), unregister.getComponent().getClassName());

        // the push registration is gone, so leaving registers again
        deliver(transition(Geofence.GEOFENCE_TRANSITION_EXIT, -1));
        assertEquals(RegisterFCMIntentService.class.getName(), app.getNextStartedService().getComponent().getClassName());
    }

    @Test
    @Config(shadows = QueuedJobWork.class)
    public void afterBootTheGeofenceIsRegisteredAgain() throws Exception {
        QueuedJobWork.WORK.clear();
        HubbleApplication.AppConfig.putString("latitude", "51.5");
        HubbleApplication.AppConfig.putString("longitude", "-0.12");
        HubbleApplication.AppConfig.putInt("geo_fence_status", 2);
        // as GeoFenceFragment saves the fence, the location the user allowed
        HubbleApplication.AppConfig.putInt("geo_fence_radius", 250);
        app.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        // Android sends the boot broadcast to the receivers the manifest registers for it
        HubbleApplication.AppContext.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        // and runs the job it queued, which hands Play services the fence with GeoFenceService to start
        assertEquals(1, QueuedJobWork.WORK.size());
        BackgroundJobIntentService service = Robolectric.buildService(BackgroundJobIntentService.class).create().get();
        service.onHandleWork(QueuedJobWork.WORK.remove(0).getIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(PendingIntent.getService(HubbleApplication.AppContext, 100,
                new Intent(HubbleApplication.AppContext, GeoFenceService.class), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE));
    }

    @Test
    public void alwaysNotifyAndUnavailableGeofencingKeepPushOn() {
        HubbleApplication.AppConfig.putInt("geo_fence_status", 0);
        deliver(transition(Geofence.GEOFENCE_TRANSITION_ENTER, -1));
        assertEquals(RegisterFCMIntentService.class.getName(), app.getNextStartedService().getComponent().getClassName());

        // geofencing not available (1000): push is kept on whatever the mode
        HubbleApplication.AppConfig.putInt("geo_fence_status", 1);
        deliver(transition(0, 1000));
        assertEquals(RegisterFCMIntentService.class.getName(), app.getNextStartedService().getComponent().getClassName());

        // already registered: nothing is sent twice
        HubbleApplication.AppConfig.putInt("long_push_notification_app_id", 5);
        HubbleApplication.AppConfig.putInt("geo_fence_status", 0);
        deliver(transition(Geofence.GEOFENCE_TRANSITION_EXIT, -1));
        assertNull(app.getNextStartedService());
    }
}
