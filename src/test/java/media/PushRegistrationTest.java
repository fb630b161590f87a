package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garvinix.FeedsActivity;
import com.garvinix.VideosFragment;
import com.google.firebase.messaging.RemoteMessage;
import com.jalbebex.HubbleApplication;
import com.jalbebex.devcomm.DeviceSingleton;
import com.jalbebex.model.DatabaseContentProvider;
import com.jalbebex.notifications.HubbleFirebaseMessagingService;
import com.jalbebex.notifications.RegisterFCMIntentService;
import com.jalbebex.ui.EventHistoryFragment;
import com.jalbebex.ui.ViewFinderActivity;
import com.jalbebex.ui.ViewFinderFragment;
import com.obbetia.carecam.HomeScreen;
import com.obbetia.carecam.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.cloud.AccountRoutes;
import stubs.cloud.CameraRoutes;
import stubs.cloud.CloudStub;

/**
 * FCM token registration: FCM gives a new token, the app registers itself and the token (at once
 * when signed in, else at log-in); a push message's tap opens the camera it names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFirebaseMessaging.class)
public class PushRegistrationTest {
    /**
     * Two cameras of the account. The id ending 0202 used below belongs to neither.
     */
    private static final String CAMERA = "010877AABBCCDDEE0101";
    private static final String HALLWAY = "010877AABBCCDDEE0303";
    private CloudStub stub;

    @Before
    public void setUp() throws Exception {
        stub = new CloudStub().start();
        stub.pointAppHere();
        AccountRoutes.addUser(stub, "anna", "anna@example.com", "secret123");
        // A static value shared by the shadows. It is reset in each setup so that the null set by
        // one test does not leak into the next.
        ShadowFirebaseMessaging.token = "fcm-token-1";
        // the phone's id the app registers under
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    @After
    public void tearDown() {
        // Screens close first, then the singleton's cameras are cleared and the stub stops, so
        // that nothing left behind still calls it.
        HomeScreen.close();
        DeviceSingleton.getInstance().clearDevices();
        stub.stop();
    }

    /** Runs the services the app started, in order, until none is left. */
    private void runStartedServices() throws Exception {
        // Robolectric only records started services. This loop runs each RegisterFCMIntentService
        // on the test thread and drops the others. A service started while one runs is also picked
        // up, because the queue is read again each round.
        Application app = RuntimeEnvironment.getApplication();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (RegisterFCMIntentService.class.getName().equals(started.getComponent().getClassName())) {
                RegisterFCMIntentService service = Robolectric.buildService(RegisterFCMIntentService.class, started).create().get();
                service.onHandleIntent(started);
            }
        }
    }

    /**
     * Unlike the media tests' wait, this one runs due tasks without moving the looper's clock: up
     * to 200 × 25 ms, about 5 s.
     */
    private void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void newTokenRegistersTheAppAndNotificationReceiverKeepsItsId() throws Exception {
        HomeScreen.logIn("anna", "secret123");
        HubbleFirebaseMessagingService fcm = Robolectric.buildService(HubbleFirebaseMessagingService.class).create().get();
        fcm.onNewToken("fcm-token-1");
        runStartedServices();
        // -1 means no app id has been saved yet.
        waitFor(() -> HubbleApplication.AppConfig.getInt("long_push_notification_app_id", -1) != -1);

        int appId = HubbleApplication.AppConfig.getInt("long_push_notification_app_id", -1);
        @SuppressWarnings("unchecked")
        Map<String, Object> app = (Map<String, Object>) stub.table("apps").get(String.valueOf(appId));
        assertEquals("fcm-token-1", app.get("registration_id"));
        assertEquals("gcm", app.get("notification_type"));
    }

    @Test
    public void noTokenFromFcmRegistersNothing() throws Exception {
        // FirebaseInstanceId's token is null here. No app row may be created and no id saved.
        ShadowFirebaseMessaging.token = null;
        HomeScreen.logIn("anna", "secret123");
        HubbleFirebaseMessagingService fcm = Robolectric.buildService(HubbleFirebaseMessagingService.class).create().get();
        fcm.onNewToken("fcm-token-1");
        runStartedServices();
        // This is a fixed 0.5 s (20 × 25 ms) and not a wait, because the expected outcome is that
        // nothing changes.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(-1, HubbleApplication.AppConfig.getInt("long_push_notification_app_id", -1));
        assertEquals(0, stub.table("apps").size());
    }

    @Test
    public void aTokenFcmGaveBeforeLogInIsRegisteredAtLogIn() throws Exception {
        // a first start: FCM hands the token over before anyone has logged in
        HubbleFirebaseMessagingService fcm = Robolectric.buildService(HubbleFirebaseMessagingService.class).create().get();
        fcm.onNewToken("fcm-token-1");
        // Before log-in, a new token starts no registration service.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        HomeScreen.logIn("anna", "secret123");
        runStartedServices();
        waitFor(() -> HubbleApplication.AppConfig.getInt("long_push_notification_app_id", -1) != -1);
        int appId = HubbleApplication.AppConfig.getInt("long_push_notification_app_id", -1);
        // registered once, with the token, for the user who logged in
        assertEquals(1, stub.table("apps").size());
        @SuppressWarnings("unchecked")
        Map<String, Object> app = (Map<String, Object>) stub.table("apps").get(String.valueOf(appId));
        assertEquals("fcm-token-1", app.get("registration_id"));
    }

    /** FCM hands the app a message about a camera; the notification's tap, started as Android would. */
    private ViewFinderActivity tap(String regId, String name, String message, String ftpUrl) {
        // "mac" carries the camera's registration id; "ftp_url" is added only when given.
        RemoteMessage.Builder push = new RemoteMessage.Builder("to@fcm").addData("message", message)
                .addData("cameraname", name).addData("mac", regId).addData("alert", "4");
        if (ftpUrl != null) {
            push.addData("ftp_url", ftpUrl);
        }
        // Each message goes to a fresh service instance, as FCM delivers it.
        Robolectric.buildService(HubbleFirebaseMessagingService.class).create().get().onMessageReceived(push.build());
        return tapShown(name, message);
    }

    /** The notifications in the tray with this text. */
    private static List<android.app.Notification> shown(String message) {
        android.app.NotificationManager nm = (android.app.NotificationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        List<android.app.Notification> shown = new ArrayList<>();
        for (android.service.notification.StatusBarNotification n : nm.getActiveNotifications()) {
            if (message.contentEquals(n.getNotification().extras.getCharSequence(android.app.Notification.EXTRA_TEXT))) {
                shown.add(n.getNotification());
            }
        }
        return shown;
    }

    /** A tap on the tray's notification of the camera with this text, its screen started as Android would. */
    private ViewFinderActivity tapShown(String name, String message) {
        // Filtered by title because two cameras' notifications can share one text.
        android.app.Notification shown = shown(message).stream()
                .filter(n -> name.equals(n.extras.getString(android.app.Notification.EXTRA_TITLE))).findFirst().orElse(null);
        assertNotNull("no notification of " + name + ": " + message, shown);
        // The intent the notification's PendingIntent wraps, which this helper starts directly.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        ViewFinderActivity camera = HomeScreen.build(ViewFinderActivity.class, open).get();
        shadowOf(Looper.getMainLooper()).idle();
        return camera;
    }

    @Test
    public void aMessagesTapInANewProcessOpensTheCameraItNames() throws Exception {
        // the model database, opened by its provider as when the app starts
        Robolectric.setupContentProvider(DatabaseContentProvider.class, "com.obbetia.carecam");
        CameraRoutes.addCamera(stub, "anna", CAMERA, "Nursery", "127.0.0.1");
        CameraRoutes.addCamera(stub, "anna", HALLWAY, "Hallway", "127.0.0.1");
        HomeScreen.logIn("anna", "secret123");
        waitFor(() -> DeviceSingleton.getInstance().getDevices().size() == 2);
        // the app's process ends, as it usually has when a notification is tapped: its screens and
        // the cameras it had loaded are gone, the session is kept
        HomeScreen.close();
        DeviceSingleton.getInstance().clearDevices();
        // With no selected camera left, the screen cannot fall back to the last one shown, which
        // the unknown-camera case below relies on.
        DeviceSingleton.getInstance().setSelectedDevice(null);

        // an event (its snapshot names it) opens the camera's events
        ViewFinderActivity events = tap(CAMERA, "Nursery", "Motion detected", "https://snapshots.example.invalid/" + CAMERA + "_04_20261212080000000.jpg");
        assertFalse(events.isFinishing());
        Fragment shown = events.getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertTrue(shown instanceof EventHistoryFragment);
        // any other message opens its live view
        ViewFinderActivity live = tap(CAMERA, "Nursery", "Camera is back online", null);
        assertTrue(live.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof ViewFinderFragment);
        assertEquals("Nursery", ((TextView) live.findViewById(R.id.viewfinder_camera_name)).getText().toString());
        // the same text from another camera is a notification of its own: each opens its camera
        ViewFinderActivity hallway = tap(HALLWAY, "Hallway", "Camera is back online", null);
        assertEquals("Hallway", ((TextView) hallway.findViewById(R.id.viewfinder_camera_name)).getText().toString());
        // Same text, different camera: neither notification replaces the other.
        assertEquals(2, shown("Camera is back online").size());
        ViewFinderActivity nursery = tapShown("Nursery", "Camera is back online");
        assertEquals("Nursery", ((TextView) nursery.findViewById(R.id.viewfinder_camera_name)).getText().toString());
        // a message for a camera the account does not have opens no camera (not the last one shown)
        ViewFinderActivity unknown = tap("010877AABBCCDDEE0202", "Garage", "Motion detected in the garage", null);
        // The screen finishes without showing any fragment.
        assertTrue(unknown.isFinishing());
        assertNull(unknown.getSupportFragmentManager().findFragmentById(R.id.main_content));
    }

    @Test
    public void aSelrotiaCampaignOfSleepTipVideosOpensTheParentingVideos() {
        // The message has no camera name or id, only text and an alert code. Its tap is expected
        // to open the videos feed.
        Robolectric.buildService(HubbleFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage.Builder("to@fcm")
                .addData("message", "Sleep tips for tonight").addData("alert", "999922").build());
        Intent open = shadowOf(shown("Sleep tips for tonight").get(0).contentIntent).getSavedIntent();
        FeedsActivity feeds = HomeScreen.build(FeedsActivity.class, open).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(feeds.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof VideosFragment));
    }
}
