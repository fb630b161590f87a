package cameras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.jalbebex.HubbleApplication;
import com.jalbebex.devcomm.Device;
import com.jalbebex.devcomm.DeviceSingleton;
import com.jalbebex.model.DatabaseContentProvider;
import com.obbetia.carecam.AppLogUploadService;
import com.util.TroubleshootingHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import stubs.cloud.CameraRoutes;
import stubs.cloud.CloudStub;

/** A troubleshooting check's result goes into the report that is uploaded to the cloud. */
@RunWith(RobolectricTestRunner.class)
public class TroubleshootingTest {
    private CloudStub cloud;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(DatabaseContentProvider.class, "com.obbetia.carecam");
        cloud = Cameras.cloud();
        Cameras.signedIn(cloud, "anna");
        CameraRoutes.addCamera(cloud, "anna", Cameras.NURSERY, "Nursery", "127.0.0.1");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void cameraStatusCheckIsReportedAndUploaded() throws Exception {
        DeviceSingleton.getInstance().init(HubbleApplication.AppConfig.getString("string_PortalToken", null), HubbleApplication.AppContext);
        @SuppressWarnings("unchecked")
        Device nursery = ((List<Device>) DeviceSingleton.getInstance().update(false).get()).get(0);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        TroubleshootingHelper helper = new TroubleshootingHelper(screen, nursery);

        final TextView mqtt = new TextView(screen);
        helper.checkMQTT(mqtt);
        assertTrue(Cameras.waitFor(() -> mqtt.getText().toString().startsWith("Online")));

        helper.uploadTroubleShootingJSON();
        Intent upload = shadowOf(screen).getNextStartedService();
        assertEquals(AppLogUploadService.class.getName(), upload.getComponent().getClassName());
        Robolectric.buildIntentService(AppLogUploadService.class, upload).create().get().onHandleIntent(upload);

        final Map<String, Object> logs = cloud.table("app_logs");
        assertTrue(Cameras.waitFor(() -> logs.size() == 1));
        JSONObject report = new JSONObject((String) logs.values().iterator().next());
        assertEquals("0877", report.getString("Camera_Model"));
        assertTrue(report.getString("MQTT").startsWith("Online"));
    }
}
