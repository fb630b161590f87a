/*
 * Tests the home screen's camera list against a cloud stub. Cameras are added to the stub before
 * Cameras.logIn opens MainActivity. The first test checks that only anna's cameras are listed,
 * sorted by name, with online status and a temperature taken from the camera's settings. It also
 * checks that the offline camera gets no command. The second test stops the stub after the list
 * has loaded, reopens the list through the lullabies entry and back, and expects the listed camera
 * to remain. The row helper lays out the ListView's rows so their TextViews can be read.
 */
package cameras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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

import stubs.cloud.CameraRoutes;
import stubs.cloud.CloudStub;

/** The home screen lists the cameras the user's account holds in the cloud. */
@RunWith(RobolectricTestRunner.class)
public class CameraListTest {
    private CloudStub cloud;

    @Before
    public void setUp() throws Exception {
        // Registered before log-in because the list loads through the app's database.
        Robolectric.setupContentProvider(DatabaseContentProvider.class, "com.obbetia.carecam");
        cloud = Cameras.cloud();
    }

    @After
    public void tearDown() {
        HomeScreen.close();
        cloud.stop();
    }

    @Test
    public void homeScreenShowsTheAccountsCamerasInOrderWithStatusAndTemperature() throws Exception {
        CameraRoutes.addCamera(cloud, "anna", Cameras.NURSERY, "Nursery", "127.0.0.1");
        CameraRoutes.settingsOf(cloud, Cameras.NURSERY).put("value_temperature", "22.6");
        // addCamera returns the camera's map, so marking it unavailable makes Attic the offline
        // camera.
        CameraRoutes.addCamera(cloud, "anna", "010877998877665544ABCDEFGH", "Attic", "127.0.0.1").put("is_available", false);
        // Bert's camera is in the cloud but not on anna's account, so the count below must stay at
        // 2.
        CameraRoutes.addCamera(cloud, "bert", "010854112233445566ABCDEFGH", "Bert's kitchen", "127.0.0.1");

        MainActivity main = Cameras.logIn(cloud, "anna");
        final ListView list = main.findViewById(R.id.camera_list);
        // The wait only requires a non-empty list, and the exact count is asserted next, so an
        // extra camera fails the test.
        assertTrue(Cameras.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        assertEquals(2, list.getAdapter().getCount());
        TextView empty = main.findViewById(R.id.camera_list_empty);
        assertEquals(View.GONE, empty.getVisibility());

        // ordered by name; the online camera's temperature as the camera answers it
        assertTrue(Cameras.waitFor(() -> "23\u2103".equals(row(list, 1, R.id.camera_row_temperature))));
        // Attic sorts before Nursery by name, so it is row 0 even though it was added second.
        assertEquals("Attic", row(list, 0, R.id.camera_row_name));
        assertEquals("Offline", row(list, 0, R.id.camera_row_status));
        assertEquals("", row(list, 0, R.id.camera_row_temperature));
        assertEquals("Nursery", row(list, 1, R.id.camera_row_name));
        assertEquals("Online", row(list, 1, R.id.camera_row_status));
        // The stub's log shows whether any command was published to the offline camera, and none
        // may be.
        assertTrue(cloud.log.stream().noneMatch(l -> l.contains("010877998877665544ABCDEFGH/publish_command")));
    }

    @Test
    public void theListedCamerasStayWhenTheCloudCannotBeReached() throws Exception {
        CameraRoutes.addCamera(cloud, "anna", Cameras.NURSERY, "Nursery", "127.0.0.1");
        MainActivity main = Cameras.logIn(cloud, "anna");
        final ListView list = main.findViewById(R.id.camera_list);
        assertTrue(Cameras.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));

        // the phone loses the network; the user opens the lullabies and comes back to the camera
        // list, which loads again
        cloud.stop();
        // clickMenuItem returns true only if the activity handled the item.
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_lullabies));
        // Running the main looper's queued work lets the lullabies screen take over before back is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
        main.onBackPressed();
        TextView empty = main.findViewById(R.id.camera_list_empty);
        // Either condition means loading has finished: the empty view is hidden, or it shows
        // something other than the loading text.
        assertTrue(Cameras.waitFor(() -> empty.getVisibility() == View.GONE
                || !main.getString(R.string.loading).contentEquals(empty.getText())));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Nursery", row(list, 0, R.id.camera_row_name));
    }

    private static String row(ListView list, int position, int viewId) {
        // Robolectric does not lay out a ListView's rows by itself, so without this getChildAt
        // could return null.
        shadowOf(list).populateItems();
        return ((TextView) list.getChildAt(position).findViewById(viewId)).getText().toString();
    }
}
