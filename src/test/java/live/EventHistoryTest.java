package live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.calrizo.blinkhd.ui.MainActivity;
import com.jalbebex.ui.EventHistoryFullScreenActivity;
import com.jalbebex.ui.ViewFinderActivity;
import com.obbetia.carecam.HomeScreen;
import com.obbetia.carecam.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.TimeZone;

import stubs.cloud.CloudStub;
import stubs.device.ShadowFFMpeg;

/** The events a camera recorded, opened full screen, shared and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFFMpeg.class)
public class EventHistoryTest {
    private CloudStub stub;

    @Before
    public void setUp() throws Exception {
        stub = LiveTestSupport.startCloudWithCamera();
    }

    @After
    public void tearDown() {
        // HomeScreen.close also resets the process-wide singletons, so the next test starts as if
        // in a new process.
        HomeScreen.close();
        LiveTestSupport.stop(stub);
    }

    /** The camera uploads an event, as a camera does after motion or sound. */
    private void cameraUploads(String eventCode, String alertName, String capturedAt) throws Exception {
        // The JSON is built by hand, so alertName and eventCode must not contain quotes or
        // backslashes. Each call posts one event, with alert 4 and storage mode 0, under the
        // camera's token.
        String body = "{\"events\":[{\"alert\":\"4\",\"alert_name\":\"" + alertName + "\",\"event_code\":\"" + eventCode
                + "\",\"storage_mode\":\"0\",\"captured_at\":\"" + capturedAt + "\"}]}";
        HttpURLConnection c = (HttpURLConnection) new URL(stub.url() + "/v2/devices/events?device_token=" + LiveTestSupport.CAMERA).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Any answer but 200 fails the test here, before a screen opens.
        assertEquals(200, c.getResponseCode());
    }

    /** The camera uploads the clip of an event to the address its event names. */
    private void cameraUploadsClip(String eventCode, String content) throws Exception {
        // The clip goes to /uploads/<camera>/<event code>.flv, the same path the sharing test
        // later expects the app to GET.
        HttpURLConnection c = (HttpURLConnection) new URL(stub.url() + "/uploads/" + LiveTestSupport.CAMERA + "/" + eventCode
                + ".flv?device_token=" + LiveTestSupport.CAMERA).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    /** Taps the list's only event, which opens full screen for a result, and shows that screen. */
    private EventHistoryFullScreenActivity openOnlyEvent(ViewFinderActivity activity, String alertName,
            ShadowActivity.IntentForResult[] opened) throws Exception {
        // The caller must have uploaded exactly one event. Otherwise waitFor gives up after 400
        // rounds of 25 ms, about 10 seconds, and the tap below hits the wrong list.
        LiveTestSupport.waitFor(() -> status(activity).equals("1 event"));
        shadowOf((ListView) activity.findViewById(R.id.event_history_list)).performItemClick(0);
        // The request is kept in opened[0] so a caller can later hand the full screen's result
        // back to the list.
        opened[0] = shadowOf(activity).getNextStartedActivityForResult();
        // Built through HomeScreen so that tearDown's close destroys this screen too.
        EventHistoryFullScreenActivity fullScreen = HomeScreen.build(EventHistoryFullScreenActivity.class, opened[0].intent).get();
        TextView text = fullScreen.findViewById(R.id.event_text);
        // Waits until the full screen shows the event's alert name, so its event has loaded before
        // any button is pressed.
        LiveTestSupport.waitFor(() -> alertName.contentEquals(text.getText()));
        return fullScreen;
    }

    private ViewFinderActivity openEventList() throws Exception {
        MainActivity home = LiveTestSupport.home();
        // Log-in, the camera list, and a tap on the camera's row; the live view's events button
        // then brings up the list, which the wait below lets appear.
        ViewFinderActivity activity = LiveTestSupport.tapCamera(home, LiveTestSupport.cameraList(home)).get();
        activity.findViewById(R.id.viewfinder_events).performClick();
        LiveTestSupport.waitFor(() -> activity.findViewById(R.id.event_history_list) != null);
        return activity;
    }

    private static String status(ViewFinderActivity activity) {
        // The list's summary line, which the tests wait on: "1 event", "2 events" or "No events
        // yet".
        return ((TextView) activity.findViewById(R.id.event_history_status)).getText().toString();
    }

    @Test
    public void eventListShowsTheCameraEventsAndDeleteRemovesOne() throws Exception {
        // Uploaded in time order: the sound event is the later one.
        cameraUploads("ev-motion-1", "Motion detected", "2026-12-12T08:00:00Z");
        cameraUploads("ev-sound-1", "Sound detected", "2026-12-12T09:30:00Z");
        ViewFinderActivity activity = openEventList();
        LiveTestSupport.waitFor(() -> status(activity).equals("2 events"));
        ListView list = activity.findViewById(R.id.event_history_list);
        // populateItems lays out the adapter's rows as children, so getChildAt can reach them.
        shadowOf(list).populateItems();
        assertEquals(2, list.getCount());
        // newest first
        assertEquals("Sound detected", ((TextView) list.getChildAt(0).findViewById(R.id.event_row_text)).getText().toString());

        // The row's delete button asks first; only the positive button of the latest dialog goes
        // on with the delete.
        list.getChildAt(0).findViewById(R.id.event_row_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LiveTestSupport.waitFor(() -> status(activity).equals("1 event"));
        assertEquals("1 event", status(activity));
        assertEquals(1, stub.table("events").size());
        assertEquals("Motion detected", ((java.util.Map<?, ?>) stub.table("events").values().iterator().next()).get("alert_name"));
    }

    @Test
    public void anEventTimeShowsInThePhonesSummerTime() throws Exception {
        TimeZone phoneZone = TimeZone.getDefault();
        // TimeZone's default is shared by every later test in the process, so it is restored in
        // finally.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            cameraUploads("ev-motion-7", "Motion detected", "2026-07-12T08:00:00Z");
            ViewFinderActivity activity = openEventList();
            LiveTestSupport.waitFor(() -> status(activity).equals("1 event"));
            ListView list = activity.findViewById(R.id.event_history_list);
            shadowOf(list).populateItems();
            // 08:00 UTC is 10:00 in Berlin's summer time
            String time = ((TextView) list.getChildAt(0).findViewById(R.id.event_row_time)).getText().toString();
            // The row's text is checked with contains, so what surrounds the time is left open.
            assertTrue(time, time.contains("10:00"));
        } finally {
            TimeZone.setDefault(phoneZone);
        }
    }

    @Test
    public void sharingAnEventFullScreenSharesItsDownloadedClip() throws Exception {
        cameraUploads("ev-motion-3", "Motion detected", "2026-12-12T11:00:00Z");
        cameraUploadsClip("ev-motion-3", "clip bytes of ev-motion-3");
        // The array only holds the request; this test never hands a result back.
        EventHistoryFullScreenActivity fullScreen = openOnlyEvent(openEventList(), "Motion detected", new ShadowActivity.IntentForResult[1]);
        fullScreen.findViewById(R.id.event_share).performClick();
        // The share intent starts only after the download, so the test waits for it rather than
        // reading it at once.
        LiveTestSupport.waitFor(() -> shadowOf(fullScreen).peekNextStartedActivity() != null);
        Intent share = shadowOf(fullScreen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> clips = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, clips.size());
        // The shared file is named after the camera and the event code: Nursery_ev-motion-3.flv.
        assertTrue(clips.get(0).toString(), clips.get(0).getPath().endsWith("/Nursery_ev-motion-3.flv"));
        assertTrue(stub.log.contains("GET /uploads/" + LiveTestSupport.CAMERA + "/ev-motion-3.flv"));
    }

    @Test
    public void downloadingAnEventFullScreenSavesItsClipDatedInSeconds() throws Exception {
        cameraUploads("ev-motion-4", "Motion detected", "2026-12-12T11:30:00Z");
        cameraUploadsClip("ev-motion-4", "clip bytes of ev-motion-4");
        EventHistoryFullScreenActivity fullScreen = openOnlyEvent(openEventList(), "Motion detected", new ShadowActivity.IntentForResult[1]);
        fullScreen.findViewById(R.id.event_download).performClick();
        // The saved clip shows up as an insert through this screen's content resolver, which the
        // shadow records.
        ShadowContentResolver phone = shadowOf(fullScreen.getContentResolver());
        LiveTestSupport.waitFor(() -> phone.getInsertStatements().stream()
                .anyMatch(i -> i.getUri().equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)));
        ShadowContentResolver.InsertStatement saved = phone.getInsertStatements().stream()
                .filter(i -> i.getUri().equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)).findFirst().get();
        // Only the end of the display name is fixed: the event code and .flv.
        assertTrue(saved.getContentValues().getAsString(MediaStore.Video.Media.DISPLAY_NAME).endsWith("ev-motion-4.flv"));
        // the phone's media store keeps dates in seconds: the clip was saved just now
        long now = System.currentTimeMillis() / 1000;
        long added = saved.getContentValues().getAsLong(MediaStore.Video.Media.DATE_ADDED);
        // The value must fall within the last 600 seconds and not after now. A time in
        // milliseconds would be about a thousand times too large and fail.
        assertTrue(String.valueOf(added), added > now - 600 && added <= now);
    }

    @Test
    public void deletingAnEventFullScreenRemovesIt() throws Exception {
        cameraUploads("ev-sound-5", "Sound detected", "2026-12-12T12:00:00Z");
        ViewFinderActivity activity = openEventList();
        // Kept here, unlike in the other tests, because the result is handed back to the list
        // below.
        ShadowActivity.IntentForResult[] opened = new ShadowActivity.IntentForResult[1];
        EventHistoryFullScreenActivity fullScreen = openOnlyEvent(activity, "Sound detected", opened);
        fullScreen.findViewById(R.id.event_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The full screen finishes itself after the confirmed delete.
        LiveTestSupport.waitFor(fullScreen::isFinishing);
        assertTrue(fullScreen.isFinishing());
        // the full screen's result goes back to the event list, as Android returns it
        shadowOf(activity).receiveResult(opened[0].intent, shadowOf(fullScreen).getResultCode(), shadowOf(fullScreen).getResultIntent());
        LiveTestSupport.waitFor(() -> status(activity).equals("No events yet"));
        assertEquals("No events yet", status(activity));
        assertEquals(0, stub.table("events").size());
    }
}
