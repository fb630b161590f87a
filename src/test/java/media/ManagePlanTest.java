/*
 * Tests the plans screen and its entry points against a cloud stub. It covers the current-plan and
 * offered-plans texts, a purchase that the card API declines or accepts, the free-trial dialogs in
 * a camera's live view, the protip dialog after an event download, and the caching of plan
 * details. Plans go straight into the stub's subscription_plans table before the screen opens. A
 * bought plan is read back from the stub's user_subscriptions list under the session token the app
 * saved at log-in. Robolectric records started services without running them, so lastStarted finds
 * the wanted intent and the test calls onHandleIntent itself.
 */
package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.calrizo.blinkhd.ui.MainActivity;
import com.jalbebex.HubbleApplication;
import com.jalbebex.cache.UserProperty;
import com.jalbebex.devcomm.DeviceSingleton;
import com.jalbebex.model.DatabaseContentProvider;
import com.jalbebex.subscription.LoadSubscriptionDetailIntentService;
import com.jalbebex.subscription.ManagePlanActivity;
import com.jalbebex.subscription.SubscriptionDetailInfo;
import com.jalbebex.ui.EventHistoryFullScreenActivity;
import com.jalbebex.ui.ViewFinderActivity;
import com.norverex.android.NorverexApi;
import com.obbetia.carecam.HomeScreen;
import com.obbetia.carecam.R;
import com.obbetia.carecam.UserDeviceModelPlanService;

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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubs.cloud.AccountRoutes;
import stubs.cloud.CameraRoutes;
import stubs.cloud.CloudStub;
import stubs.cloud.MediaRoutes;

/** Plans: the user's plan and the plans on offer, and paying for one. */
@RunWith(RobolectricTestRunner.class)
public class ManagePlanTest {
    private CloudStub stub;

    @Before
    public void setUp() throws Exception {
        // Registers the app's database provider before log-in so that its queries, and the plan
        // detail cache, resolve in the test process.
        Robolectric.setupContentProvider(DatabaseContentProvider.class, "com.obbetia.carecam");
        stub = new CloudStub().start();
        stub.pointAppHere();
        AccountRoutes.addUser(stub, "anna", "anna@example.com", "secret123");
    }

    @After
    public void tearDown() {
        HomeScreen.close();
        DeviceSingleton.getInstance().clearDevices();
        // Passing null ends the card acceptance one test turns on, so a test that turns nothing on
        // sees cards declined.
        NorverexApi.acceptCardsWithToken(null);
        stub.stop();
    }

    /**
     * The same bounded poll as in the other tests: at most 200 rounds of idling and a 25 ms sleep,
     * with no failure on timeout.
     */
    private void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /** Log-in through the launcher's form: the home screen. */
    private static MainActivity home() {
        return HomeScreen.logIn("anna", "secret123");
    }

    /** The user's plans as the stand-in keeps them, under the session the app was given at log-in. */
    private List<Map<String, Object>> plansOfAnna() {
        // The list is keyed by the portal token the app stored in AppConfig at log-in, so it holds
        // the plans bought through this session.
        return MediaRoutes.listOf(stub, "user_subscriptions", HubbleApplication.AppConfig.getString("string_PortalToken", null));
    }

    /**
     * id and plan_id are both the given id, so a bought plan's plan_id equals the text of its
     * radio button. plan("tier1") is a monthly plan of 499 cents USD.
     */
    private static Map<String, Object> plan(String id) {
        return MediaRoutes.entry("id", id, "plan_id", id, "price_cents", 499, "currency_unit", "USD",
                "plan_type", "monitoring", "renewal_period_month", 1);
    }

    @Test
    public void withoutAPlanTheScreenSaysNoPlan() throws Exception {
        // choose picks the menu item on the home screen and builds the activity it started.
        ManagePlanActivity activity = HomeScreen.choose(home(), R.id.menu_plans, ManagePlanActivity.class).get();
        TextView current = activity.findViewById(R.id.current_plan_text);
        TextView offered = activity.findViewById(R.id.plans_text);
        // Both texts fill in asynchronously, so the test waits until each is non-empty before
        // comparing them.
        waitFor(() -> current.getText().length() > 0 && offered.getText().length() > 0);
        assertEquals("No plan", current.getText().toString());
        assertEquals("No plans are offered", offered.getText().toString());
    }

    @Test
    public void aCardIsDeclinedUnlessThePaymentServiceTakesIt() throws Exception {
        // One plan on offer, so the screen shows exactly one radio button.
        stub.table("subscription_plans").put("tier1", plan("tier1"));
        ManagePlanActivity activity = HomeScreen.choose(home(), R.id.menu_plans, ManagePlanActivity.class).get();
        RadioGroup offered = activity.findViewById(R.id.plans_group);
        waitFor(() -> offered.getChildCount() > 0);
        assertEquals(1, offered.getChildCount());
        assertEquals("tier1", ((RadioButton) offered.getChildAt(0)).getText().toString());
        ((EditText) activity.findViewById(R.id.card_number)).setText("4111111111111111");
        TextView status = activity.findViewById(R.id.purchase_status_text);
        // No acceptance was set in this test, so the card API declines the card.
        activity.findViewById(R.id.purchase_button).performClick();
        // Waits only while the status shows the in-progress text; any other text is the outcome.
        waitFor(() -> !"Paying…".contentEquals(status.getText()));
        assertEquals("Payment declined", status.getText().toString());
        // the user still has no plan
        assertTrue(plansOfAnna().isEmpty());
    }

    @Test
    public void aCardThePaymentServiceTakesBuysTheChosenPlan() throws Exception {
        stub.table("subscription_plans").put("tier1", plan("tier1"));
        stub.table("subscription_plans").put("tier2", plan("tier2"));
        // this test's own call: the card service accepts cards from now on
        NorverexApi.acceptCardsWithToken("tok-anna");
        // The screen opens after the stub has two plans and acceptance is on, so the purchase goes
        // through.
        ManagePlanActivity activity = HomeScreen.choose(home(), R.id.menu_plans, ManagePlanActivity.class).get();
        RadioGroup offered = activity.findViewById(R.id.plans_group);
        waitFor(() -> offered.getChildCount() == 2);
        // the user picks the second plan listed
        RadioButton second = (RadioButton) offered.getChildAt(1);
        // The second of the two buttons is picked, so the purchase has to follow the checked
        // button, not the first one listed.
        second.performClick();
        String chosen = second.getText().toString();
        ((EditText) activity.findViewById(R.id.card_number)).setText("4111111111111111");
        TextView status = activity.findViewById(R.id.purchase_status_text);
        activity.findViewById(R.id.purchase_button).performClick();
        waitFor(() -> !"Paying…".contentEquals(status.getText()));
        assertEquals("Plan bought", status.getText().toString());
        assertEquals(1, plansOfAnna().size());
        // The stored plan_id equals the picked button's text, which ties the purchase to the
        // selection.
        assertEquals(chosen, plansOfAnna().get(0).get("plan_id"));
        TextView current = activity.findViewById(R.id.current_plan_text);
        // The current-plan text refreshes after the purchase, so it is waited for separately.
        waitFor(() -> ("Your plan: " + chosen).contentEquals(current.getText()));
        assertEquals("Your plan: " + chosen, current.getText().toString());
        // the plans listed again keep the bought plan checked
        waitFor(() -> offered.getChildCount() == 2 && offered.getChildAt(1) != second && offered.getCheckedRadioButtonId() != -1
                && chosen.contentEquals(((RadioButton) activity.findViewById(offered.getCheckedRadioButtonId())).getText()));
        // The wait above needed new button objects, with child 1 no longer the one clicked, so the
        // list was rebuilt after the purchase. The checked id still has to point at the bought
        // plan's button.
        assertEquals(2, offered.getChildCount());
        assertEquals(chosen, ((RadioButton) activity.findViewById(offered.getCheckedRadioButtonId())).getText().toString());

        // the screen has the user's plan loaded again, as the app's other screens read it
        Intent load = lastStarted(activity, UserDeviceModelPlanService.class);
        // The last start of the plan service must carry the action that loads the user's plan.
        assertEquals(UserDeviceModelPlanService.INTENT_LOAD_USER_PLAN, load.getAction());
        // Runs the recorded intent through the service by hand: the service is created, then
        // onHandleIntent is called with that same intent.
        Robolectric.buildService(UserDeviceModelPlanService.class, load).create().get().onHandleIntent(load);
        // The service fills UserProperty's user plan, and the test waits for the bought plan to
        // arrive there.
        waitFor(() -> chosen.equals(UserProperty.getInstance().getUserPlan()));
        assertEquals(chosen, UserProperty.getInstance().getUserPlan());
    }

    /** The home screen's camera list, and a tap on its camera: its live view, as Android starts it. */
    private ViewFinderActivity openLiveView() throws Exception {
        MainActivity home = home();
        ListView cameras = home.findViewById(R.id.camera_list);
        // Waits until the camera list holds the one camera the test added; the click below needs
        // row 0.
        waitFor(() -> cameras.getAdapter() != null && cameras.getAdapter().getCount() == 1);
        // Log-in's own starts are cleared so the next started activity is the live view.
        shadowOf(home).clearNextStartedActivities();
        shadowOf(cameras).performItemClick(0);
        return HomeScreen.build(ViewFinderActivity.class, shadowOf(home).getNextStartedActivity()).get();
    }

    @Test
    public void theLastDaysOfACamerasFreeTrialAreToldInItsLiveViewWhoseButtonOpensThePlans() throws Exception {
        // The camera is in an active 14-day trial with 2 days left, which makes the live view show
        // the reminder dialog.
        Map<String, Object> camera = CameraRoutes.addCamera(stub, "anna", "010877AABBCCDDEE0101", "Nursery", "127.0.0.1");
        camera.put("device_free_trial", MediaRoutes.entry("status", "active", "trial_period_days", 14));
        camera.put("free_trial_days_left", 2);
        ViewFinderActivity liveView = openLiveView();
        // getLatestDialog returns the most recently created dialog, which is expected to be the
        // reminder the live view opened.
        Dialog reminder = ShadowDialog.getLatestDialog();
        // The expected text comes from the app's own format string filled with 2, so the check
        // does not depend on the wording.
        assertEquals(liveView.getString(R.string.free_trial_progress_days_left, 2),
                ((TextView) reminder.findViewById(R.id.free_trial_days_left)).getText().toString());
        reminder.findViewById(R.id.view_plan_button).performClick();
        assertEquals(ManagePlanActivity.class.getName(), shadowOf(liveView).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCamerasEndedFreeTrialIsToldInItsLiveViewWhoseButtonOpensThePlans() throws Exception {
        // the camera's 14-day trial began 15 days ago
        String began = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault())
                .format(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(15)));
        // The trial began 15 days ago and runs 14 days, so it ended a day ago. No days-left field
        // is set.
        CameraRoutes.addCamera(stub, "anna", "010877AABBCCDDEE0101", "Nursery", "127.0.0.1")
                .put("device_free_trial", MediaRoutes.entry("created_at", began, "trial_period_days", 14));
        ViewFinderActivity liveView = openLiveView();
        Dialog ended = ShadowDialog.getLatestDialog();
        assertEquals(liveView.getString(R.string.sorry_the_free_trial_for_this_camera_has_now_ended),
                ((TextView) ended.findViewById(R.id.free_trial_expiry_desc)).getText().toString());
        ended.findViewById(R.id.free_trial_expiry_view_discounted_plans).performClick();
        // This dialog's button starts the plans for a result, so the test reads the for-result
        // queue, not the plain one.
        assertEquals(ManagePlanActivity.class.getName(), shadowOf(liveView).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** The camera uploads an event it recorded (its snapshot, no clip), as a camera does after motion. */
    private void cameraUploadsEvent(String regId, String eventCode) throws Exception {
        // POSTs to the stub's events route with the camera's id as device_token, as a camera
        // reports an event.
        HttpURLConnection c = (HttpURLConnection) new URL(stub.url() + "/v2/devices/events?device_token=" + regId).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // One motion event with has_clip 0, so it has a snapshot and no clip. event_code is
            // the id the caller passes in.
            out.write(("{\"events\":[{\"alert\":\"4\",\"alert_name\":\"Motion detected\",\"event_code\":\"" + eventCode
                    + "\",\"storage_mode\":\"0\",\"has_clip\":\"0\",\"captured_at\":\"2026-12-12T08:00:00Z\"}]}").getBytes(StandardCharsets.UTF_8));
        }
        // The event must be stored before the live view loads the camera's events.
        assertEquals(200, c.getResponseCode());
    }

    /** The protip dialog shown, or null. */
    private static Dialog protip() {
        Dialog latest = ShadowDialog.getLatestDialog();
        // A dialog counts only while it is showing and holds the protip message view; anything
        // else gives null. That lets a wait on protip() target this dialog and not an earlier one
        // still recorded.
        return latest != null && latest.isShowing() && latest.findViewById(R.id.protip_msg) != null ? latest : null;
    }

    @Test
    public void aPlanlessUsersLiveViewShowsTheProtipOnceAnEventDownloadAsksWhoseButtonOpensThePlans() throws Exception {
        // a camera without the SD card access the plans give, and an event it recorded
        CameraRoutes.addCamera(stub, "anna", "010854AABBCCDDEE0101", "Nursery", "127.0.0.1");
        cameraUploadsEvent("010854AABBCCDDEE0101", "ev-protip-1");
        // The camera and its event exist before log-in, so the events list loads with the one
        // event.
        ViewFinderActivity liveView = openLiveView();
        // nothing has asked for the protip yet
        assertNull(protip());
        // the camera's events, the event full screen, and its download
        liveView.findViewById(R.id.viewfinder_events).performClick();
        // The events list appears inside the live view, so the wait needs the view to exist and to
        // hold the uploaded event.
        waitFor(() -> liveView.findViewById(R.id.event_history_list) != null
                && ((ListView) liveView.findViewById(R.id.event_history_list)).getCount() == 1);
        shadowOf((ListView) liveView.findViewById(R.id.event_history_list)).performItemClick(0);
        // The event is opened for a result, so its intent is read from the for-result queue and
        // then built into an activity.
        EventHistoryFullScreenActivity fullScreen = HomeScreen.build(EventHistoryFullScreenActivity.class,
                shadowOf(liveView).getNextStartedActivityForResult().intent).get();
        // The download asks for the protip. The protip only shows later, once the live view is
        // back in front.
        fullScreen.findViewById(R.id.event_download).performClick();
        // Back from the event and from the events: the live view shows the protip
        fullScreen.onBackPressed();
        liveView.onBackPressed();
        // The protip shows after the second back, and polling allows for its delayed showing.
        waitFor(() -> protip() != null);
        Dialog protip = protip();
        assertEquals(liveView.getString(R.string.pro_tips_msg), ((TextView) protip.findViewById(R.id.protip_msg)).getText().toString());
        Button viewPlans = protip.findViewById(R.id.plan_promo_view_plan);
        assertEquals(liveView.getString(R.string.view_plans), viewPlans.getText().toString());
        // Clears earlier starts so the check below sees only the button's start.
        shadowOf(liveView).clearNextStartedActivities();
        viewPlans.performClick();
        assertEquals(ManagePlanActivity.class.getName(), shadowOf(liveView).getNextStartedActivity().getComponent().getClassName());
        // The button both starts the plans and closes the dialog.
        assertFalse(protip.isShowing());
    }

    /** The last start of the service the app asked for. */
    private static Intent lastStarted(ManagePlanActivity activity, Class<?> service) {
        Intent last = null;
        // Drains the queue of started services: each call removes one intent. Only the last one
        // for the given class is kept, and null is returned if there is none. The queue is empty
        // afterwards.
        for (Intent started; (started = shadowOf(activity).getNextStartedService()) != null; ) {
            last = service.getName().equals(started.getComponent().getClassName()) ? started : last;
        }
        return last;
    }

    /** The plans screen, and the plan detail service it started, run as Android runs it. */
    private void openPlansAndRunTheDetailService() throws Exception {
        ManagePlanActivity activity = HomeScreen.choose(home(), R.id.menu_plans, ManagePlanActivity.class).get();
        // Opening the screen started the plan detail service, and this picks its last start.
        Intent started = lastStarted(activity, LoadSubscriptionDetailIntentService.class);
        // Runs the service by hand, as Robolectric does not.
        Robolectric.buildService(LoadSubscriptionDetailIntentService.class, started).create().get().onHandleIntent(started);
    }

    @Test
    public void planDetailsAreCachedWhenPlansAreOffered() throws Exception {
        // One plan on offer, so the cache should get one detail row.
        stub.table("subscription_plans").put("tier1", plan("tier1"));
        openPlansAndRunTheDetailService();
        // The cache is the SubscriptionDetailInfo table, read through ActiveAndroid's Select. The
        // wait ends at the first row, and the assertion then requires exactly one.
        waitFor(() -> new Select().from(SubscriptionDetailInfo.class).execute().size() > 0);
        assertEquals(1, new Select().from(SubscriptionDetailInfo.class).execute().size());
    }
}
