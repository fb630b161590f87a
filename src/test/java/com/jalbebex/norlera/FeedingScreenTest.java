/*
 * Covers the feeding tracker opened from the baby tracker's dashboard, with all data kept by the
 * shared cloud stub. The first test goes from a new profile through the dashboard card and unit
 * settings into the feeding screen. It saves a refused feed, a bottle feed and a breast feed,
 * recreating the screen mid-form. It then checks the stored rows, the timeline, the edit form,
 * today's graph bar and the feedback popup shown after going back. The second test points the
 * trackers' service at an address with no endpoint and expects the empty view. Lambdas read the
 * activity field, so waits follow the screen after it is recreated.
 */
package com.jalbebex.norlera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;

import com.google.gson.JsonObject;
import com.jalbebex.HubbleApplication;
import com.jalbebex.norlera.dashboard.NorleRaDashBoardFrag;
import com.jalbebex.norlera.dashboard.NorleRaLaunchActivity;
import com.jalbebex.norlera.dashboard.NorleRaSettingsFragment;
import com.jalbebex.norlera.feeding.FeedingAddEditFragment;
import com.jalbebex.norlera.feeding.FeedingDashboardFragment;
import com.jalbebex.norlera.feeding.FeedingGraphFragment;
import com.jalbebex.norlera.feeding.FeedingTrackerActivity;
import com.obbetia.carecam.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import stubs.cloud.CloudStub;

@RunWith(RobolectricTestRunner.class)
public class FeedingScreenTest {
    /** The feeding screen on show (another once it is recreated). */
    private FeedingTrackerActivity activity;

    @After
    public void tearDown() {
        TrackerTestSupport.finish();
    }

    @Test
    public void breastAndBottleFeedsAddedOnTheScreenAreKeptShownAndGraphed() throws Exception {
        CloudStub stub = TrackerTestSupport.stub();
        NorleRaLaunchActivity tracker = TrackerTestSupport.openTracker(TrackerTestSupport.homeScreen(stub, "feeding.parent"));
        TrackerTestSupport.createProfile(tracker, "Ada", "01-02-2024");
        // The stub's id for Ada's profile; stored feeds are keyed by it, and the feedings and
        // feeding helpers below rely on that.
        String profile = TrackerTestSupport.profileId(stub, "feeding.parent", "Ada");
        // the dashboard's feeding card: shown, tappable, with its name and what to do
        View card = tracker.findViewById(R.id.feeding_tracker);
        assertTrue(card.isShown() && card.isClickable());
        assertEquals("Feeding tracker", ((TextView) tracker.findViewById(R.id.feeding_label)).getText().toString());
        TextView summary = tracker.findViewById(R.id.feeding_last_data);
        // The summary may be filled in after the card is shown, hence the wait before the check.
        TrackerTestSupport.waitFor(() -> "Tap to track".contentEquals(summary.getText()));
        assertEquals("Tap to track", summary.getText().toString());
        // the tracker's settings: a finger on Metric unticks Standard
        TrackerTestSupport.tap(tracker.findViewById(R.id.norlera_settings));
        TrackerTestSupport.waitFor(() -> TrackerTestSupport.current(tracker) instanceof NorleRaSettingsFragment);
        TrackerTestSupport.tap(tracker.findViewById(R.id.ms_metric));
        assertTrue(((RadioButton) tracker.findViewById(R.id.ms_metric)).isChecked());
        assertFalse(((RadioButton) tracker.findViewById(R.id.ms_standard)).isChecked());
        TrackerTestSupport.tap(tracker.findViewById(R.id.norlera_back));
        // Waits for the dashboard to be back and visible, not only present in the container,
        // before its card is tapped.
        TrackerTestSupport.waitFor(() -> TrackerTestSupport.current(tracker) instanceof NorleRaDashBoardFrag && TrackerTestSupport.current(tracker).isVisible());
        // the dashboard's feeding card opens the tracker, its tips sheet listing remote config's feeds
        ActivityController<FeedingTrackerActivity> screen = TrackerTestSupport.openCardScreen(tracker, R.id.feeding_tracker, FeedingTrackerActivity.class);
        // The controller is kept so that this same screen can be recreated later.
        activity = screen.get();
        TrackerTestSupport.waitFor(() -> current(activity) instanceof FeedingDashboardFragment);

        activity.findViewById(R.id.feeding_add).performClick();
        TrackerTestSupport.waitFor(() -> current(activity) instanceof FeedingAddEditFragment);
        ((RadioButton) activity.findViewById(R.id.feeding_type_bottle)).setChecked(true);

        // a bottle feed without a quantity is refused
        activity.findViewById(R.id.feeding_save).performClick();
        // The type was switched to bottle, but no quantity was typed.
        TrackerTestSupport.waitFor(() -> TrackerTestSupport.shows(activity, R.string.validation_quantity));
        assertTrue(TrackerTestSupport.shows(activity, R.string.validation_quantity));
        // Refused input stores nothing and leaves the form open.
        assertFalse(hasFeeding(stub, profile));
        assertTrue(current(activity) instanceof FeedingAddEditFragment);

        // a bottle of 120 ml of breast milk
        activity.findViewById(R.id.feeding_milk_breast).performClick();
        ((EditText) activity.findViewById(R.id.feeding_quantity)).setText("120");
        ((EditText) activity.findViewById(R.id.tracker_notes)).setText("after nap");
        activity.findViewById(R.id.feeding_save).performClick();
        // Waits for both the stored row and the return to the dashboard, since the save and the
        // fragment switch may finish apart.
        TrackerTestSupport.waitFor(() -> hasFeeding(stub, profile) && current(activity) instanceof FeedingDashboardFragment);
        assertTrue(hasFeeding(stub, profile));
        // Only one feed exists so far, so the first row found under the profile is this bottle.
        JsonObject kept = feeding(stub, profile);
        assertEquals("Bottle", kept.get("type").getAsString());
        assertEquals("BreastMilk", kept.get("subType").getAsString());
        assertEquals("after nap", kept.get("notes").getAsString());
        assertTrue(current(activity) instanceof FeedingDashboardFragment);

        // 12 minutes on the right breast, in a later second (a feed is kept under its second)
        int first = kept.get("epochValue").getAsInt();
        // Compares epoch seconds: a first feed kept at 1000 makes the wait last until the clock
        // reads 1001, so the two feeds cannot share a second.
        TrackerTestSupport.waitFor(() -> new Date().getTime() / 1000 > first);
        activity.findViewById(R.id.feeding_add).performClick();
        TrackerTestSupport.waitFor(() -> current(activity) instanceof FeedingAddEditFragment);
        activity.findViewById(R.id.feeding_type_breast).performClick();
        activity.findViewById(R.id.feeding_side_right).performClick();
        // the minutes typed into the field a finger puts the cursor in, on this small screen
        EditText minutes = activity.findViewById(R.id.feeding_duration_min);
        // Tapped rather than focused in code, so the field gets focus the way it would from a
        // finger.
        TrackerTestSupport.tap(minutes);
        assertTrue(minutes.isFocused());
        minutes.setText("12");
        // the screen recreated, as a dark mode or language change recreates it (a turn no longer
        // does): the open form keeps the minutes
        activity = screen.recreate().get();
        assertTrue(current(activity) instanceof FeedingAddEditFragment);
        assertEquals("12", ((EditText) activity.findViewById(R.id.feeding_duration_min)).getText().toString());
        activity.findViewById(R.id.feeding_save).performClick();
        // The wait reads the activity field, so it watches the recreated screen.
        TrackerTestSupport.waitFor(() -> feedings(stub, profile).size() == 2 && current(activity) instanceof FeedingDashboardFragment);
        JsonObject breast = null;
        // Rows come back in the table's order, so the breast feed is picked out by its type.
        for (JsonObject feed : feedings(stub, profile)) {
            if ("Breast".equals(feed.get("type").getAsString())) {
                breast = feed;
            }
        }
        assertNotNull(breast);
        assertEquals("Right", breast.get("subType").getAsString());
        // Stored in seconds: 12 minutes times 60 is 720.
        assertEquals(720, breast.get("totalTimeRight").getAsInt());

        // the timeline shows the side and its minutes, and the bottle's milk
        RecyclerView timeline = activity.findViewById(R.id.feeding_recyclerview);
        // Waits for both rows and for the breast row's text, since rows may be bound after the
        // count changes.
        TrackerTestSupport.waitFor(() -> timeline.getAdapter().getItemCount() == 2 && shown(timeline, "Right: 12 mins"));
        assertEquals(2, timeline.getAdapter().getItemCount());
        assertTrue(shown(timeline, "Side: Right"));
        assertTrue(shown(timeline, "Right: 12 mins"));
        assertTrue(shown(timeline, "(Breast milk)"));
        // The quantity is shown as a decimal, so 120 appears as 120.0.
        assertTrue(shown(timeline, "Bottle: 120.0ml"));

        // the breast feed's row opened for editing (once the saved message has gone) shows its side and minutes back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Only rows the timeline has laid out are searched; the last child showing the right side
        // is taken.
        View breastRow = null;
        for (int i = 0; i < timeline.getChildCount(); i++) {
            if (shown((ViewGroup) timeline.getChildAt(i), "Side: Right")) {
                breastRow = timeline.getChildAt(i);
            }
        }
        assertNotNull(breastRow);
        // The row's edit icon opens the form for that feed.
        TrackerTestSupport.tap(breastRow.findViewById(R.id.edit_img));
        TrackerTestSupport.waitFor(() -> current(activity) instanceof FeedingAddEditFragment);
        assertTrue(current(activity) instanceof FeedingAddEditFragment);
        assertTrue(((RadioButton) activity.findViewById(R.id.feeding_type_breast)).isChecked());
        assertTrue(((RadioButton) activity.findViewById(R.id.feeding_side_right)).isChecked());
        assertEquals("12", ((EditText) activity.findViewById(R.id.feeding_duration_min)).getText().toString());
        TrackerTestSupport.tap(activity.findViewById(R.id.feeding_back));

        // the dashboard's graph control opens the graph: today's bar holds the breast feed and the bottle of breast milk
        TrackerTestSupport.tap(activity.findViewById(R.id.feeding_view_pattern));
        TrackerTestSupport.waitFor(() -> current(activity) instanceof FeedingGraphFragment);
        BarChart chart = activity.findViewById(R.id.feed_track_bar_chart);
        TrackerTestSupport.waitFor(() -> chart.getData() != null);
        assertNotNull(chart.getData());
        // Each entry is one day and the last is today: for example, with 7 entries the bar read is
        // the one at index 6.
        int days = chart.getData().getDataSetByIndex(0).getEntryCount();
        float[] today = chart.getData().getDataSetByIndex(0).getEntryForIndex(days - 1).getYVals();
        // breast, bottle milk, solid, formula
        assertArrayEquals(new float[]{1, 1, 0, 0}, today, 0f);

        // the back arrow to the timeline (its load over), then to the dashboard, which asks for feedback on feeding
        TrackerTestSupport.tap(activity.findViewById(R.id.feeding_back));
        TrackerTestSupport.waitFor(() -> current(activity) instanceof FeedingDashboardFragment);
        stub.settle();
        TrackerTestSupport.tap(activity.findViewById(R.id.feeding_back));
        assertTrue(activity.isFinishing());
        // Robolectric does not hand a finished activity's result to its caller, so the feeding
        // screen's result code and intent are passed to the tracker by hand, as the platform
        // would.
        shadowOf(tracker).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        stub.settle();
        // Takes the most recent popup window the application shadow has recorded, which should be
        // the feedback prompt.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        TextView question = popup.getContentView().findViewById(R.id.positive_event_app_rating_more_star_desc);
        // The expected question is the feedback message formatted with the feeding tracker's name,
        // both read from the same resources.
        assertEquals(tracker.getString(R.string.rating_feedback_msg_one, tracker.getString(R.string.feeding_tracker_msg)), question.getText().toString());
    }

    @Test
    public void feedingsTheServiceFailsToListLeaveTheStartPromptShown() throws Exception {
        CloudStub stub = TrackerTestSupport.stub();
        // the trackers' service is not there: the stand-in has no endpoint at this address
        HubbleApplication.AppConfig.putString("string_AppSyncServerUrl", stub.url() + "/unreachable");
        NorleRaLaunchActivity tracker = TrackerTestSupport.openTracker(TrackerTestSupport.homeScreen(stub, "feeding.offline"));
        TrackerTestSupport.createProfile(tracker, "Bo", "01-02-2024");
        activity = TrackerTestSupport.openCard(tracker, R.id.feeding_tracker, FeedingTrackerActivity.class);
        // The empty view may not exist until the screen's layout is in place, hence the null check
        // inside the wait.
        TrackerTestSupport.waitFor(() -> activity.findViewById(R.id.feeding_empty_view) != null && activity.findViewById(R.id.feeding_empty_view).isShown());
        assertTrue(activity.findViewById(R.id.feeding_empty_view).isShown());
    }

    /** Whether the timeline (or a row of it) shows the text. */
    private static boolean shown(ViewGroup timeline, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Matches views whose text contains the string, ignoring case, among those currently
        // attached; rows scrolled out of view are not searched.
        timeline.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private static ArrayList<JsonObject> feedings(CloudStub stub, String profile) {
        ArrayList<JsonObject> kept = new ArrayList<>();
        for (Map.Entry<String, Object> e : stub.table("tracker_feeding").entrySet()) {
            // Keys are the profile id, a bar, then more; the bar keeps profile 12 from also
            // matching rows of profile 123.
            if (e.getKey().startsWith(profile + "|")) {
                kept.add((JsonObject) e.getValue());
            }
        }
        return kept;
    }

    /**
     * True once any row of the profile exists.
     */
    private static boolean hasFeeding(CloudStub stub, String profile) {
        return feeding(stub, profile) != null;
    }

    private static JsonObject feeding(CloudStub stub, String profile) {
        for (Map.Entry<String, Object> e : stub.table("tracker_feeding").entrySet()) {
            if (e.getKey().startsWith(profile + "|")) {
                // Returns the first matching row in the table's order; callers rely on this only
                // while a single row exists.
                return (JsonObject) e.getValue();
            }
        }
        return null;
    }

    private static Fragment current(FeedingTrackerActivity activity) {
        // Returns the fragment in the feeding screen's content container, or null if there is
        // none.
        return activity.getSupportFragmentManager().findFragmentById(R.id.feeding_content);
    }
}
