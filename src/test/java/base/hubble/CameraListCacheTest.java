package base.hubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import base.hubble.database.DeviceProfile;
import base.hubble.database.ZoneSettings;
import base.hubble.devices.SerializableDeviceProfile;

import com.google.gson.Gson;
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
 * (Api, DeviceProfile and its child records) in the database the manifest's provider opens, and
 * read back the way the camera list loads its cache.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraListCacheTest {
    private static String API_KEY;
    private static final String NURSERY = "010877AABBCCDDEEFF";
    private static final String KITCHEN = "010854112233445566";

    private CloudStub stub;

    @Before
    public void startTheAppWithTheCloudStandIn() throws Exception {
        stub = new CloudStub().start();
        stub.pointAppHere();
        // a user signed in with the api key, as log-in leaves the app and the server
        API_KEY = Users.signedIn(stub, "anna");
        // Android creates the manifest's provider when the app starts; Robolectric leaves it to the test.
        Robolectric.setupContentProvider(DatabaseContentProvider.class, "com.obbetia.carecam");
    }

    @After
    public void stopTheCloudStandIn() {
        stub.stop();
    }

    private static DeviceProfile cached(String registrationId) {
        for (DeviceProfile profile : Api.getInstance().getDeviceProfiles(API_KEY, true)) {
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

        assertEquals(2, Api.getInstance().getDeviceProfiles(API_KEY, false).size());
        DeviceProfile nursery = cached(NURSERY);
        assertEquals("Nursery", nursery.getName());
        assertEquals("0877", nursery.modelId);
        assertEquals("192.168.1.20", nursery.getDeviceLocation().getLocalIp());

        // renamed on the server and the kitchen camera removed from the account
        @SuppressWarnings("unchecked")
        Map<String, Object> onServer = (Map<String, Object>) stub.table("devices").get(NURSERY);
        onServer.put("name", "Baby room");
        stub.table("devices").remove(KITCHEN);

        List<DeviceProfile> synced = Api.getInstance().getDeviceProfiles(API_KEY, false);
        assertEquals(1, synced.size());
        assertEquals("Baby room", synced.get(0).getName());
        assertEquals(1, Api.getInstance().getDeviceProfiles(API_KEY, true).size());
        assertNull(cached(KITCHEN));
    }

    @Test
    public void childRecordsComeBackWithTheProfile() {
        String json = "{\"name\":\"Nursery\",\"registration_id\":\"" + NURSERY + "\",\"is_available\":true,"
                + "\"firmware_version\":\"01.19.30\",\"device_location\":{\"local_ip\":\"192.168.1.20\"},"
                + "\"attributes\":{\"p2p_protocol\":\"04_00\"},\"zenvivio\":{\"sid\":\"SID-1\",\"password\":\"pw\"}}";
        new DeviceProfile(new Gson().fromJson(json, SerializableDeviceProfile.class)).save();

        DeviceProfile nursery = cached(NURSERY);
        assertTrue(nursery.isAvailable);
        assertEquals("04_00", nursery.getDeviceAttributes().getP2pProtocol());
        assertEquals("SID-1", nursery.getDeviceZenviVio().getSid());
        assertTrue(nursery.useZenviVioLibrary(nursery.getDeviceAttributes(), nursery.getDeviceZenviVio()));
    }

    @Test
    public void settingsLiveStatusAndRemovalPersist() {
        CameraRoutes.addCamera(stub, "anna", NURSERY, "Nursery", "192.168.1.20");
        DeviceProfile nursery = Api.getInstance().getDeviceProfiles(API_KEY, false).get(0);
        ZoneSettings zone = new ZoneSettings();
        zone.setZoneId("z1");
        zone.setWidth(40);
        nursery.getDeviceSettings().setZoneSettings(zone);
        nursery.saveDeviceSettings();
        assertTrue(cached(NURSERY).isLiveStatus());

        // the cache the camera list shows first is marked not live until the server answers
        List<DeviceProfile> shown = Api.getInstance().getCacheDeviceProfiles();
        assertFalse(shown.get(0).isLiveStatus());
        DeviceProfile reloaded = cached(NURSERY);
        assertFalse(reloaded.isLiveStatus());
        assertEquals("z1", reloaded.getDeviceSettings().getZoneSettings().getZoneId());
        assertEquals(40, reloaded.getDeviceSettings().getZoneSettings().getWidth());

        Api.getInstance().deleteAllDevices();
        assertNull(cached(NURSERY));
    }
}
