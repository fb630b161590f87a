package base.hubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import base.hubble.database.DeviceProfile;

import com.jalbebex.model.DatabaseContentProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import setup.Users;
import stubs.cloud.CameraRoutes;
import stubs.cloud.CloudStub;

/**
 * The camera list's local store: the cameras the server lists, kept by the app's own model code
 * (Api and DeviceProfile) in the database the manifest's provider opens, and
 * read back the way the camera list loads its cache.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraListCacheTest {
    private static String apiKey;
    private static final String NURSERY = "010877AABBCCDDEEFF";
    private static final String KITCHEN = "010854112233445566";

    private CloudStub stub;

    @Before
    public void startTheAppWithTheCloudStandIn() throws Exception {
        stub = new CloudStub().start();
        stub.pointAppHere();
        // a user signed in with the api key, as log-in leaves the app and the server
        apiKey = Users.signedIn(stub, "anna");
        // Android creates the manifest's provider when the app starts; Robolectric leaves it to the test.
        Robolectric.setupContentProvider(DatabaseContentProvider.class, "com.obbetia.carecam");
    }

    @After
    public void stopTheCloudStandIn() {
        stub.stop();
    }

    private static DeviceProfile cached(String registrationId) {
        // The true argument reads the local store, while false asks the server and stores its
        // list, as the checks below show. This returns null when the id is not in the store.
        for (DeviceProfile profile : Api.getInstance().getDeviceProfiles(apiKey, true)) {
            if (registrationId.equals(profile.getRegistrationId())) {
                return profile;
            }
        }
        return null;
    }

    @Test
    public void theStoreFollowsTheServersCameraList() {
        CameraRoutes.addCamera(stub, "anna", NURSERY, "Nursery", "192.168.1.20");
        CameraRoutes.addCamera(stub, "anna", KITCHEN, "Kitchen", "192.168.1.21");

        // Asking the server first is what fills the store that cached() reads.
        assertEquals(2, Api.getInstance().getDeviceProfiles(apiKey, false).size());
        DeviceProfile nursery = cached(NURSERY);
        assertEquals("Nursery", nursery.getName());
        assertEquals("0877", nursery.modelId);
        assertEquals("192.168.1.20", nursery.getDeviceLocation().getLocalIp());

        // renamed on the server and the kitchen camera removed from the account
        @SuppressWarnings("unchecked")
        Map<String, Object> onServer = (Map<String, Object>) stub.table("devices").get(NURSERY);
        onServer.put("name", "Baby room");
        stub.table("devices").remove(KITCHEN);

        // A fresh server read must bring the rename and drop the removed camera.
        List<DeviceProfile> synced = Api.getInstance().getDeviceProfiles(apiKey, false);
        assertEquals(1, synced.size());
        assertEquals("Baby room", synced.get(0).getName());
        // The local store follows too: the removed camera is gone from it, not just missing from
        // the server's answer.
        assertEquals(1, Api.getInstance().getDeviceProfiles(apiKey, true).size());
        assertNull(cached(KITCHEN));
    }
}
