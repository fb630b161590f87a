package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.jalbebex.HubbleApplication;
import com.jalbebex.notifications.HubbleFirebaseMessagingService;
import com.jalbebex.notifications.RegisterFCMIntentService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import stubs.cloud.AccountRoutes;
import stubs.cloud.CloudStub;

/** FCM token registration: FCM gives a new token, the app registers itself and the token. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFirebaseMessaging.class)
public class PushRegistrationTest {
    private CloudStub stub;

    @Before
    public void setUp() throws Exception {
        stub = new CloudStub().start();
        stub.pointAppHere();
        AccountRoutes.addUser(stub, "anna", "anna@example.com", "Secret123");
        stub.table("sessions").put("key-anna", new java.util.HashMap<>(Map.of("token", "key-anna", "user", "anna")));
        HubbleApplication.AppConfig.putString("string_PortalToken", "key-anna");
        ShadowFirebaseMessaging.token = "fcm-token-1";
        // the phone's id the app registers under
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /** Runs the services the app started, in order, until none is left. */
    private void runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 5; i++) {
            Intent started = shadowOf(app).getNextStartedService();
            if (started == null) {
                return;
            }
            if (RegisterFCMIntentService.class.getName().equals(started.getComponent().getClassName())) {
                RegisterFCMIntentService service = Robolectric.buildService(RegisterFCMIntentService.class, started).create().get();
                service.onHandleIntent(started);
            }
        }
    }

    private void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void newTokenRegistersTheAppAndNotificationReceiverKeepsItsId() throws Exception {
        HubbleFirebaseMessagingService fcm = Robolectric.buildService(HubbleFirebaseMessagingService.class).create().get();
        fcm.onNewToken("fcm-token-1");
        runStartedServices();
        waitFor(() -> HubbleApplication.AppConfig.getInt("long_push_notification_app_id", -1) != -1);

        int appId = HubbleApplication.AppConfig.getInt("long_push_notification_app_id", -1);
        @SuppressWarnings("unchecked")
        Map<String, Object> app = (Map<String, Object>) stub.table("apps").get(String.valueOf(appId));
        assertEquals("fcm-token-1", app.get("registration_id"));
        assertEquals("gcm", app.get("notification_type"));
    }

    @Test
    public void noTokenFromFcmRegistersNothing() throws Exception {
        ShadowFirebaseMessaging.token = null;
        HubbleFirebaseMessagingService fcm = Robolectric.buildService(HubbleFirebaseMessagingService.class).create().get();
        fcm.onNewToken("fcm-token-1");
        runStartedServices();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(-1, HubbleApplication.AppConfig.getInt("long_push_notification_app_id", -1));
        assertEquals(0, stub.table("apps").size());
    }

    @Test
    public void registrationRefusedWithoutSignInKeepsNoAppId() throws Exception {
        HubbleApplication.AppConfig.remove("string_PortalToken");
        HubbleFirebaseMessagingService fcm = Robolectric.buildService(HubbleFirebaseMessagingService.class).create().get();
        fcm.onNewToken("fcm-token-1");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void pushMessageIsShownAsNotification() {
        HubbleFirebaseMessagingService fcm = Robolectric.buildService(HubbleFirebaseMessagingService.class).create().get();
        fcm.onMessageReceived(new RemoteMessage.Builder("to@fcm").addData("message", "Motion detected").addData("camera_name", "Nursery").build());
        android.app.NotificationManager nm = (android.app.NotificationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }
}
