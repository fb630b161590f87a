package cameras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.calrizo.blinkhd.ui.CameraSettingsActivity;
import com.calrizo.blinkhd.ui.MainActivity;
import com.jalbebex.model.DatabaseContentProvider;
import com.obbetia.carecam.HomeScreen;
import com.obbetia.carecam.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubs.cloud.CameraRoutes;
import stubs.cloud.CloudStub;

/** A camera's settings are read from the camera and a value set is the value read back. */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest {
    private CloudStub cloud;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(DatabaseContentProvider.class, "com.obbetia.carecam");
        cloud = Cameras.cloud();
        CameraRoutes.addCamera(cloud, "anna", Cameras.NURSERY, "Nursery", "127.0.0.1");
    }

    @After
    public void tearDown() {
        HomeScreen.close();
        cloud.stop();
    }

    /**
     * Opens the settings of the first camera (by name) the way the user does: the settings icon of
     * its row in the home screen's list (after log-in, the first time).
     */
    private CameraSettingsActivity openSettings() throws Exception {
        // The home screen is kept between calls, so opening the settings a second time does not
        // log in again.
        if (main == null) {
            main = Cameras.logIn(cloud, "anna");
        }
        final ListView list = main.findViewById(R.id.camera_list);
        // The expected count is the size of the devices table, so a camera that a test adds must
        // be listed before the row is clicked.
        int cameras = cloud.table("devices").size();
        assertTrue(Cameras.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == cameras));
        shadowOf(list).populateItems();
        // Rows are ordered by name, so row 0 is the camera whose name sorts first.
        list.getChildAt(0).findViewById(R.id.camera_row_settings).performClick();
        // Reading the next started activity consumes it, so each call opens exactly the screen
        // that this click started.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(CameraSettingsActivity.class.getName(), started.getComponent().getClassName());
        return HomeScreen.build(CameraSettingsActivity.class, started).get();
    }

    @Test
    public void brightnessSetIsReadBack() throws Exception {
        Map<String, Object> camera = CameraRoutes.settingsOf(cloud, Cameras.NURSERY);
        // This map is the camera's state that the cloud answers from; writing to it here acts as
        // the camera's own value.
        camera.put("brightness", "3");

        CameraSettingsActivity settings = openSettings();
        final TextView brightness = settings.findViewById(R.id.brightness_value);
        assertTrue(Cameras.waitFor(() -> "3".contentEquals(brightness.getText())));

        SeekBar seekBar = settings.findViewById(R.id.brightness_seekbar);
        seekBar.setProgress(6);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // The camera keeps the value as the string "6".
        assertTrue(Cameras.waitFor(() -> "6".equals(camera.get("brightness"))));
        // the label shows the value set, not the one read when the screen opened
        assertTrue(Cameras.waitFor(() -> "Brightness changed".equals(ShadowToast.getTextOfLatestToast())));
        // Checked after the toast, so the label has already been updated with the value that was
        // set.
        assertEquals("6", brightness.getText().toString());

        // opened again, the screen reads the new value from the camera
        CameraSettingsActivity again = openSettings();
        final TextView brightnessAgain = again.findViewById(R.id.brightness_value);
        assertTrue(Cameras.waitFor(() -> "6".contentEquals(brightnessAgain.getText())));
    }

    /** Switches motion detection as the user does, once the camera's values are read. */
    private static Switch switchMotionDetection(CameraSettingsActivity settings) throws Exception {
        final Switch motion = settings.findViewById(R.id.motion_detection_switch);
        // The switches become enabled only once the camera's values are read, as
        // aSwitchWhoseCommandFailedGoesBack shows.
        assertTrue(Cameras.waitFor(motion::isEnabled));
        // The switch is pressed as a touch would press it, then released.
        motion.setPressed(true);
        motion.performClick();
        motion.setPressed(false);
        return motion;
    }

    @Test
    public void motionDetectionTheCameraHasOnIsShownAndSwitchedOff() throws Exception {
        // the camera detects motion in its whole picture
        Map<String, Object> camera = CameraRoutes.settingsOf(cloud, Cameras.NURSERY);
        camera.put("motion_area", "grid=1x1&zone=00");
        CameraSettingsActivity settings = openSettings();
        final Switch motion = settings.findViewById(R.id.motion_detection_switch);
        assertTrue(Cameras.waitFor(motion::isChecked));

        switchMotionDetection(settings);
        assertTrue(Cameras.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("Motion detection changed", ShadowToast.getTextOfLatestToast());
        // Switching off removes "&zone=00" from "grid=1x1&zone=00".
        assertEquals("grid=1x1", camera.get("motion_area"));
        assertFalse(motion.isChecked());
    }

    @Test
    public void aSwitchWhoseCommandFailedGoesBack() throws Exception {
        CameraSettingsActivity settings = openSettings();
        // once the screen has read the camera's values (its switches enabled),
        assertTrue(Cameras.waitFor(settings.findViewById(R.id.motion_detection_switch)::isEnabled));
        // the camera leaves the account while its settings are open: the cloud refuses the command
        cloud.table("devices").remove(Cameras.NURSERY);
        Switch motion = switchMotionDetection(settings);
        assertTrue(Cameras.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("Could not change motion detection", ShadowToast.getTextOfLatestToast());
        // The click turned the switch on; the failed command turns it back off.
        assertFalse(motion.isChecked());
    }

    @Test
    public void aShowerHeadCamerasControlsReachTheCamera() throws Exception {
        // "Bathroom" sorts before "Nursery", so openSettings opens this camera.
        String bathroom = "010945AABBCCDDEE00" + "ABCDEFGH";
        CameraRoutes.addCamera(cloud, "anna", bathroom, "Bathroom", "127.0.0.1");
        Map<String, Object> camera = CameraRoutes.settingsOf(cloud, bathroom);
        CameraSettingsActivity settings = openSettings();
        assertEquals("Bathroom", ((TextView) settings.findViewById(R.id.camera_settings_title)).getText().toString());

        settings.findViewById(R.id.light_show_img).performClick();
        // Each control's command sets its field at the camera to "1".
        assertTrue(Cameras.waitFor(() -> "1".equals(camera.get("soc_projector_on"))));
        settings.findViewById(R.id.night_light_img).performClick();
        assertTrue(Cameras.waitFor(() -> "1".equals(camera.get("soc_night_light_on"))));
        settings.findViewById(R.id.white_noise_img).performClick();
        assertTrue(Cameras.waitFor(() -> "White_Noise.mp3".equals(camera.get("playing_media"))));
        // A second tap on white noise stops it, and playing_media is removed.
        settings.findViewById(R.id.white_noise_img).performClick();
        assertTrue(Cameras.waitFor(() -> !camera.containsKey("playing_media")));
        // a green night light
        settings.findViewById(R.id.color_picker).performClick();
        settings.findViewById(R.id.nl_green).performClick();
        // The green choice reaches the camera as mode "2".
        assertTrue(Cameras.waitFor(() -> "2".equals(camera.get("soc_night_light.mode"))));

        // the light show is switched off at the camera itself: opened again, the screen shows the
        // camera's state, not the one the phone kept
        camera.put("soc_projector_on", "0");
        CameraSettingsActivity again = openSettings();
        final TextView lightShow = again.findViewById(R.id.light_show_status);
        assertTrue(Cameras.waitFor(() -> again.getString(R.string.off).contentEquals(lightShow.getText())));
        assertEquals(again.getString(R.string.on), ((TextView) again.findViewById(R.id.night_light_status)).getText().toString());
        assertEquals(again.getString(R.string.off), ((TextView) again.findViewById(R.id.white_noise_status)).getText().toString());
        again.findViewById(R.id.color_picker).performClick();
        // Green is shown as selected again because the camera's stored mode "2" is read back.
        assertEquals(View.VISIBLE, again.findViewById(R.id.nl_selected_green).getVisibility());
    }
}
