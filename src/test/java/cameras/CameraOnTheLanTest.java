/*
 * Checks that, with the phone on the camera's Wi-Fi, brightness and motion-detection changes made
 * on the settings screen reach the camera's HTTP stub and not the cloud's record. setUp starts
 * both stubs, gives the app the camera stub's port through AppConfig and adds the camera at
 * 127.0.0.1. The test then sets the phone's Wi-Fi address and opens the settings from the camera
 * list. After each change it compares what the camera and the cloud hold.
 */
package cameras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.calrizo.blinkhd.ui.CameraSettingsActivity;
import com.calrizo.blinkhd.ui.MainActivity;
import com.jalbebex.HubbleApplication;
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
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

import stubs.camera.CameraHttpStub;
import stubs.cloud.CameraRoutes;
import stubs.cloud.CloudStub;

/**
 * On the camera's own Wi-Fi network the settings go to the camera's local HTTP API, not through
 * the cloud (away from it they go through the cloud: CameraSettingsTest).
 */
@RunWith(RobolectricTestRunner.class)
public class CameraOnTheLanTest {
    private CloudStub cloud;
    /**
     * The camera's own settings map, which the test seeds and later reads to see what the app
     * changed.
     */
    private CameraHttpStub camera;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(DatabaseContentProvider.class, "com.obbetia.carecam");
        cloud = Cameras.cloud();
        camera = new CameraHttpStub().start();
        // Points the app's local camera requests at the port the stub listens on.
        HubbleApplication.AppConfig.putString("string_CameraHttpPort", String.valueOf(camera.port()));
        CameraRoutes.addCamera(cloud, "anna", Cameras.NURSERY, "Nursery", "127.0.0.1");
    }

    @After
    public void tearDown() {
        HomeScreen.close();
        camera.stop();
        cloud.stop();
    }

    /**
     * Makes the phone look connected to Wi-Fi with the given address; WifiManager's shadow hands
     * this info to any code asking for the connection info.
     */
    private static void onWifi(String phoneIp) throws Exception {
        WifiManager wifi = (WifiManager) HubbleApplication.AppContext.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName(phoneIp));
        shadowOf(wifi).setConnectionInfo(info);
    }

    @Test
    public void onTheSameNetworkSettingsGoToTheCameraItself() throws Exception {
        onWifi("127.0.0.9");
        // Both values are seeded at the camera: brightness 3 is what the label must show, and a
        // motion area with a zone is what makes the switch start on.
        camera.settings.put("brightness", "3");
        camera.settings.put("motion_area", "grid=1x1&zone=00");
        // the settings icon of the camera's row in the home screen's list
        MainActivity main = Cameras.logIn(cloud, "anna");
        final ListView list = main.findViewById(R.id.camera_list);
        assertTrue(Cameras.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.camera_row_settings).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(CameraSettingsActivity.class.getName(), started.getComponent().getClassName());
        CameraSettingsActivity settings = HomeScreen.build(CameraSettingsActivity.class, started).get();
        final TextView brightness = settings.findViewById(R.id.brightness_value);
        assertTrue(Cameras.waitFor(() -> "3".contentEquals(brightness.getText())));

        SeekBar seekBar = settings.findViewById(R.id.brightness_seekbar);
        seekBar.setProgress(5);
        // setProgress alone does not end a drag; calling the listener's onStopTrackingTouch does
        // what the user's release of the thumb would.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // Waits, for at most the 20 s Cameras.waitFor allows, until the camera stub holds the new
        // value.
        assertTrue(Cameras.waitFor(() -> "5".equals(camera.settings.get("brightness"))));
        // the cloud's copy of the camera never got the value
        assertNotEquals("5", CameraRoutes.settingsOf(cloud, Cameras.NURSERY).get("brightness"));

        // motion detection, on at the camera, switched off and on again: each change the camera
        // applied stays
        final Switch motion = settings.findViewById(R.id.motion_detection_switch);
        // Waits for the camera's zoned motion area to show as the switch being on before it is
        // tapped.
        assertTrue(Cameras.waitFor(motion::isChecked));
        switchMotionDetection(motion);
        // Switching off keeps the grid but drops the zone, so "grid=1x1&zone=00" becomes
        // "grid=1x1"; switching on restores the zone.
        assertEquals("grid=1x1", camera.settings.get("motion_area"));
        assertFalse(motion.isChecked());
        switchMotionDetection(motion);
        assertEquals("grid=1x1&zone=00", camera.settings.get("motion_area"));
        assertTrue(motion.isChecked());
        // The cloud's record of the camera has no motion area at all, so neither change went
        // through it.
        assertNull(CameraRoutes.settingsOf(cloud, Cameras.NURSERY).get("motion_area"));
    }

    /** The user's tap on the switch; returns once the screen has told the camera's answer. */
    private static void switchMotionDetection(Switch motion) throws Exception {
        // Both taps end with the same toast text, so only the count taken before the tap tells a
        // new toast from the previous one.
        int toasts = ShadowToast.shownToastCount();
        // The switch is held pressed only for the click, as during a finger's touch.
        motion.setPressed(true);
        motion.performClick();
        motion.setPressed(false);
        assertTrue(Cameras.waitFor(() -> ShadowToast.shownToastCount() > toasts));
        assertEquals("Motion detection changed", ShadowToast.getTextOfLatestToast());
    }
}
