/*
 * Drives the GDPR consent flow under Robolectric: a registered user logs in against the cloud
 * stub, the home screen shows the consent dialog, and the tests check what reaches the stub's
 * consents table and request log. The last test logs out, points the app at a second stub through
 * the launcher's server dialog, logs in a new user there and checks that the baby tracker's
 * requests reach that second server. Each test waits on the main looper because network replies
 * arrive on other threads.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.calrizo.blinkhd.ui.MainActivity;
import com.jalbebex.HubbleApplication;
import com.jalbebex.framework.gdpr.view.GDPRDialogFragment;
import com.jalbebex.norlera.dashboard.NorleRaLaunchActivity;
import com.obbefen.registration.LaunchScreenActivity;
import com.obbetia.carecam.HomeScreen;
import com.obbetia.carecam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import stubs.cloud.AccountRoutes;
import stubs.cloud.CloudStub;

/** GDPR consent: a user without accepted terms is asked on the home screen after log-in. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest extends AccountTestBase {

    /**
     * The token is stored off the main thread, so the test waits for it before taking the activity
     * the launcher started.
     */
    private MainActivity logInToHome() {
        registeredUser();
        LaunchScreenActivity launcher = logIn(PASSWORD);
        waitFor("the token", () -> HubbleApplication.AppConfig.getString("string_PortalToken", null) != null);
        return openStartedMainActivity(launcher);
    }

    /**
     * Looked up by a tag equal to the dialog class's simple name; null while the dialog is not
     * shown, which lets the tests wait both for it to appear and for it to close.
     */
    private DialogFragment consentDialog(MainActivity main) {
        return (DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag(GDPRDialogFragment.class.getSimpleName());
    }

    @Test
    public void acceptedTermsAndOptInAreSentToTheCloud() {
        MainActivity main = logInToHome();
        waitFor("the consent dialog", () -> consentDialog(main) != null);
        View dialog = consentDialog(main).getView();
        // Terms first, then the email opt-in, then continue; the stub keys the resulting consents
        // row by the user name.
        dialog.findViewById(R.id.terms_agree).performClick();
        dialog.findViewById(R.id.agree_email).performClick();
        dialog.findViewById(R.id.continue_button).performClick();

        waitFor("the consents", () -> stub.table("consents").containsKey(USER));
        @SuppressWarnings("unchecked")
        Map<String, Object> consents = (Map<String, Object>) stub.table("consents").get(USER);
        assertEquals(Boolean.TRUE, consents.get("UNO_TermsOfService"));
        // no country is known for the phone, so the EU opt-in wording applies
        assertEquals(Boolean.TRUE, consents.get("UNO_Marketing"));
        waitFor("the dialog to close", () -> consentDialog(main) == null);
    }

    @Test
    public void nothingIsSentUntilTheTermsAreAccepted() {
        MainActivity main = logInToHome();
        waitFor("the consent dialog", () -> consentDialog(main) != null);
        View dialog = consentDialog(main).getView();
        // Continue is pressed with the terms box left unchecked.
        dialog.findViewById(R.id.continue_button).performClick();
        idle();

        // No POST in the stub's log and no row in its table show that nothing was sent, and the
        // dialog still being there shows the step was refused.
        assertFalse(received("POST /v6/user_consents"));
        assertNull(stub.table("consents").get(USER));
        assertNotNull(consentDialog(main));
    }

    @Test
    public void theConsentCheckAsksTheServerTheServerDialogSets() throws Exception {
        // the consent check is first made at the first server, then the user leaves
        HomeScreen.logOut(logInToHome());
        // A second stub runs beside the first; the finally block stops it even when an assertion
        // fails.
        CloudStub other = new CloudStub().start();
        try {
            Map<String, Object> piet = AccountRoutes.addUser(other, "piet", "piet@example.org", "Secret789");
            // he keeps Standard units there, as the tracker's settings send them
            other.table("user_preferences/" + piet.get("uuid")).putAll(Map.of("Weight", "lb", "Volume", "oz", "Length", "in"));
            LaunchScreenActivity launcher = launch();
            // a finger held on the logo opens the server dialog
            View logo = launcher.findViewById(R.id.imageView2);
            int[] at = new int[2];
            logo.getLocationInWindow(at);
            // Centre of the logo in window coordinates, used for both the down and the up event.
            float x = at[0] + logo.getWidth() / 2f, y = at[1] + logo.getHeight() / 2f;
            long down = SystemClock.uptimeMillis();
            logo.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            // One second of looper time passes between down and up, longer than the platform's
            // long-press timeout, so the press counts as held.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            logo.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.text_new_name)).setText(other.url());
            // Applies the second stub's URL, so the log-in below goes to it.
            HomeScreen.tap(dialog.findViewById(R.id.change_btn));
            idle();
            click(launcher, R.id.btn_login);
            type(launcher, R.id.et_login_username, "piet");
            type(launcher, R.id.et_login_password, "Secret789");
            click(launcher, R.id.btn_login_submit);
            waitFor("the token", () -> HubbleApplication.AppConfig.getString("string_PortalToken", null) != null);
            MainActivity main = openStartedMainActivity(launcher);
            // piet has accepted no terms at the new server
            waitFor("the consent dialog", () -> consentDialog(main) != null);
            // his baby tracker, opened from the home menu, asks the new server for his babies
            NorleRaLaunchActivity tracker = HomeScreen.choose(main, R.id.menu_baby_tracker, NorleRaLaunchActivity.class).get();
            // Polled on the second stub's own log; the first stub's log is not checked.
            waitFor("the babies asked of the new server", () -> other.log.contains("GET /v1/baby_tracker/profile"));
            // and keeps there the units he picks in the tracker's settings
            HomeScreen.tap(tracker.findViewById(R.id.norlera_settings));
            idle();
            // Choosing metric units should send a preferences POST, which the wait looks for in
            // the second stub's log.
            HomeScreen.tap(tracker.findViewById(R.id.ms_metric));
            waitFor("the units sent to the new server", () -> other.log.contains("POST /v1/user_preferences"));
        } finally {
            other.stop();
        }
    }
}
