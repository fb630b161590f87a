package cameras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.calrizo.blinkhd.ui.ApplicationSettingsActivity;
import com.calrizo.blinkhd.ui.MainActivity;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.maps.model.LatLng;
import com.jalbebex.HubbleApplication;
import com.jalbebex.model.DatabaseContentProvider;
import com.jalbebex.notifications.RegisterFCMIntentService;
import com.jalbebex.notifications.UnRegisterFCMIntentService;
import com.jalbebex.sync.BackgroundJobIntentService;
import com.jalbebex.sync.GeoFenceService;
import com.obbetia.carecam.HomeScreen;
import com.obbetia.carecam.R;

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
 * Crossing the geofence turns push notifications off or on as the user chose: the user sets the
 * fence on the geofence screen (its place tapped on the map, its radius, the mode), after the
 * phone's boot the app hands Play services the fence with a PendingIntent, Play services fires it
 * with the transition, and GeoFenceService removes the app's push registration or registers it
 * again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {QueuedJobWork.class, PlayServices.Fences.class, PlayServices.Messaging.class, PlayServices.Map.class})
public class GeoFenceTest {
    /** Home: where the phone is while the user sets the fence, and the place tapped on the map. */
    private static final LatLng HOME = new LatLng(51.5, -0.12);
    private ShadowApplication app;
    private CloudStub cloud;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(DatabaseContentProvider.class, "com.obbetia.carecam");
        cloud = Cameras.cloud();
        app = shadowOf(HubbleApplication.AppContext);
        // the phone's id the app registers its push under
        Settings.Secure.putString(HubbleApplication.AppContext.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // These shadows keep their state in static fields, so a request or PendingIntent left by
        // an earlier test could satisfy this one.
        QueuedJobWork.WORK.clear();
        PlayServices.Fences.request = null;
        PlayServices.Fences.onCrossing = null;
        // The phone is at HOME, the same place that is tapped as the fence's centre, so it starts
        // inside the fence.
        PlayServices.Fences.phone = new Location("fused");
        PlayServices.Fences.phone.setLatitude(HOME.latitude);
        PlayServices.Fences.phone.setLongitude(HOME.longitude);
        // The permission is granted before log-in, so the screens start with it already held.
        app.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main = Cameras.logIn(cloud, "anna");
        // what the home screen started when it opened is not the fence's
        app.clearStartedServices();
    }

    @After
    public void tearDown() {
        HomeScreen.close();
        cloud.stop();
    }

    /** The home screen's App settings, its Geofence row: the geofence screen, once its map is ready. */
    private ApplicationSettingsActivity openGeofence() throws Exception {
        ApplicationSettingsActivity settings = HomeScreen.choose(main, R.id.menu_app_settings, ApplicationSettingsActivity.class).get();
        assertTrue(Cameras.waitFor(() -> settings.findViewById(R.id.geofencing_tv) != null));
        // Cleared so the wait below sees this screen's map, not one that an earlier screen left
        // behind.
        PlayServices.Map.onTap = null;
        settings.findViewById(R.id.geofencing_tv).performClick();
        assertTrue(Cameras.waitFor(() -> PlayServices.Map.onTap != null));
        return settings;
    }

    /** The radius typed and the keyboard's Done. */
    private static EditText typeRadius(Activity screen, String radius) {
        EditText field = screen.findViewById(R.id.geo_fence_radius_et);
        field.requestFocus();
        field.setText(radius);
        // The radius is checked on Done, not while typing: "50" becomes "100" in
        // afterBootTheGeofenceIsRegisteredAgain.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The result of the check is applied before the field is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return field;
    }

    /** On the geofence screen: a radius of 250 m, the place tapped on the map, the mode chosen, Save. */
    private static void setFence(ApplicationSettingsActivity screen, int mode) throws Exception {
        typeRadius(screen, "250");
        // The tap sets the fence's centre: 51.5, -0.12, as afterBootTheGeofenceIsRegisteredAgain
        // checks.
        PlayServices.Map.tap(HOME);
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(mode).performClick();
        screen.findViewById(R.id.geo_fence_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The phone's boot: Android runs the job the app queued, which hands Play services the fence. */
    private void phoneBooted() {
        // Android sends the boot broadcast to the receivers the manifest registers for it
        HubbleApplication.AppContext.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one job is queued by the boot; it is removed so it runs only once.
        assertEquals(1, QueuedJobWork.WORK.size());
        BackgroundJobIntentService job = Robolectric.buildService(BackgroundJobIntentService.class).create().get();
        // Android would call onHandleWork with the queued intent; here it is called by hand.
        job.onHandleWork(QueuedJobWork.WORK.remove(0).getIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void fenceSetAtHomeAndPhoneBooted(int mode) throws Exception {
        setFence(openGeofence(), mode);
        phoneBooted();
    }

    /** Play services fires the fence's PendingIntent with the transition (or an error code); Android runs the service. */
    private void cross(int transition, int errorCode) throws Exception {
        Intent event = new Intent();
        // -1 means no error; an event with an error code carries only that code and no transition.
        if (errorCode != -1) {
            event.putExtra("gms_error_code", errorCode);
        } else {
            // These extras carry the transition, the fences and the location that Play services
            // puts on a fence event.
            event.putExtra("com.google.android.location.intent.extra.transition", transition);
            event.putExtra("com.google.android.location.intent.extra.geofence_list", new ArrayList<byte[]>());
            event.putExtra("com.google.android.location.intent.extra.triggering_location", new Location("fused"));
        }
        // Firing the PendingIntent only records the service it starts; the service is run by hand
        // below.
        PlayServices.Fences.onCrossing.send(HubbleApplication.AppContext, 0, event);
        Intent started = app.getNextStartedService();
        assertEquals(GeoFenceService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(GeoFenceService.class, started).create().get().onHandleIntent(started);
    }

    /** Android runs the push registration the app started; the app keeps the id the cloud gave. */
    private int registered(Intent started) throws Exception {
        assertEquals(RegisterFCMIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(RegisterFCMIntentService.class, started).create().get().onHandleIntent(started);
        // The registration's answer arrives later; -1 means no id is stored yet.
        assertTrue(Cameras.waitFor(() -> HubbleApplication.AppConfig.getInt("long_push_notification_app_id", -1) != -1));
        int appId = HubbleApplication.AppConfig.getInt("long_push_notification_app_id", -1);
        // The cloud's apps table is keyed by the id as a string and holds the phone's token.
        assertEquals("fcm-token-of-the-phone", ((Map<?, ?>) cloud.table("apps").get(String.valueOf(appId))).get("registration_id"));
        return appId;
    }

    @Test
    public void pushOffAtHomeOnAway() throws Exception {
        // "notify me when I am away": off at home, where the phone is when the fence is set
        fenceSetAtHomeAndPhoneBooted(R.id.notify_away_geo_fence_rb);
        // The phone is inside the fence in "away" mode, so push is removed right after the boot.
        assertEquals(UnRegisterFCMIntentService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        // on outside the fence, off inside
        cross(Geofence.GEOFENCE_TRANSITION_EXIT, -1);
        // Leaving the fence in "away" mode registers push again.
        int appId = registered(app.getNextStartedService());

        cross(Geofence.GEOFENCE_TRANSITION_ENTER, -1);
        Intent unregister = app.getNextStartedService();
        assertEquals(UnRegisterFCMIntentService.class.getName(), unregister.getComponent().getClassName());
        Robolectric.buildIntentService(UnRegisterFCMIntentService.class, unregister).create().get().onHandleIntent(unregister);
        // Entering removes the cloud's entry and resets the stored id to -1.
        assertTrue(Cameras.waitFor(() -> !cloud.table("apps").containsKey(String.valueOf(appId))));
        assertEquals(-1, HubbleApplication.AppConfig.getInt("long_push_notification_app_id", -1));
    }

    @Test
    public void afterBootTheGeofenceIsRegisteredAgain() throws Exception {
        ApplicationSettingsActivity screen = openGeofence();
        // a radius under 100 m is refused, saying what is allowed
        EditText radius = typeRadius(screen, "50");
        ArrayList<View> said = new ArrayList<>();
        // The message is looked up by its text anywhere in the window.
        screen.getWindow().getDecorView().findViewsWithText(said, "Radius: 100 to 1000 m", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, said.size());
        // A refused radius is replaced by the minimum, 100.
        assertEquals("100", radius.getText().toString());

        setFence(screen, R.id.notify_in_geo_fence_rb);
        // the screen hands Play services the fence at once, with a PendingIntent it may fill in
        assertNotEquals(0, shadowOf(PlayServices.Fences.onCrossing).getFlags() & PendingIntent.FLAG_MUTABLE);
        phoneBooted();
        // After the boot, the request holds the fence with the tapped centre and the 250 m from
        // setFence.
        Geofence fence = PlayServices.Fences.request.getGeofences().get(0);
        assertEquals(51.5, fence.getLatitude(), 1e-9);
        assertEquals(-0.12, fence.getLongitude(), 1e-9);
        assertEquals(250f, fence.getRadius(), 0f);
        assertEquals(GeoFenceService.class.getName(), shadowOf(PlayServices.Fences.onCrossing).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void alwaysNotifyAndUnavailableGeofencingKeepPushOn() throws Exception {
        fenceSetAtHomeAndPhoneBooted(R.id.notify_away_geo_fence_rb);
        assertEquals(UnRegisterFCMIntentService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        // the user then chooses "always notify": push is on again and Play services drops the fence
        setFence(openGeofence(), R.id.notify_off_geo_fence_rb);
        registered(app.getNextStartedService());
        // Choosing "always notify" removes the fence, which leaves the request null.
        assertNull(PlayServices.Fences.request);

        // "away" again, at home: off; then geofencing is not available: push is kept on
        setFence(openGeofence(), R.id.notify_away_geo_fence_rb);
        Intent unregister = app.getNextStartedService();
        assertEquals(UnRegisterFCMIntentService.class.getName(), unregister.getComponent().getClassName());
        // Without running the unregister, push would still count as registered, and the error
        // below would start nothing, as the last check shows.
        Robolectric.buildIntentService(UnRegisterFCMIntentService.class, unregister).create().get().onHandleIntent(unregister);
        // The transition is ignored when an error code is given.
        cross(0, GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE);
        registered(app.getNextStartedService());

        // already registered: nothing is sent twice
        cross(0, GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE);
        // No service is started, because push is already registered.
        assertNull(app.getNextStartedService());
    }
}
