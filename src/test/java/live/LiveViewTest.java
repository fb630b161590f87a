package live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrizo.blinkhd.ui.MainActivity;
import com.calrizo.jstun_android.P2pClient;
import com.jalbebex.framework.service.p2p.P2PCommandUtils;
import com.jalbebex.framework.service.p2p.P2pDevice;
import com.jalbebex.framework.service.p2p.P2pService;
import com.jalbebex.streaming.ViewFinderService;
import com.jalbebex.ui.ViewFinderActivity;
import com.jalbebex.ui.zoning.ZoneView;
import com.obbetia.carecam.HomeScreen;
import com.obbetia.carecam.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import base.hubble.command.PublishCommandRequestBody;
import base.hubble.command.RemoteCommandRequest;
import stubs.cloud.AccountRoutes;
import stubs.cloud.CloudStub;
import stubs.device.ShadowRmcChannel;
import stubs.device.ShadowStunClient;

/** The live view of a camera, its remote command, talkback and notification. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {
    private CloudStub stub;
    /** The home screen, once logged in. */
    private MainActivity home;
    /** The live view last opened. */
    private ActivityController<ViewFinderActivity> liveView;

    @Before
    public void setUp() throws Exception {
        stub = LiveTestSupport.startCloudWithCamera();
    }

    @After
    public void tearDown() {
        HomeScreen.close();
        LiveTestSupport.stop(stub);
    }

    /**
     * A tap on the camera in the home screen's list (after log-in) opens its live view, which asks it
     * for a relay session; a camera taken from the account after the list loaded no longer answers.
     */
    private ViewFinderActivity openLiveView(boolean stillInAccount) throws Exception {
        // Kept for the test, so a second call reuses the same home screen and logs in only once.
        if (home == null) {
            home = LiveTestSupport.home();
        }
        ListView list = LiveTestSupport.cameraList(home);
        // Removed only after the list has loaded, so the row is still there to tap.
        if (!stillInAccount) {
            stub.table("devices").remove(LiveTestSupport.CAMERA);
        }
        liveView = LiveTestSupport.tapCamera(home, list);
        return liveView.get();
    }

    /** The next service the app asked Android to start of the given class, or null. */
    private static Intent startedService(Class<?> serviceClass) {
        Intent service;
        // Takes services off the started queue until one of the class turns up, or null when the
        // queue runs dry. Skipped services are used up, so a later call never sees them.
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (service != null && !serviceClass.getName().equals(service.getComponent().getClassName()));
        return service;
    }

    private static String status(ViewFinderActivity activity) {
        return ((TextView) activity.findViewById(R.id.viewfinder_status)).getText().toString();
    }

    @Test
    public void liveViewOpensAndTheCameraAnswersTheSessionCommand() throws Exception {
        ViewFinderActivity activity = openLiveView(true);
        assertEquals("Nursery", ((TextView) activity.findViewById(R.id.viewfinder_camera_name)).getText().toString());
        LiveTestSupport.waitFor(() -> status(activity).startsWith("Live through relay"));
        // The message adds the stub's request log, to show what the app asked for when the status
        // is wrong.
        assertTrue(status(activity) + stub.log, status(activity).startsWith("Live through relay 127.0.0.1:"));
        // the command was published to the camera and its answer polled from the job
        assertTrue(stub.log.contains("POST /v1/devices/" + LiveTestSupport.CAMERA + "/publish_command"));
        assertTrue(stub.log.stream().anyMatch(l -> l.startsWith("GET /v1/jobs/")));
        // the live view keeps its notification service running
        assertNotNull(startedService(ViewFinderService.class));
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
        // Without an API key nothing is sent. The second call has the key but no body, and that is
        // not sent either.
        assertNull(P2PCommandUtils.sendRemoteCommand(request));
        request.setApiKey(LiveTestSupport.apiKey);
        request.setPublishCommandRequestBody(null);
        assertNull(P2PCommandUtils.sendRemoteCommand(request));
        // Neither call reached the stub.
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

    private static void drag(View view, int fromX, int fromY, int toX, int toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        // the finger moves in steps, as a screen reports them, and rests before it lifts (no fling)
        for (int step = 0; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 + step * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * step / 10, fromY + (toY - fromY) * step / 10, 0));
        }
        // Two moves at the end point, after a pause up to 400 ms, make the finger rest. The
        // release at 420 ms then carries no velocity.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 400, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 410, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 420, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** A finger scrolls the live view's page until the button, below the picture, is in sight. */
    private static void scrollIntoSight(View button) {
        // The scrolling page is taken to be the button's grandparent.
        View page = (View) button.getParent().getParent();
        int[] place = new int[2], box = new int[2];
        button.getLocationInWindow(place);
        page.getLocationInWindow(box);
        // far enough that the button sits a button's height above the page's bottom edge
        int up = place[1] + 2 * button.getHeight() - box[1] - page.getHeight();
        // The finger starts 5 px above the page's bottom edge, so the press lands inside the page.
        drag(page, page.getWidth() / 2, page.getHeight() - 5, page.getWidth() / 2, page.getHeight() - 5 - up);
        shadowOf(Looper.getMainLooper()).idle();
        button.getLocationInWindow(place);
        // The button must now lie wholly inside the page's box in the window.
        assertTrue(button.getHeight() > 0 && place[1] >= box[1] && place[1] + button.getHeight() <= box[1] + page.getHeight());
    }

    @Test
    public void aSmartZoneMovedOnTheLiveViewIsSavedThenShownInPlaceWithThePhoneTurned() throws Exception {
        ViewFinderActivity activity = openLiveView(true);
        LiveTestSupport.waitFor(() -> status(activity).startsWith("Live through relay"));
        ZoneView zoneView = activity.findViewById(R.id.viewfinder_zone_view);
        HomeScreen.tap(activity.findViewById(R.id.viewfinder_smart_zone));
        // the screen lays the zone out, as before a finger can touch it
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, zoneView.getVisibility());
        // the zone opens in the middle of the picture; the user moves it up and to the left
        Point[] drawn = zoneView.getStartEndCoords();
        int centerX = (drawn[0].x + drawn[1].x) / 2;
        int centerY = (drawn[0].y + drawn[1].y) / 2;
        // a finger on the screen: the events go from the window's top view, through the page that scrolls
        int[] at = new int[2];
        zoneView.getLocationInWindow(at);
        // getLocationInWindow turns the zone's own coordinates into window coordinates for the
        // root view. The drag moves the zone's centre by (−40, −30).
        drag(zoneView.getRootView(), at[0] + centerX, at[1] + centerY, at[0] + centerX - 40, at[1] + centerY - 30);
        Point[] moved = zoneView.getStartEndCoords();
        // Only the start corner is checked here; both corners are used after the turn.
        assertEquals(new Point(drawn[0].x - 40, drawn[0].y - 30), moved[0]);
        // The portrait size, kept to work out where the zone should sit once the view is wider.
        int width = zoneView.getWidth(), height = zoneView.getHeight();
        HomeScreen.tap(activity.findViewById(R.id.viewfinder_smart_zone));
        LiveTestSupport.waitFor(() -> status(activity).equals("Smart zone saved"));
        assertEquals("Smart zone saved", status(activity));
        assertEquals(1, stub.table("smartzones").size());
        Map<?, ?> zone = (Map<?, ?>) stub.table("smartzones").values().iterator().next();
        assertEquals(LiveTestSupport.CAMERA, zone.get("registrationId"));
        // saved in the one resolution, not in the picture's pixels
        assertEquals("640x480", zone.get("resolution"));
        Object saved = zone.get("coordinate");

        // the phone turned: the live view, recreated wider, shows the zone at the same share of the picture
        RuntimeEnvironment.setQualifiers("+land");
        liveView.recreate();
        ViewFinderActivity turned = liveView.get();
        LiveTestSupport.waitFor(() -> status(turned).startsWith("Live through relay"));
        ZoneView zoneTurned = turned.findViewById(R.id.viewfinder_zone_view);
        scrollIntoSight(turned.findViewById(R.id.viewfinder_smart_zone));
        HomeScreen.tap(turned.findViewById(R.id.viewfinder_smart_zone));
        shadowOf(Looper.getMainLooper()).idle();
        // The width must grow by more than 100 px, so the scaling check below is not met just by
        // equal sizes.
        assertTrue(zoneTurned.getWidth() > width + 100);
        Point[] shown = zoneTurned.getStartEndCoords();
        for (int i = 0; i < 2; i++) {
            // Expected = moved × new size / old size, within 2 px for rounding. An x of 200 in a
            // 600 px view that becomes 1000 px gives 333.3.
            assertEquals(moved[i].x * zoneTurned.getWidth() / (double) width, shown[i].x, 2);
            assertEquals(moved[i].y * zoneTurned.getHeight() / (double) height, shown[i].y, 2);
        }

        // saved again untouched: the camera's zone is changed to the very same zone, not a new one
        HomeScreen.tap(turned.findViewById(R.id.viewfinder_smart_zone));
        // Waits for the request itself, since the check is that the existing zone's id is updated.
        LiveTestSupport.waitFor(() -> stub.log.stream().anyMatch(l -> l.startsWith("PUT /v2/smartzone/")));
        assertTrue(stub.log.contains("PUT /v2/smartzone/" + zone.get("id")));
        assertEquals(1, stub.table("smartzones").size());
        assertEquals(saved, zone.get("coordinate"));
        assertEquals("640x480", zone.get("resolution"));
    }

    @Test
    public void theZoneEditorDeletesTheCamerasZone() throws Exception {
        ViewFinderActivity activity = openLiveView(true);
        LiveTestSupport.waitFor(() -> status(activity).startsWith("Live through relay"));
        View delete = activity.findViewById(R.id.viewfinder_delete_zone);
        activity.findViewById(R.id.viewfinder_smart_zone).performClick();
        // Before any zone is saved the editor offers no delete. The second click saves, and the
        // third reopens the editor with delete shown.
        assertEquals(View.GONE, delete.getVisibility());
        activity.findViewById(R.id.viewfinder_smart_zone).performClick();
        LiveTestSupport.waitFor(() -> status(activity).equals("Smart zone saved"));
        String id = (String) ((Map<?, ?>) stub.table("smartzones").values().iterator().next()).get("id");
        activity.findViewById(R.id.viewfinder_smart_zone).performClick();
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        LiveTestSupport.waitFor(() -> status(activity).equals("Smart zone deleted"));
        assertEquals("Smart zone deleted", status(activity));
        assertTrue(stub.log.contains("DELETE /v2/smartzone/" + id));
        assertEquals(0, stub.table("smartzones").size());
    }

    @Test
    public void leavingAStreamThatPlayedShowsTheRatingPromptUntilTheLiveViewGoes() throws Exception {
        // Back closes the live view: no prompt, and none used up
        ViewFinderActivity closed = openLiveView(true);
        LiveTestSupport.waitFor(() -> status(closed).startsWith("Live through relay"));
        closed.onBackPressed();
        assertTrue(closed.isFinishing());
        // Runs the closed live view to its end, where the prompt could have shown.
        liveView.pause().stop().destroy();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        // the phone turned in a played stream recreates the live view: no prompt, and none used up
        ViewFinderActivity turned = openLiveView(true);
        LiveTestSupport.waitFor(() -> status(turned).startsWith("Live through relay"));
        RuntimeEnvironment.setQualifiers("+land");
        // Recreation is a configuration change, not leaving the stream.
        liveView.recreate();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        ViewFinderActivity activity = liveView.get();
        // recreate yields a new instance, and the checks below are on that one.
        assertNotSame(turned, activity);
        LiveTestSupport.waitFor(() -> status(activity).startsWith("Live through relay"));
        // the events button, below the picture, scrolled into sight by a finger and tapped at its
        // place, leaves the stream for another screen: the prompt
        View events = activity.findViewById(R.id.viewfinder_events);
        scrollIntoSight(events);
        HomeScreen.tap(events);
        LiveTestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow prompt = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(prompt.isShowing());
        // the stars are shown; a finger on the fourth is taken, and the prompt asks for the store
        View stars = prompt.getContentView().findViewById(R.id.positive_event_app_rating_stars_ratingbar);
        assertTrue(stars.isShown() && stars.getWidth() > 0 && stars.getHeight() > 0);
        int[] at = new int[2];
        stars.getLocationInWindow(at);
        // 7/10 across the bar; with five stars of equal width, that is the middle of the fourth.
        int x = at[0] + stars.getWidth() * 7 / 10, y = at[1] + stars.getHeight() / 2;
        // Start and end are the same point: a press held still, then lifted at 420 ms.
        drag(stars.getRootView(), x, y, x, y);
        // Lets the rating bar's delayed work run before the prompt's next state is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(prompt.getContentView().findViewById(R.id.positive_event_app_rating_more_star_ok_sure).isShown());
        liveView.pause().stop().destroy();
        // Ending the live view dismisses the prompt.
        assertFalse(prompt.isShowing());
    }

    @Test
    @Config(shadows = {ShadowStunClient.class, ShadowRmcChannel.class})
    public void theCameraListStartsTheP2pServiceWithTheAccountsCameras() throws Exception {
        LiveTestSupport.cameraList(LiveTestSupport.home());
        Intent service = startedService(P2pService.class);
        assertNotNull(service);
        // the token of the session the log-in got
        assertEquals(LiveTestSupport.USER, AccountRoutes.userOfToken(stub, service.getStringExtra(P2pService.EXTRA_USER_TOKEN)).get("name"));
        ArrayList<P2pDevice> cameras = service.getParcelableArrayListExtra(P2pService.EXTRA_P2P_DEVICES);
        assertEquals(1, cameras.size());
        assertEquals(LiveTestSupport.CAMERA, cameras.get(0).getRegistrationId());
        // Android starts the service: with no direct route to the camera it keeps a relay session
        Robolectric.buildService(P2pService.class, service).create().startCommand(0, 1);
        LiveTestSupport.waitFor(() -> P2pService.getP2pClient(LiveTestSupport.CAMERA) != null
                && P2pService.getP2pClient(LiveTestSupport.CAMERA).isValid());
        P2pClient client = P2pService.getP2pClient(LiveTestSupport.CAMERA);
        assertTrue(client.isValid());
        // An empty destination IP means no direct route; the session runs through the server at
        // the camera's address.
        assertEquals("", client.getDestIp());
        assertEquals("127.0.0.1", client.getServerIp());
        assertTrue(stub.log.contains("POST /v1/devices/" + LiveTestSupport.CAMERA + "/send_command.json"));
    }

    @Test
    public void theNotificationOpensTheLiveView() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        openLiveView(true);
        // Android runs the service the live view started
        Intent started = startedService(ViewFinderService.class);
        assertNotNull(started);
        ServiceController<ViewFinderService> service = Robolectric.buildService(ViewFinderService.class, started).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(ViewFinderService.HUBBLE_P2P_NOTIFICATION);
        assertNotNull(notification);
        // posted on a channel the app created when it started, by a service allowed to run in the foreground
        assertNotNull(nm.getNotificationChannel(notification.getChannelId()));
        // The permissions the manifest requests, read through the package manager.
        assertTrue(Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS)
                .requestedPermissions).contains("android.permission.FOREGROUND_SERVICE_SPECIAL_USE"));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ViewFinderActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("stream", open.getStringExtra("vf_launch_reason"));
        // a tap on the notification opens the camera's live view again
        ViewFinderActivity again = HomeScreen.build(ViewFinderActivity.class, open).get();
        assertEquals("Nursery", ((TextView) again.findViewById(R.id.viewfinder_camera_name)).getText().toString());
        service.destroy();
    }
}
