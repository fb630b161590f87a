package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calrizo.blinkhd.ui.MainActivity;
import com.jalbebex.HubbleApplication;
import com.jalbebex.sync.ClearCacheIntentService;
import com.obbefen.registration.LaunchScreenActivity;
import com.obbetia.carecam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Log out from the home screen's menu: ClearCacheIntentService's log-out action clears the session on the phone. */
@RunWith(RobolectricTestRunner.class)
public class LogOutTest extends AccountTestBase {

    @Test
    public void logOutClearsTheSession() {
        registeredUser();
        LaunchScreenActivity launcher = logIn(PASSWORD);
        waitFor("the token", () -> HubbleApplication.AppConfig.getString("string_PortalToken", null) != null);
        HubbleApplication.AppConfig.putString("string_UserNorverexId_" + EMAIL, "norverex-1");

        MainActivity main = openStartedMainActivity(launcher);
        shadowOf(main).clickMenuItem(R.id.menu_log_out);
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(ClearCacheIntentService.INTENT_LOG_OUT_ACTION, service.getAction());
        Robolectric.buildIntentService(ClearCacheIntentService.class, service).create().handleIntent();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LaunchScreenActivity.class.getName(), next.getComponent().getClassName());

        assertNull(HubbleApplication.AppConfig.getString("string_PortalToken", null));
        assertNull(HubbleApplication.AppConfig.getString("string_UserNorverexId_" + EMAIL, null));
    }
}
