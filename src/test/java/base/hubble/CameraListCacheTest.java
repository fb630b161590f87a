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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The camera list's local store: profiles as the server sends them, kept by the app's own model
 * code (DeviceProfile and its child records) in the database the manifest's provider opens, and
 * read back through Api the way the camera list loads its cache.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraListCacheTest {
    private static final String NURSERY = "010877AABBCCDDEEFF";
    private static final String KITCHEN = "010854112233445566";

    /** Android creates the manifest's provider when the app starts; Robolectric leaves it to the test. */
    @Before
    public void startTheAppsDatabase() {
        Robolectric.setupContentProvider(DatabaseContentProvider.class, "com.obbetia.carecam");
    }

    private static SerializableDeviceProfile fromServer(String registrationId, String name) {
        String json = "{\"name\":\"" + name + "\",\"registration_id\":\"" + registrationId + "\","
                + "\"is_available\":true,\"firmware_version\":\"01.19.30\","
                + "\"device_location\":{\"local_ip\":\"192.168.1.20\",\"local_port_1\":\"80\"},"
                + "\"attributes\":{\"p2p_protocol\":\"04_00\"},"
                + "\"zenvivio\":{\"sid\":\"SID-" + name + "\",\"password\":\"pw\"}}";
        return new Gson().fromJson(json, SerializableDeviceProfile.class);
    }

    private static DeviceProfile cached(String registrationId) {
        for (DeviceProfile profile : Api.getInstance().getDeviceProfiles(null, true)) {
            if (registrationId.equals(profile.getRegistrationId())) {
                return profile;
            }
        }
        return null;
    }

    @Test
    public void profilesAreStoredWithTheirRecordsAndReadBack() {
        new DeviceProfile(fromServer(NURSERY, "Nursery")).save();
        new DeviceProfile(fromServer(KITCHEN, "Kitchen")).save();

        List<DeviceProfile> cache = Api.getInstance().getDeviceProfiles(null, true);
        assertEquals(2, cache.size());
        DeviceProfile nursery = cached(NURSERY);
        assertEquals("Nursery", nursery.getName());
        assertEquals("0877", nursery.modelId);
        assertTrue(nursery.isAvailable);
        // the child records come back with the profile
        assertEquals("192.168.1.20", nursery.getDeviceLocation().getLocalIp());
        assertEquals("SID-Nursery", nursery.getDeviceZenviVio().getSid());
        assertTrue(nursery.useZenviVioLibrary(nursery.getDeviceAttributes(), nursery.getDeviceZenviVio()));
    }

    @Test
    public void aProfileSavedAgainReplacesTheStoredOne() {
        new DeviceProfile(fromServer(NURSERY, "Nursery")).save();
        DeviceProfile update = new DeviceProfile(fromServer(NURSERY, "Baby room"));
        update.save();

        List<DeviceProfile> cache = Api.getInstance().getDeviceProfiles(null, true);
        assertEquals(1, cache.size());
        assertEquals("Baby room", cache.get(0).getName());
        assertEquals("SID-Baby room", cache.get(0).getDeviceZenviVio().getSid());
    }

    @Test
    public void settingsLiveStatusAndRemovalPersist() {
        DeviceProfile nursery = new DeviceProfile(fromServer(NURSERY, "Nursery"));
        nursery.save();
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
