package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbebex.HubbleApplication;
import com.jalbebex.devcomm.DeviceSingleton;
import com.jalbebex.model.DatabaseContentProvider;
import com.jalbebex.ui.LullabyDeviceListFragment;
import com.jalbebex.ui.MediaListActivity;
import com.obbetia.carecam.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import stubs.cloud.AccountRoutes;
import stubs.cloud.CameraRoutes;
import stubs.cloud.CloudStub;

/** The lullaby camera list: only cameras with a media library, and a pick opens their media. */
@RunWith(RobolectricTestRunner.class)
public class LullabyCameraListTest {
    private static final String MEDIA_CAMERA = "013855AABBCCDDEE01";
    private CloudStub stub;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(DatabaseContentProvider.class, "com.obbetia.carecam");
        stub = new CloudStub().start();
        stub.pointAppHere();
        AccountRoutes.addUser(stub, "anna", "anna@example.com", "Secret123");
        stub.table("sessions").put("key-anna", new HashMap<>(Map.of("token", "key-anna", "user", "anna")));
        HubbleApplication.AppConfig.putString("string_PortalToken", "key-anna");
        CameraRoutes.addCamera(stub, "anna", MEDIA_CAMERA, "Nursery", "10.20.30.40");
        // a camera model without a media library is not listed
        CameraRoutes.addCamera(stub, "anna", "010066AABBCCDDEE02", "Hall", "10.20.30.41");
        // the home screen loads the user's cameras
        DeviceSingleton.getInstance().init("key-anna", RuntimeEnvironment.getApplication());
        DeviceSingleton.getInstance().update(false).get();
    }

    @After
    public void tearDown() {
        DeviceSingleton.getInstance().clearDevices();
        stub.stop();
    }

    private RecyclerView show(FragmentActivity activity) {
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new LullabyDeviceListFragment()).commitNow();
        RecyclerView list = activity.findViewById(R.id.camera_list_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void pickingACameraOpensItsMedia() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = show(activity);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Nursery", ((TextView) list.getChildAt(0).findViewById(R.id.camera_name_text)).getText().toString());

        list.getChildAt(0).findViewById(R.id.root_item_view).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(MEDIA_CAMERA, started.getStringExtra("registration_id"));
    }

    @Test
    public void anOfflineCameraIsNotOpened() {
        DeviceSingleton.getInstance().getDeviceByRegId(MEDIA_CAMERA).getProfile().setAvailable(false);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = show(activity);
        list.getChildAt(0).findViewById(R.id.root_item_view).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
