package live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.calrizo.blinkhd.ui.MainActivity;
import com.jalbebex.ui.EventHistoryFullScreenActivity;
import com.jalbebex.ui.EventVideo;
import com.jalbebex.ui.ViewFinderActivity;
import com.obbetia.carecam.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.cloud.CloudStub;

/** J11: the events a camera recorded, opened full screen and deleted. */
@RunWith(RobolectricTestRunner.class)
public class EventHistoryTest {
    private CloudStub stub;

    @Before
    public void setUp() throws Exception {
        stub = LiveTestSupport.startCloudWithCamera();
    }

    @After
    public void tearDown() {
        LiveTestSupport.stop(stub);
    }

    /** The camera uploads an event, as a camera does after motion or sound. */
    private void cameraUploads(String eventCode, String alertName, String capturedAt) throws Exception {
        String body = "{\"events\":[{\"alert\":\"4\",\"alert_name\":\"" + alertName + "\",\"event_code\":\"" + eventCode
                + "\",\"storage_mode\":\"0\",\"captured_at\":\"" + capturedAt + "\"}]}";
        HttpURLConnection c = (HttpURLConnection) new URL(stub.url() + "/v2/devices/events?device_token=" + LiveTestSupport.CAMERA).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    private ViewFinderActivity openEventList() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(LiveTestSupport.cameraList(home)).performItemClick(0);
        Intent next = shadowOf(home).getNextStartedActivity();
        ViewFinderActivity activity = Robolectric.buildActivity(ViewFinderActivity.class, next).setup().get();
        activity.findViewById(R.id.viewfinder_events).performClick();
        LiveTestSupport.waitFor(() -> activity.findViewById(R.id.event_history_list) != null);
        return activity;
    }

    private static String status(ViewFinderActivity activity) {
        return ((TextView) activity.findViewById(R.id.event_history_status)).getText().toString();
    }

    @Test
    public void eventListShowsTheCameraEventsAndDeleteRemovesOne() throws Exception {
        cameraUploads("ev-motion-1", "Motion detected", "2026-12-12T08:00:00Z");
        cameraUploads("ev-sound-1", "Sound detected", "2026-12-12T09:30:00Z");
        ViewFinderActivity activity = openEventList();
        LiveTestSupport.waitFor(() -> status(activity).equals("2 events"));
        ListView list = activity.findViewById(R.id.event_history_list);
        shadowOf(list).populateItems();
        assertEquals(2, list.getCount());
        // newest first
        assertEquals("Sound detected", ((TextView) list.getChildAt(0).findViewById(R.id.event_row_text)).getText().toString());

        list.getChildAt(0).findViewById(R.id.event_row_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LiveTestSupport.waitFor(() -> status(activity).equals("1 event"));
        assertEquals("1 event", status(activity));
        assertEquals(1, stub.table("events").size());
        assertEquals("Motion detected", ((java.util.Map<?, ?>) stub.table("events").values().iterator().next()).get("alert_name"));
    }

    @Test
    public void tappingAnEventOpensItsClipFullScreen() throws Exception {
        cameraUploads("ev-motion-2", "Motion detected", "2026-12-12T10:00:00Z");
        ViewFinderActivity activity = openEventList();
        LiveTestSupport.waitFor(() -> status(activity).equals("1 event"));
        ListView list = activity.findViewById(R.id.event_history_list);
        shadowOf(list).performItemClick(0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventHistoryFullScreenActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("video", open.getStringExtra("event_type"));
        EventVideo video = (EventVideo) open.getSerializableExtra("event_video");
        assertEquals("ev-motion-2", video.getEventCode());
        assertTrue(video.getVideoClipList().get(0).endsWith("ev-motion-2.flv"));

        // the full-screen screen shows the event
        EventHistoryFullScreenActivity fullScreen = Robolectric.buildActivity(EventHistoryFullScreenActivity.class, open).setup().get();
        LiveTestSupport.waitFor(() -> "Motion detected".contentEquals(((TextView) fullScreen.findViewById(R.id.event_text)).getText()));
        assertEquals("Motion detected", ((TextView) fullScreen.findViewById(R.id.event_text)).getText().toString());
    }

    @Test
    public void aCameraWithNoEventsShowsNone() throws Exception {
        ViewFinderActivity activity = openEventList();
        LiveTestSupport.waitFor(() -> status(activity).equals("No events yet"));
        assertEquals("No events yet", status(activity));
    }
}
