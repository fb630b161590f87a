package cameras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jalbebex.HubbleApplication;
import com.jalbebex.model.DatabaseContentProvider;
import com.obbetia.carecam.AppLogUploadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Map;

import stubs.cloud.CloudStub;

/** The troubleshooting report is written to a file and uploaded where the cloud says. */
@RunWith(RobolectricTestRunner.class)
public class AppLogUploadTest {
    private CloudStub cloud;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(DatabaseContentProvider.class, "com.obbetia.carecam");
        cloud = Cameras.cloud();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    private void upload(String info) {
        Intent intent = new Intent(HubbleApplication.AppContext, AppLogUploadService.class);
        intent.putExtra(AppLogUploadService.TROUBLESHOOTING_INFO, info);
        intent.putExtra(AppLogUploadService.MAC_ADDR, "AABBCCDDEEFF");
        Robolectric.buildIntentService(AppLogUploadService.class, intent).create().get().onHandleIntent(intent);
    }

    @Test
    public void reportReachesTheCloudAndTheLocalCopyGoes() throws Exception {
        Cameras.signedIn(cloud, "anna");
        upload("camera online: yes\nping: 42 ms");

        final Map<String, Object> logs = cloud.table("app_logs");
        assertTrue(Cameras.waitFor(() -> logs.size() == 1));
        String name = logs.keySet().iterator().next();
        assertTrue(name.startsWith("AABBCCDDEEFF-"));
        assertEquals("camera online: yes\nping: 42 ms", logs.get(name));
        // the file is deleted once the upload is accepted
        assertTrue(Cameras.waitFor(() -> !new File(HubbleApplication.getAppFolder(), name).exists()));
    }

    @Test
    public void signedOutUploadIsRefused() throws Exception {
        HubbleApplication.AppConfig.remove("string_PortalToken");
        upload("report");
        assertTrue(Cameras.waitFor(() -> {
            synchronized (cloud.log) {
                return cloud.log.contains("POST /v1/uploads/app_log");
            }
        }));
        Cameras.waitFor(() -> false, 1000);
        assertEquals(0, cloud.table("app_logs").size());
    }
}
