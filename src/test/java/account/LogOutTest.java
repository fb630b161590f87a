package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calrizo.blinkhd.ui.MainActivity;
import com.jalbebex.HubbleApplication;
import com.jalbebex.framework.awsauthentication.CognitoConstant;
import com.jalbebex.framework.common.util.SDKSharedPreferenceHelper;
import com.jalbebex.sync.ClearCacheIntentService;
import com.obbefen.registration.LaunchScreenActivity;
import com.obbetia.carecam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubs.cloud.AccountRoutes;

/**
 * Log out from the home screen's menu: the server session ends, ClearCacheIntentService's log-out
 * action clears the session on the phone, and the AWS identity is not handed to the next user.
 */
@RunWith(RobolectricTestRunner.class)
public class LogOutTest extends AccountTestBase {

    /** The home screen's "Log out", and the services and screen it starts, run as Android would. */
    private void logOut(MainActivity main) {
        while (shadowOf(main).getNextStartedService() != null) {
            // what the home screen started when it opened
        }
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).clickMenuItem(R.id.menu_log_out);
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(ClearCacheIntentService.INTENT_LOG_OUT_ACTION, service.getAction());
        Robolectric.buildIntentService(ClearCacheIntentService.class, service).create().handleIntent();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LaunchScreenActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void logOutEndsTheSession() {
        registeredUser();
        LaunchScreenActivity launcher = logIn(PASSWORD);
        waitFor("the token", () -> HubbleApplication.AppConfig.getString("string_PortalToken", null) != null);
        String token = HubbleApplication.AppConfig.getString("string_PortalToken", null);
        HubbleApplication.AppConfig.putString("string_UserNorverexId_" + EMAIL, "norverex-1");

        logOut(openStartedMainActivity(launcher));
        waitFor("the server session to end", () -> received("DELETE /v6/user_sessions/logout"));
        // the cloud refuses the old token from now on
        waitFor("the old token refused", () -> AccountRoutes.userOfToken(stub, token) == null);
        assertNull(HubbleApplication.AppConfig.getString("string_PortalToken", null));
        assertNull(HubbleApplication.AppConfig.getString("string_UserNorverexId_" + EMAIL, null));
    }

    @Test
    public void theNextUserGetsItsOwnAwsIdentity() {
        Map<String, Object> jane = AccountRoutes.addUser(stub, USER, EMAIL, PASSWORD);
        Map<String, Object> john = AccountRoutes.addUser(stub, "john.roe", "john@example.com", "Secret456");
        MainActivity main = openStartedMainActivity(logIn(PASSWORD));
        waitFor("jane's AWS identity", () -> ("us-east-1:" + jane.get("uuid")).equals(awsIdentity()));

        logOut(main);
        openStartedMainActivity(logIn("john.roe", "Secret456"));
        waitFor("john's AWS identity", () -> ("us-east-1:" + john.get("uuid")).equals(awsIdentity()));
    }

    private static String awsIdentity() {
        return SDKSharedPreferenceHelper.getInstance().getString(CognitoConstant.APPSYNC_COGNITO_IDENTITY_ID, null);
    }
}
