/*
 * Tests log-in from LaunchScreenActivity against the cloud stub. A right password leaves a token
 * in AppConfig that the stub maps back to USER, stores EMAIL, starts the main activity and
 * schedules the Cognito token refresh. A wrong password shows the failure message, stores no token
 * and starts nothing. Empty fields show the empty-field error, and no authentication request is
 * received. Each test adds the registered user before logging in, and the answers that come back
 * asynchronously are polled with waitFor before the assertions.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.jalbebex.HubbleApplication;
import com.jalbebex.framework.awsauthentication.CognitoTokenRefreshScheduler;
import com.obbefen.registration.LaunchScreenActivity;
import com.obbetia.carecam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.cloud.AccountRoutes;

/** Log in from the launcher, and the AWS identity the trackers get after it. */
@RunWith(RobolectricTestRunner.class)
public class LogInTest extends AccountTestBase {

    @Test
    public void rightPasswordKeepsTheTokenAndOpensTheHomeScreen() {
        registeredUser();
        LaunchScreenActivity activity = logIn(PASSWORD);

        // The token is stored only after the server answers, so the test polls for it; reading it
        // at once could give null.
        waitFor("the token", () -> HubbleApplication.AppConfig.getString("string_PortalToken", null) != null);
        String token = HubbleApplication.AppConfig.getString("string_PortalToken", null);
        // The stub is asked whose token this is, which checks that the stored value is one the
        // cloud issued for USER and not just any string.
        assertEquals(USER, AccountRoutes.userOfToken(stub, token).get("name"));
        assertEquals(EMAIL, HubbleApplication.AppConfig.getString("string_PortalUsr", null));
        openStartedMainActivity(activity);
        // the refresh of the trackers' AWS identity is scheduled with the new token
        assertTrue(CognitoTokenRefreshScheduler.getInstance().isTokenRefreshNotificationScheduled());
    }

    @Test
    public void wrongPasswordIsRefused() {
        registeredUser();
        LaunchScreenActivity activity = logIn(PASSWORD + "!");

        TextView error = activity.findViewById(R.id.tv_login_error);
        // The error only appears once the refused request returns. The view is looked up once and
        // the lambda re-reads its visibility on each poll.
        waitFor("the error", () -> error.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.login_failed_message), error.getText().toString());
        assertNull(HubbleApplication.AppConfig.getString("string_PortalToken", null));
        // No started activity means the app stays on the launcher.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnythingIsSent() {
        registeredUser();
        LaunchScreenActivity activity = logIn("");

        TextView error = activity.findViewById(R.id.tv_login_error);
        // Unlike the wrong-password case there is no wait, because the error is already visible
        // when logIn returns.
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(activity.getString(R.string.login_empty_error_message), error.getText().toString());
        // This is the authentication request the form would send, so its absence shows the check
        // ran on the phone.
        assertFalse(received("POST /v1/users/authentication_token.json"));
    }
}
