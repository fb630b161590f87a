/*
 * Checks that logging in starts Selrotia analytics whose events reach the cloud stub's
 * "selrotia_events" table, that logging out adds a logout event, and that the registration service
 * Selrotia starts hands the messaging token on and shows a toast. Each test gets a fresh CloudStub
 * from setUp and closes the screens before stopping it in tearDown. The static shadow answers are
 * set before log-in, and waitFor polls the main looper so that callbacks from background work are
 * delivered before the asserts read the table.
 */
package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.calrizo.blinkhd.ui.MainActivity;
import com.google.android.gms.common.ConnectionResult;
import com.obbetia.carecam.HomeScreen;
import com.obbetia.carecam.R;
import com.selrotia.androidsdk.SelrotiaRegistrationIntentService;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.cloud.AccountRoutes;
import stubs.cloud.CloudStub;

import static org.robolectric.Shadows.shadowOf;

/** Analytics and remote config as the app sets them up. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private CloudStub stub;

    @Before
    public void setUp() throws Exception {
        stub = new CloudStub().start();
    }

    @After
    public void tearDown() {
        HomeScreen.close();
        stub.stop();
    }

    /** The bodies of the Selrotia events the stand-in was sent. */
    private String selrotiaEvents() {
        // String.valueOf turns a missing "all" entry into the text "null", so the contains checks
        // fail plainly rather than throwing.
        return String.valueOf(stub.table("selrotia_events").get("all"));
    }

    @Test
    public void logInStartsSelrotiaWhoseEventsGoToTheServerSetting() throws Exception {
        ShadowGoogleApiAvailability.answer = ConnectionResult.SUCCESS;
        stub.pointAppHere();
        AccountRoutes.addUser(stub, "anna", "anna@example.com", "Secret123");
        MainActivity home = HomeScreen.logIn("anna", "Secret123");
        waitFor(() -> selrotiaEvents().contains("login_success"));
        // The event text is the assert message, so a failure shows what was actually sent.
        assertTrue(selrotiaEvents(), selrotiaEvents().contains("login_success"));
        assertTrue(selrotiaEvents().contains("\"customer_id\":\"anna\""));

        shadowOf(home).clickMenuItem(R.id.menu_log_out);
        waitFor(() -> selrotiaEvents().contains("logout_success"));
        assertTrue(selrotiaEvents(), selrotiaEvents().contains("logout_success"));
    }

    @Test
    @Config(shadows = ShadowFirebaseInstanceId.class)
    public void selrotiaStartedAtLogInRegistersFcmsTokenAndTheAppsReceiverIsTold() throws Exception {
        ShadowGoogleApiAvailability.answer = ConnectionResult.SUCCESS;
        ShadowFirebaseMessaging.token = "fcm-token-7";
        stub.pointAppHere();
        AccountRoutes.addUser(stub, "anna", "anna@example.com", "Secret123");
        HomeScreen.logIn("anna", "Secret123");
        // the registration service Selrotia started, run as Android would
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric only records startService calls, so the queue is drained until the
        // registration service's intent turns up; an empty queue yields null and ends the loop.
        while (started != null && !SelrotiaRegistrationIntentService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertNotNull("Selrotia started no registration", started);
        // The service is created and its onHandleIntent run directly on the test thread, with the
        // same intent, in place of Android's worker thread.
        Robolectric.buildService(SelrotiaRegistrationIntentService.class, started).create().get().onHandleIntent(started);
        // Idling lets the toast posted from the service show before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ontokenRegistration", ShadowToast.getTextOfLatestToast());
        waitFor(() -> selrotiaEvents().contains("fcm-token-7"));
        assertTrue(selrotiaEvents(), selrotiaEvents().contains("fcm-token-7"));
    }

    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // At most 600 rounds of 25 ms, about 15 seconds; on timeout it returns quietly and the
        // following assert reports the failure.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }
}
