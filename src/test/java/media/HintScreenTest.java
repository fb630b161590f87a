/*
 * Robolectric tests that the hint screens appear only on first use: logging in starts the hint
 * activity, and a camera's events button starts the video summary hints. Each test runs against a
 * cloud stub that setUp fills with one user and one camera. tearDown clears the state that
 * outlives a test: it closes the home screen, empties the device singleton and stops the stub.
 * After each UI action the test idles the main looper by hand, because Robolectric queues posted
 * work and started intents instead of running them.
 */
package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calrizo.blinkhd.ui.MainActivity;
import com.jalbebex.devcomm.DeviceSingleton;
import com.jalbebex.model.DatabaseContentProvider;
import com.jalbebex.ui.HintScreenActivity;
import com.jalbebex.ui.VideoSummaryHintScreenActivity;
import com.jalbebex.ui.ViewFinderActivity;
import com.obbetia.carecam.HomeScreen;
import com.obbetia.carecam.R;
import com.util.CirclePageIndicator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.cloud.AccountRoutes;
import stubs.cloud.CameraRoutes;
import stubs.cloud.CloudStub;

/** The hint screens: the home screen's the first time it opens, the events' the first time they open. */
@RunWith(RobolectricTestRunner.class)
public class HintScreenTest {
    /**
     * A new stub is started for each test, and setUp points the app at it, so the app's requests
     * in that test reach this stub.
     */
    private CloudStub stub;

    @Before
    public void setUp() throws Exception {
        // The app's database provider is registered under its authority before any activity opens,
        // so the app's queries through that authority resolve in the test process.
        Robolectric.setupContentProvider(DatabaseContentProvider.class, "com.obbetia.carecam");
        stub = new CloudStub().start();
        stub.pointAppHere();
        AccountRoutes.addUser(stub, "anna", "anna@example.com", "Secret123");
        // The one camera gives the home screen's camera list a row for the events test to click.
        CameraRoutes.addCamera(stub, "anna", "010877AABBCCDDEE0101", "Nursery", "127.0.0.1");
    }

    @After
    public void tearDown() {
        HomeScreen.close();
        // The device singleton keeps its cameras between tests, so it is cleared here or the next
        // test would start with this test's camera loaded.
        DeviceSingleton.getInstance().clearDevices();
        stub.stop();
    }

    /**
     * Polls at most 200 times, idling the main looper and sleeping 25 ms each round, so it waits
     * about 5 s at most. It returns quietly on timeout and leaves the caller's assertion to fail.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void theHomeScreenShowsItsHintsTheFirstTimeItOpens() {
        MainActivity home = HomeScreen.logIn("anna", "Secret123");
        // getNextStartedActivity removes the intent from the shadow's queue, so the first start
        // after log-in must be the hint screen.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(HintScreenActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric only records the start, so the helper builds the hint activity from that
        // intent and drives its lifecycle.
        HintScreenActivity hints = HomeScreen.build(HintScreenActivity.class, started).get();
        ViewPager pager = hints.findViewById(R.id.hint_view_pager);
        CirclePageIndicator indicator = hints.findViewById(R.id.hint_page_indicator);
        int pages = pager.getAdapter().getCount();
        assertEquals(6, pages);
        assertEquals(hints.getString(R.string.dashboard_hint1), ((TextView) pager.getChildAt(0).findViewById(R.id.hint_text)).getText().toString());
        // Moves to the last page, index 5 of 6. The idle lets the pager's page-change callback
        // reach the circle indicator before its page is read.
        pager.setCurrentItem(pages - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(pages - 1, indicator.getCurrentPage());
        // the last page ends the hints with "got it"
        assertNotNull(pager.findViewById(R.id.button_got_it));

        // the home screen opened again from the launcher shows them no more
        shadowOf(home).clearNextStartedActivities();
        MainActivity again = HomeScreen.open();
        // No activity is queued after the second open, so no hint screen follows the first
        // showing.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void aCamerasEventsShowTheirHintsTheFirstTimeTheyOpen() throws Exception {
        MainActivity home = HomeScreen.logIn("anna", "Secret123");
        ListView cameras = home.findViewById(R.id.camera_list);
        // The click below needs row 0, so this waits until the list's adapter holds the stub's one
        // camera.
        waitFor(() -> cameras.getAdapter() != null && cameras.getAdapter().getCount() == 1);
        // Log-in queued the hint screen's start, and clearing it makes the next started activity
        // the live view.
        shadowOf(home).clearNextStartedActivities();
        shadowOf(cameras).performItemClick(0);
        ViewFinderActivity liveView = HomeScreen.build(ViewFinderActivity.class, shadowOf(home).getNextStartedActivity()).get();
        liveView.findViewById(R.id.viewfinder_events).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(liveView).getNextStartedActivity();
        // The first open of the events starts the video summary hints, with two pages, instead of
        // the events themselves.
        assertEquals(VideoSummaryHintScreenActivity.class.getName(), started.getComponent().getClassName());
        VideoSummaryHintScreenActivity hints = HomeScreen.build(VideoSummaryHintScreenActivity.class, started).get();
        assertEquals(2, ((ViewPager) hints.findViewById(R.id.hint_view_pager)).getAdapter().getCount());

        // back to the live view and to the events again: no hints
        liveView.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        liveView.findViewById(R.id.viewfinder_events).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After back, a second press on events queues no start, so those hints also show only
        // once.
        assertNull(shadowOf(liveView).getNextStartedActivity());
    }
}
