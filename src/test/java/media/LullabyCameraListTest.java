/*
 * Tests the lullaby camera list opened from the home screen's menu. Two cameras are added to the
 * stub, the list shows one row, and a tap on that row starts the media list activity for that
 * camera unless the cloud reports it unavailable. The helpers run in order: home() logs in and
 * waits for both cameras to load, show() opens the fragment and lays out its RecyclerView by hand,
 * and tap() sends a touch to a row's centre.
 */
package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrizo.blinkhd.ui.MainActivity;
import com.jalbebex.devcomm.DeviceSingleton;
import com.jalbebex.model.DatabaseContentProvider;
import com.jalbebex.ui.LullabyDeviceListFragment;
import com.jalbebex.ui.MediaListActivity;
import com.obbetia.carecam.HomeScreen;
import com.obbetia.carecam.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubs.cloud.AccountRoutes;
import stubs.cloud.CameraRoutes;
import stubs.cloud.CloudStub;

/** The lullaby camera list: only cameras with a media library, and a pick opens their media. */
@RunWith(RobolectricTestRunner.class)
public class LullabyCameraListTest {
    /**
     * The listed camera's registration id. The pick test expects the started intent to carry it as
     * the registration_id extra.
     */
    private static final String MEDIA_CAMERA = "013855AABBCCDDEE01";
    private CloudStub stub;
    /**
     * The map returned when the listed camera was added, kept so a test can change that camera's
     * fields before log-in.
     */
    private Map<String, Object> mediaCamera;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(DatabaseContentProvider.class, "com.obbetia.carecam");
        stub = new CloudStub().start();
        stub.pointAppHere();
        AccountRoutes.addUser(stub, "anna", "anna@example.com", "secret123");
        mediaCamera = CameraRoutes.addCamera(stub, "anna", MEDIA_CAMERA, "Nursery", "10.20.30.40");
        // a camera model without a media library is not listed
        CameraRoutes.addCamera(stub, "anna", "010066AABBCCDDEE02", "Hall", "10.20.30.41");
    }

    @After
    public void tearDown() {
        HomeScreen.close();
        DeviceSingleton.getInstance().clearDevices();
        stub.stop();
    }

    /** The home screen after log-in, once it has loaded the user's cameras. */
    private MainActivity home() throws InterruptedException {
        MainActivity main = HomeScreen.logIn("anna", "secret123");
        // Waits for both cameras, not only the listed one, so the list is built from the full set.
        // The loop gives up after 200 polls of 25 ms and returns the screen anyway.
        for (int i = 0; i < 200 && DeviceSingleton.getInstance().getDevices().size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return main;
    }

    /** The home screen's Lullabies entry shows the lullaby camera list in its own container. */
    private RecyclerView show(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.menu_lullabies);
        shadowOf(Looper.getMainLooper()).idle();
        // Fails at once if the menu item put anything other than the lullaby camera list into
        // main_container.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof LullabyDeviceListFragment);
        RecyclerView list = activity.findViewById(R.id.camera_list_view);
        // Robolectric runs no layout pass for this list, so it is measured unconstrained and laid
        // out in a 1000 by 2000 box. That creates the row views getChildAt returns; before it,
        // getChildAt(0) would be null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /** A finger's tap on the middle of the row, where the list hands it to the view under it. */
    private static void tap(RecyclerView list, View row) {
        // Taps the row's centre: a row at left 0 and top 0, 1000 wide and 150 high, is tapped at
        // (500, 75). The touch goes through the list, so the list's own touch handling decides
        // which view gets the tap.
        HomeScreen.tap(list, row.getLeft() + row.getWidth() / 2, row.getTop() + row.getHeight() / 2);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickingACameraOpensItsMedia() throws Exception {
        MainActivity activity = home();
        RecyclerView list = show(activity);
        // One row, though the stub has two cameras for the user.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Nursery", ((TextView) list.getChildAt(0).findViewById(R.id.camera_name_text)).getText().toString());

        // Older starts are cleared so the next started activity can only come from this tap.
        shadowOf(activity).clearNextStartedActivities();
        tap(list, list.getChildAt(0));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaListActivity.class.getName(), started.getComponent().getClassName());
        // The extra identifies the picked camera to the media screen.
        assertEquals(MEDIA_CAMERA, started.getStringExtra("registration_id"));
    }

    @Test
    public void anOfflineCameraIsNotOpened() throws Exception {
        // the cloud reports the camera offline
        mediaCamera.put("is_available", false);
        // The camera is marked unavailable before log-in, so the app loads it already offline.
        MainActivity activity = home();
        RecyclerView list = show(activity);
        shadowOf(activity).clearNextStartedActivities();
        tap(list, list.getChildAt(0));
        // The tap on the offline camera's row starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
