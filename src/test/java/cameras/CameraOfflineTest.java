/*
 * Checks that a camera the cloud lists as offline opens a settings screen that stays disabled. The
 * camera record is marked offline and the user logs in. The test then taps the row's settings icon
 * and waits for the offline toast. Last it checks the controls, the wait dialog and the cloud's
 * request log.
 */
package cameras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubs.cloud.CameraRoutes;
import stubs.cloud.CloudStub;

/** An offline camera's settings stay disabled, its wait closes, and nothing is sent to it. */
@RunWith(RobolectricTestRunner.class)
public class CameraOfflineTest {
    private CloudStub cloud;

    @Before
    public void setUp() throws Exception {
        // Registers the app's content provider under its authority, so the app's database queries
        // work under Robolectric.
        Robolectric.setupContentProvider(DatabaseContentProvider.class, "com.obbetia.carecam");
        cloud = Cameras.cloud();
    }

    @After
    public void tearDown() {
        HomeScreen.close();
        cloud.stop();
    }

    @Test
    public void offlineCameraSettingsAreDisabled() throws Exception {
        // The record addCamera returns is changed before log-in, so the list the app loads already
        // shows the camera offline.
        Map<String, Object> camera = CameraRoutes.addCamera(cloud, "anna", Cameras.NURSERY, "Nursery", "127.0.0.1");
        camera.put("status", "offline");
        camera.put("is_available", false);

        MainActivity main = Cameras.logIn(cloud, "anna");
        final ListView list = main.findViewById(R.id.camera_list);
        assertTrue(Cameras.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        // Robolectric lays out no list rows by itself; populating them is what makes getChildAt(0)
        // the camera's row.
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.camera_row_settings).performClick();
        // Robolectric records a started activity instead of launching it, so the settings screen
        // is built from that intent.
        Intent started = shadowOf(main).getNextStartedActivity();
        CameraSettingsActivity settings = HomeScreen.build(CameraSettingsActivity.class, started).get();

        assertTrue(Cameras.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(settings.getString(R.string.camera_offline), ShadowToast.getTextOfLatestToast());
        assertFalse(settings.findViewById(R.id.ll_camera_settings).isEnabled());
        assertFalse(settings.findViewById(R.id.brightness_seekbar).isEnabled());
        // the "Please wait" the screen opened with is closed
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // No logged cloud request contains "_command", so no setting was sent to the camera
        // through the cloud.
        assertFalse(cloud.log.stream().anyMatch(l -> l.contains("_command")));
    }
}
