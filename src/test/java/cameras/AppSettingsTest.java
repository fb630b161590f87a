package cameras;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.widget.SwitchCompat;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.RadioButton;

import com.calrizo.blinkhd.ui.ApplicationSettingsActivity;
import com.calrizo.blinkhd.ui.MainActivity;
import com.jalbebex.HubbleApplication;
import com.jalbebex.model.DatabaseContentProvider;
import com.obbetia.carecam.BuildConfig;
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

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import stubs.cloud.CloudStub;

/** The app settings screen keeps what the user switches, and shows it again when reopened. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {
    private CloudStub cloud;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(DatabaseContentProvider.class, "com.obbetia.carecam");
        cloud = Cameras.cloud();
        Cameras.signedIn(cloud, "anna");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void switchesAndUnitsAreStoredAndShownAgain() throws Exception {
        // the home screen comes first after log-in and sets up what the settings screen uses
        Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<ApplicationSettingsActivity> first = Robolectric.buildActivity(ApplicationSettingsActivity.class).setup();
        Cameras.waitFor(() -> first.get().findViewById(R.id.vibrate_on_off_switch) != null);
        SwitchCompat vibrate = first.get().findViewById(R.id.vibrate_on_off_switch);
        boolean before = vibrate.isChecked();
        vibrate.setPressed(true); // a touch, as the screen only takes changes the user makes
        vibrate.performClick();
        first.get().findViewById(R.id.rb_fh).performClick();

        assertEquals(!before, CommonUtils.getSettingInfo(first.get(), "bool_notify_by_vibrate", before));
        assertEquals(0, HubbleApplication.AppConfig.getInt("int_tempUnit", -1));
        first.pause().stop().destroy();

        ActivityController<ApplicationSettingsActivity> again = Robolectric.buildActivity(ApplicationSettingsActivity.class).setup();
        Cameras.waitFor(() -> again.get().findViewById(R.id.vibrate_on_off_switch) != null);
        assertEquals(!before, ((SwitchCompat) again.get().findViewById(R.id.vibrate_on_off_switch)).isChecked());
        assertTrue(((RadioButton) again.get().findViewById(R.id.rb_fh)).isChecked());
        assertFalse(((RadioButton) again.get().findViewById(R.id.rb_celsius)).isChecked());
    }

    @Test
    public void sendLogsSharesTheAppLog() throws Exception {
        // the row shows while debugging is on; no screen of the app switches that on
        HubbleApplication.AppConfig.putBoolean("debug_enabled", true);
        ApplicationSettingsActivity settings = HomeScreen.choose(HomeScreen.open(), R.id.menu_app_settings,
                ApplicationSettingsActivity.class).get();
        Cameras.waitFor(() -> settings.findViewById(R.id.sendlogs_txt) != null);
        settings.findViewById(R.id.sendlogs_txt).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent send = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        List<Uri> logs = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        String day = new SimpleDateFormat("yyyy_MMM_dd").format(new Date());
        assertEquals("content://com.obbetia.carecam.fileprovider/app_log/com.obbetia.carecam_" + BuildConfig.VERSION_NAME
                + "_" + BuildConfig.VERSION_CODE + "_" + day + "_log.txt", logs.get(0).toString());
    }
}
