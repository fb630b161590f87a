package cameras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.calrizo.blinkhd.actors.ActorMessage;
import com.calrizo.blinkhd.actors.CameraSettingsActor;
import com.jalbebex.HubbleApplication;
import com.jalbebex.devcomm.Device;
import com.jalbebex.devcomm.DeviceSingleton;
import com.jalbebex.model.DatabaseContentProvider;
import com.jalbebex.util.ListChild;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.List;

import stubs.camera.CameraHttpStub;
import stubs.cloud.CameraRoutes;
import stubs.cloud.CloudStub;

/**
 * On the camera's own Wi-Fi network the settings go to the camera's local HTTP API, not through
 * the cloud; away from it they go through the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraOnTheLanTest {
    private CloudStub cloud;
    private CameraHttpStub camera;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(DatabaseContentProvider.class, "com.obbetia.carecam");
        cloud = Cameras.cloud();
        camera = new CameraHttpStub().start();
        HubbleApplication.AppConfig.putString("string_CameraHttpPort", String.valueOf(camera.port()));
        Cameras.signedIn(cloud, "anna");
        CameraRoutes.addCamera(cloud, "anna", Cameras.NURSERY, "Nursery", "127.0.0.1");
    }

    @After
    public void tearDown() {
        camera.stop();
        cloud.stop();
    }

    private static void onWifi(String phoneIp) throws Exception {
        WifiManager wifi = (WifiManager) HubbleApplication.AppContext.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName(phoneIp));
        shadowOf(wifi).setConnectionInfo(info);
    }

    private Device nursery() throws Exception {
        DeviceSingleton.getInstance().init(HubbleApplication.AppConfig.getString("string_PortalToken", null), HubbleApplication.AppContext);
        @SuppressWarnings("unchecked")
        List<Device> devices = (List<Device>) DeviceSingleton.getInstance().update(false).get();
        return devices.get(0);
    }

    private static class Rows implements CameraSettingsActor.Interface {
        volatile ListChild changed;
        volatile Boolean setOk;
        volatile String message;

        public void onDataSetChanged(ListChild listChild) { changed = listChild; }
        public void onValueSet(ListChild listChild, boolean success, String message) { setOk = success; this.message = message; }
        public void onNotificationSettingsReceived() { }
        public void onMotionNotificationChange(ListChild listChild, boolean isSuccess, String message) { }
        public void onScheduleDataReceived() { }
        public void onParkTimerReceived(android.util.Pair<String, Object> response) { }
        public void onParkReceived(android.util.Pair<String, Object> response) { }
    }

    @Test
    public void onTheSameNetworkSettingsGoToTheCameraItself() throws Exception {
        onWifi("127.0.0.9");
        Device device = nursery();
        Rows rows = new Rows();
        CameraSettingsActor actor = new CameraSettingsActor(HubbleApplication.AppContext, device, rows);
        ListChild brightness = new ListChild("Brightness", "");

        actor.send(new ActorMessage.SetBrightness(brightness, 5));
        assertTrue(Cameras.waitFor(() -> rows.setOk != null));
        assertEquals("5", camera.settings.get("brightness"));
        actor.send(new ActorMessage.GetBrightness(brightness));
        assertTrue(Cameras.waitFor(() -> rows.changed != null));
        assertEquals(5, brightness.intValue);
        assertEquals(2, camera.log.size());
        assertFalse(cloud.log.stream().anyMatch(l -> l.contains("_command")));
    }

    @Test
    public void onAnotherNetworkSettingsGoThroughTheCloud() throws Exception {
        onWifi("192.0.2.10");
        Device device = nursery();
        Rows rows = new Rows();
        CameraSettingsActor actor = new CameraSettingsActor(HubbleApplication.AppContext, device, rows);
        actor.send(new ActorMessage.SetBrightness(new ListChild("Brightness", ""), 2));
        assertTrue(Cameras.waitFor(() -> rows.message != null));
        assertEquals("Brightness changed", rows.message);
        assertEquals("2", CameraRoutes.settingsOf(cloud, Cameras.NURSERY).get("brightness"));
        assertTrue(camera.log.isEmpty());
    }
}
