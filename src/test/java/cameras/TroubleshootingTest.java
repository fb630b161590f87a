package cameras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calrizo.blinkhd.ui.MainActivity;
import com.jalbebex.HubbleApplication;
import com.jalbebex.model.DatabaseContentProvider;
import com.obbetia.carecam.AppLogUploadService;
import com.obbetia.carecam.HomeScreen;
import com.obbetia.carecam.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import stubs.cloud.CameraRoutes;
import stubs.cloud.CloudStub;

/**
 * A camera's troubleshooting, from its row in the home screen's list: a check's result (the
 * camera's state as the cloud reports it now) goes into the report that is uploaded to the cloud,
 * and its local copy is deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class TroubleshootingTest {
    private CloudStub cloud;
    private Map<String, Object> camera;

    @Before
    public void setUp() throws Exception {
        // The provider is registered under the app's authority before logIn reads or writes the
        // database.
        Robolectric.setupContentProvider(DatabaseContentProvider.class, "com.obbetia.carecam");
        cloud = Cameras.cloud();
        // The returned map is the cloud's live record; later puts change what the cloud answers.
        camera = CameraRoutes.addCamera(cloud, "anna", Cameras.NURSERY, "Nursery", "127.0.0.1");
    }

    @After
    public void tearDown() {
        HomeScreen.close();
        cloud.stop();
    }

    @Test
    public void cameraStatusCheckIsReportedAndUploaded() throws Exception {
        // a long press on the camera in the home screen's list
        MainActivity home = Cameras.logIn(cloud, "anna");
        final ListView list = home.findViewById(R.id.camera_list);
        // Waits for the one camera added in setUp to reach the adapter.
        assertTrue(Cameras.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        // Lays out the rows, so getChildAt(0) is not null.
        shadowOf(list).populateItems();
        longPress(list, list.getChildAt(0).findViewById(R.id.camera_row_name));

        AlertDialog online = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        final TextView mqttOnline = online.findViewById(R.id.troubleshoot_mqtt);
        assertTrue(Cameras.waitFor(() -> mqttOnline.getText().toString().startsWith("Online")));
        online.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // the camera drops off while the list still shows it as it loaded: the check asks the cloud
        camera.put("status", "offline");
        camera.put("is_available", false);
        longPress(list, list.getChildAt(0).findViewById(R.id.camera_row_name));
        AlertDialog checks = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        final TextView mqtt = checks.findViewById(R.id.troubleshoot_mqtt);
        assertTrue(Cameras.waitFor(() -> mqtt.getText().toString().startsWith("Offline")));
        // what the home screen started when it opened is not the upload
        shadowOf(home).clearStartedServices();
        checks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's work is posted; idling lets the service start be recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent upload = shadowOf(home).getNextStartedService();
        assertEquals(AppLogUploadService.class.getName(), upload.getComponent().getClassName());
        // Robolectric only records the started service, so it is run here in line.
        Robolectric.buildIntentService(AppLogUploadService.class, upload).create().get().onHandleIntent(upload);

        final Map<String, Object> logs = cloud.table("app_logs");
        // The upload finishes off the main thread, so the table is polled.
        assertTrue(Cameras.waitFor(() -> logs.size() == 1));
        String name = logs.keySet().iterator().next();
        // named by the camera's MAC address; the local copy goes once the upload is accepted
        assertTrue(name.startsWith("AABBCCDDEEFF-"));
        // Deletion follows the cloud's acceptance and is polled as well.
        assertTrue(Cameras.waitFor(() -> !new File(HubbleApplication.getAppFolder(), name).exists()));
        JSONObject report = new JSONObject((String) logs.get(name));
        assertEquals("0877", report.getString("Camera_Model"));
        assertEquals("Offline", report.getString("MQTT"));
    }

    /** A finger on the view in the list, held a second (past the long-press timeout), then lifted. */
    private static void longPress(ListView list, View view) {
        Rect where = new Rect();
        view.getDrawingRect(where);
        list.offsetDescendantRectToMyCoords(view, where);
        // The centre of the row's name in the list's coordinates, so the list's touch handling
        // finds the row.
        float x = where.exactCenterX();
        float y = where.exactCenterY();
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The looper's clock moves a second, so the posted long-press check runs before the finger
        // lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The same down time ties this ACTION_UP to the earlier ACTION_DOWN as one gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }
}
