/*
 * Tests ApplicationSettingsActivity, opened from the home screen's menu after log-in against a
 * cloud stub. The first test changes the vibrate switch and the temperature unit. It checks the
 * stored settings, destroys the screen, and checks that a newly opened screen shows the same
 * choices. The second test flips the email opt-in twice, leaving the screen each time, and waits
 * for the stub's consents table to hold true and then false. The setup registers the content
 * provider before anything logs in, and tearDown closes the screens before stopping the stub.
 */
package cameras;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.SwitchCompat;

import android.widget.RadioButton;

import com.calrizo.blinkhd.ui.ApplicationSettingsActivity;
import com.calrizo.blinkhd.ui.MainActivity;
import com.jalbebex.HubbleApplication;
import com.jalbebex.model.DatabaseContentProvider;
import com.obbetia.carecam.HomeScreen;
import com.obbetia.carecam.R;
import com.util.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import stubs.cloud.CloudStub;

/** The app settings screen keeps what the user switches, and shows it again when reopened. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {
    private CloudStub cloud;

    @Before
    public void setUp() throws Exception {
        // The app's database is reached through this provider, so it has to exist before log-in
        // loads any data.
        Robolectric.setupContentProvider(DatabaseContentProvider.class, "com.obbetia.carecam");
        cloud = Cameras.cloud();
    }

    @After
    public void tearDown() {
        HomeScreen.close();
        cloud.stop();
    }

    @Test
    public void switchesAndUnitsAreStoredAndShownAgain() throws Exception {
        // the home screen's Settings entry, after log-in
        MainActivity main = Cameras.logIn(cloud, "anna");
        ActivityController<ApplicationSettingsActivity> first = HomeScreen.choose(main, R.id.menu_app_settings, ApplicationSettingsActivity.class);
        // The screen fills its views asynchronously, so the switch is polled for before it is
        // used.
        Cameras.waitFor(() -> first.get().findViewById(R.id.vibrate_on_off_switch) != null);
        SwitchCompat vibrate = first.get().findViewById(R.id.vibrate_on_off_switch);
        // The starting state is read instead of assumed, so the test holds for either default. For
        // example, if before is false, the click should leave true stored and shown.
        boolean before = vibrate.isChecked();
        vibrate.setPressed(true); // a touch, as the screen only takes changes the user makes
        vibrate.performClick();
        first.get().findViewById(R.id.rb_fh).performClick();

        // The default passed is before, so a value that was never stored reads back as before and
        // fails the check.
        assertEquals(!before, CommonUtils.getSettingInfo(first.get(), "bool_notify_by_vibrate", before));
        // The test expects 0 for rb_fh. The -1 default makes a missing value fail instead of
        // matching.
        assertEquals(0, HubbleApplication.AppConfig.getInt("int_tempUnit", -1));
        // The first screen is destroyed, so the second one can only show what was stored, not
        // leftover view state.
        first.pause().stop().destroy();

        ActivityController<ApplicationSettingsActivity> again = HomeScreen.choose(main, R.id.menu_app_settings, ApplicationSettingsActivity.class);
        Cameras.waitFor(() -> again.get().findViewById(R.id.vibrate_on_off_switch) != null);
        assertEquals(!before, ((SwitchCompat) again.get().findViewById(R.id.vibrate_on_off_switch)).isChecked());
        assertTrue(((RadioButton) again.get().findViewById(R.id.rb_fh)).isChecked());
        assertFalse(((RadioButton) again.get().findViewById(R.id.rb_celsius)).isChecked());
    }

    @Test
    public void eachEmailOptInChangeReachesTheCloudWhenTheScreenIsLeft() throws Exception {
        MainActivity main = Cameras.logIn(cloud, "anna");
        ActivityController<ApplicationSettingsActivity> settings = HomeScreen.choose(main, R.id.menu_app_settings, ApplicationSettingsActivity.class);
        Cameras.waitFor(() -> settings.get().findViewById(R.id.agree_email) != null);

        // the user opts in and leaves the app, which sends it
        settings.get().findViewById(R.id.agree_email).performClick();
        // Leaving the screen is what sends the opt-in. The click alone is not expected to reach
        // the cloud.
        settings.pause().stop();
        // waitFor returns whether the condition came true, and asserting it turns a timeout into a
        // failure.
        assertTrue(Cameras.waitFor(() -> Boolean.TRUE.equals(marketing())));

        // back in the app, the user opts out again and leaves
        settings.restart().start().resume();
        settings.get().findViewById(R.id.agree_email).performClick();
        settings.pause().stop();
        assertTrue(Cameras.waitFor(() -> Boolean.FALSE.equals(marketing())));
    }

    @SuppressWarnings("unchecked")
    private Object marketing() {
        // Returns null while anna has no consents row, so the waits tell nothing sent apart from
        // an explicit false.
        Map<String, Object> consents = (Map<String, Object>) cloud.table("consents").get("anna");
        return consents == null ? null : consents.get("UNO_Marketing");
    }
}
