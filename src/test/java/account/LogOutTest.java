package account;

import static org.junit.Assert.assertNull;

import com.calrizo.blinkhd.ui.MainActivity;
import com.google.android.gms.common.ConnectionResult;
import com.jalbebex.HubbleApplication;
import com.jalbebex.framework.awsauthentication.CognitoConstant;
import com.jalbebex.framework.common.util.SDKSharedPreferenceHelper;
import com.obbefen.registration.LaunchScreenActivity;
import com.obbetia.carecam.HomeScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import media.ShadowGoogleApiAvailability;
import stubs.cloud.AccountRoutes;

/**
 * Log out from the home screen's menu: the server session ends, Selrotia is told,
 * ClearCacheIntentService's log-out action clears the session on the phone, and the AWS identity
 * is not handed to the next user.
 */
@RunWith(RobolectricTestRunner.class)
public class LogOutTest extends AccountTestBase {

    @Test
    public void logOutEndsTheSession() {
        // This is a static field on the shadow; the home screen's Google API check reads SUCCESS
        // from it.
        ShadowGoogleApiAvailability.answer = ConnectionResult.SUCCESS;
        registeredUser();
        LaunchScreenActivity launcher = logIn(PASSWORD);
        waitFor("the token", () -> HubbleApplication.AppConfig.getString("string_PortalToken", null) != null);
        String token = HubbleApplication.AppConfig.getString("string_PortalToken", null);
        openStartedMainActivity(launcher);

        // the app is started again in a new process (screens and Selrotia stopped, the session kept)
        HomeScreen.close();
        HomeScreen.logOut(HomeScreen.open());
        // The log-out request and what follows it run off the main thread, so each step below is
        // waited for.
        waitFor("the server session to end", () -> received("DELETE /v6/user_sessions/logout"));
        // Selrotia, started again by the home screen for the kept user, sends the log-out
        waitFor("the log-out event", () -> String.valueOf(stub.table("selrotia_events").get("all")).contains("logout_success"));
        // the cloud refuses the old token from now on
        waitFor("the old token refused", () -> AccountRoutes.userOfToken(stub, token) == null);
        // The app's own copy of the token is gone as well.
        assertNull(HubbleApplication.AppConfig.getString("string_PortalToken", null));
    }

    @Test
    public void theNextUserGetsItsOwnAwsIdentity() {
        Map<String, Object> jane = AccountRoutes.addUser(stub, USER, EMAIL, PASSWORD);
        Map<String, Object> john = AccountRoutes.addUser(stub, "john.roe", "john@example.com", "Secret456");
        MainActivity main = openStartedMainActivity(logIn(PASSWORD));
        waitFor("jane's AWS identity", () -> ("us-east-1:" + jane.get("uuid")).equals(awsIdentity()));

        HomeScreen.logOut(main);
        // logIn relaunches the launcher, and the second user logs in by name.
        openStartedMainActivity(logIn("john.roe", "Secret456"));
        waitFor("john's AWS identity", () -> ("us-east-1:" + john.get("uuid")).equals(awsIdentity()));
    }

    private static String awsIdentity() {
        // This reads the identity id kept in the SDK's shared preferences, or null if none is
        // kept.
        return SDKSharedPreferenceHelper.getInstance().getString(CognitoConstant.APPSYNC_COGNITO_IDENTITY_ID, null);
    }
}
