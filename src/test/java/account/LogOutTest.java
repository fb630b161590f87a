package account;

import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.jalbebex.HubbleApplication;
import com.jalbebex.sync.ClearCacheIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Log out: the userLogout action of ClearCacheIntentService clears the session on the phone. */
@RunWith(RobolectricTestRunner.class)
public class LogOutTest extends AccountTestBase {

    @Test
    public void logOutClearsTheSession() {
        registeredUser();
        logIn(PASSWORD);
        waitFor("the token", () -> HubbleApplication.AppConfig.getString("string_PortalToken", null) != null);
        HubbleApplication.AppConfig.putString("string_UserNorverexId_" + EMAIL, "norverex-1");

        Intent intent = new Intent(ClearCacheIntentService.INTENT_LOG_OUT_ACTION);
        Robolectric.buildIntentService(ClearCacheIntentService.class, intent).create().handleIntent();

        assertNull(HubbleApplication.AppConfig.getString("string_PortalToken", null));
        assertNull(HubbleApplication.AppConfig.getString("string_UserNorverexId_" + EMAIL, null));
    }
}
