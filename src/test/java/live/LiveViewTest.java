package live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calrizo.blinkhd.ui.MainActivity;
import com.jalbebex.framework.service.p2p.P2PCommandUtils;
import com.jalbebex.streaming.ViewFinderService;
import com.jalbebex.ui.ViewFinderActivity;
import com.obbetia.carecam.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import base.hubble.command.PublishCommandRequestBody;
import base.hubble.command.RemoteCommandRequest;
import stubs.cloud.CloudStub;

/** J7: the live view of a camera, its remote command, talkback and notification. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {
    private CloudStub stub;

    @Before
    public void setUp() throws Exception {
        stub = LiveTestSupport.startCloudWithCamera();
    }

    @After
    public void tearDown() {
        LiveTestSupport.stop(stub);
    }

    /**
     * A tap on the camera in the home screen's list opens its live view, which asks it for a relay
     * session; a camera taken from the account after the list loaded no longer answers.
     */
    private ViewFinderActivity openLiveView(boolean stillInAccount) throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = LiveTestSupport.cameraList(home);
        if (!stillInAccount) {
            stub.table("devices").remove(LiveTestSupport.CAMERA);
        }
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ViewFinderActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<ViewFinderActivity> controller = Robolectric.buildActivity(ViewFinderActivity.class, next).setup();
        return controller.get();
    }

    private static String status(ViewFinderActivity activity) {
        return ((TextView) activity.findViewById(R.id.viewfinder_status)).getText().toString();
    }

    @Test
    public void liveViewOpensAndTheCameraAnswersTheSessionCommand() throws Exception {
        ViewFinderActivity activity = openLiveView(true);
        assertEquals("Nursery", ((TextView) activity.findViewById(R.id.viewfinder_camera_name)).getText().toString());
        LiveTestSupport.waitFor(() -> status(activity).startsWith("Live through relay"));
        assertTrue(status(activity) + stub.log, status(activity).startsWith("Live through relay 127.0.0.1:"));
        // the command was published to the camera and its answer polled from the job
        assertTrue(stub.log.contains("POST /v1/devices/" + LiveTestSupport.CAMERA + "/publish_command"));
        assertTrue(stub.log.stream().anyMatch(l -> l.startsWith("GET /v1/jobs/")));
        // the live view keeps its notification service running
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ViewFinderService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void aCameraNotInTheAccountDoesNotAnswer() throws Exception {
        ViewFinderActivity activity = openLiveView(false);
        LiveTestSupport.waitFor(() -> !status(activity).equals("Connecting to the camera…"));
        assertEquals("The camera is not answering", status(activity));
    }

    @Test
    public void aRemoteCommandWithoutApiKeyIsNotSent() {
        RemoteCommandRequest request = new RemoteCommandRequest();
        request.setRegistrationId(LiveTestSupport.CAMERA);
        request.setPublishCommandRequestBody(new PublishCommandRequestBody.Builder().setCommand("get_session_key").create());
        assertNull(P2PCommandUtils.sendRemoteCommand(request));
        request.setApiKey(LiveTestSupport.API_KEY);
        request.setPublishCommandRequestBody(null);
        assertNull(P2PCommandUtils.sendRemoteCommand(request));
        assertTrue(stub.log.stream().noneMatch(l -> l.contains("publish_command")));
    }

    @Test
    public void talkOpensATalkbackSessionAndStartsThenStopsTheAudio() throws Exception {
        ViewFinderActivity activity = openLiveView(true);
        LiveTestSupport.waitFor(() -> status(activity).startsWith("Live through relay"));
        activity.findViewById(R.id.viewfinder_talk).performClick();
        LiveTestSupport.waitFor(() -> status(activity).equals("Talking to the camera"));
        assertEquals("Talking to the camera", status(activity));
        assertEquals(1, stub.table("talkback_sessions").size());
        @SuppressWarnings("unchecked")
        Map<String, Object> audio = (Map<String, Object>) stub.table("audio_sessions").values().iterator().next();
        assertEquals("started", audio.get("state"));
        activity.findViewById(R.id.viewfinder_talk).performClick();
        LiveTestSupport.waitFor(() -> status(activity).equals("Talk ended"));
        assertEquals("stopped", ((Map<?, ?>) stub.table("audio_sessions").values().iterator().next()).get("state"));
    }

    @Test
    public void aSmartZoneDrawnOnTheLiveViewIsSavedThenChanged() throws Exception {
        ViewFinderActivity activity = openLiveView(true);
        LiveTestSupport.waitFor(() -> status(activity).startsWith("Live through relay"));
        View zoneView = activity.findViewById(R.id.viewfinder_zone_view);
        activity.findViewById(R.id.viewfinder_smart_zone).performClick();
        assertEquals(View.VISIBLE, zoneView.getVisibility());
        activity.findViewById(R.id.viewfinder_smart_zone).performClick();
        LiveTestSupport.waitFor(() -> status(activity).equals("Smart zone saved"));
        assertEquals("Smart zone saved", status(activity));
        assertEquals(1, stub.table("smartzones").size());
        Map<?, ?> zone = (Map<?, ?>) stub.table("smartzones").values().iterator().next();
        assertEquals(LiveTestSupport.CAMERA, zone.get("registrationId"));
        assertTrue(String.valueOf(zone.get("coordinate")).contains("width"));

        // saving again changes the camera's zone rather than adding one
        activity.findViewById(R.id.viewfinder_smart_zone).performClick();
        activity.findViewById(R.id.viewfinder_smart_zone).performClick();
        LiveTestSupport.waitFor(() -> stub.log.stream().anyMatch(l -> l.startsWith("PUT /v2/smartzone/")));
        assertTrue(stub.log.contains("PUT /v2/smartzone/" + zone.get("id")));
        assertEquals(1, stub.table("smartzones").size());
    }

    @Test
    public void theNotificationOpensTheLiveView() {
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(ViewFinderService.class).create();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(ViewFinderService.HUBBLE_P2P_NOTIFICATION);
        assertNotNull(notification);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ViewFinderActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("stream", open.getStringExtra("vf_launch_reason"));
    }
}
