/*
 * Runs two Robolectric scenarios on the growth tracker, each signing in, creating a baby profile
 * and opening the growth card from the tracker dashboard. The first saves, edits and adds entries.
 * It checks each one against the CloudStub's tracker_growth table, whose keys are the profile id,
 * a bar and the entry's epoch seconds, and against the timeline rows, including the age label and
 * the refusal of a second entry on a day already taken. The second leaves the growth screen after
 * a save and passes its result back to the tracker by hand. It then checks the feedback popup that
 * follows and its Yes step. growth and current serve both tests; pickDate serves the first.
 */
package com.jalbebex.norlera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalbebex.norlera.dashboard.NorleRaLaunchActivity;
import com.jalbebex.norlera.growth.GrowthAddEditFragment;
import com.jalbebex.norlera.growth.GrowthDashBoardFragment;
import com.jalbebex.norlera.growth.GrowthTrackerActivity;
import com.jalbebex.norlera.rulerpicker.RulerValuePicker;
import com.obbetia.carecam.HomeScreen;
import com.obbetia.carecam.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

import stubs.cloud.CloudStub;

@RunWith(RobolectricTestRunner.class)
public class GrowthTrackerTest {
    /**
     * Runs after each test, whether it passed or failed, and leaves the cleanup to
     * TrackerTestSupport.finish.
     */
    @After
    public void tearDown() {
        TrackerTestSupport.finish();
    }

    @Test
    public void growthEntrySavedOnTheScreenIsKeptByTheServiceAndShownOnTheTimeline() throws Exception {
        CloudStub stub = TrackerTestSupport.stub();
        NorleRaLaunchActivity tracker = TrackerTestSupport.openTracker(TrackerTestSupport.homeScreen(stub, "growth.parent"));
        TrackerTestSupport.createProfile(tracker, "Mia", "20-06-2024");
        // profileId reads the new profile's id from the CloudStub, and every table lookup below
        // matches keys by that id.
        String profile = TrackerTestSupport.profileId(stub, "growth.parent", "Mia");
        GrowthTrackerActivity activity = TrackerTestSupport.openCard(tracker, R.id.growth_tracker, GrowthTrackerActivity.class);
        TextView baby = activity.findViewById(R.id.baby_name);
        TrackerTestSupport.waitFor(() -> "Mia".contentEquals(baby.getText()));

        activity.findViewById(R.id.tracking_add).performClick();
        // The add tap swaps the growth_content container to the form. Waiting on current keeps the
        // date and ruler calls off the dashboard.
        TrackerTestSupport.waitFor(() -> current(activity) instanceof GrowthAddEditFragment);
        // the entry's date tapped and set to 13 December 2026 on the date picker
        pickDate(activity, 13);
        ((RulerValuePicker) activity.findViewById(R.id.height_ruler_picker)).selectValue(24.5);
        ((RulerValuePicker) activity.findViewById(R.id.weight_ruler_picker)).selectValue(210);
        ((EditText) activity.findViewById(R.id.tracker_notes)).setText("first visit");
        activity.findViewById(R.id.growth_save).performClick();

        // Both conditions must hold, the row reached the table and the screen is back on the
        // dashboard, so the checks below read a finished save.
        TrackerTestSupport.waitFor(() -> growth(stub, profile) != null && current(activity) instanceof GrowthDashBoardFragment);
        JsonObject kept = growth(stub, profile);
        assertNotNull(kept);
        assertEquals(24.5, kept.get("height").getAsDouble(), 0.001);
        assertEquals("first visit", kept.get("notes").getAsString());
        // The expected epochValue is midnight UTC on 13 December 2026, in seconds. clear() drops
        // the time of day and milliseconds that getInstance filled in, so only the date counts.
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        day.clear();
        day.set(2026, Calendar.DECEMBER, 13);
        assertEquals(day.getTimeInMillis() / 1000, kept.get("epochValue").getAsLong());
        assertTrue(current(activity) instanceof GrowthDashBoardFragment);
        RecyclerView timeline = activity.findViewById(R.id.tracker_dashboard_recyclerview);
        TrackerTestSupport.waitFor(() -> timeline.getAdapter().getItemCount() > 0);
        // born on the 20th, measured on the 13th: two years and five full months
        TextView age = timeline.getChildAt(0).findViewById(R.id.growth_date_text);
        // Worked through: June 2024 to December 2026 is 30 calendar months. The 13th comes before
        // the 20th, so the last month is not full, giving 29.
        assertEquals("(29 months)", age.getText().toString());
        assertEquals(1, timeline.getAdapter().getItemCount());

        // a finger on the entry's edit (once the saved message has gone): the form shows its height and
        // weight; its note changed and the date kept, it is saved in place with them
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The idle above lets the saved message leave before the row's edit icon is tapped. The
        // form must then open filled from that entry.
        TrackerTestSupport.tap(timeline.getChildAt(0).findViewById(R.id.growth_edit));
        TrackerTestSupport.waitFor(() -> current(activity) instanceof GrowthAddEditFragment);
        assertTrue(current(activity) instanceof GrowthAddEditFragment);
        assertEquals("24.5 in", ((TextView) activity.findViewById(R.id.growth_height_text)).getText().toString());
        // Weight is kept in ounces: 210 = 13 × 16 + 2, shown as pounds plus two-digit ounces.
        assertEquals("13 lb 02 oz", ((TextView) activity.findViewById(R.id.growth_weight_text)).getText().toString());
        EditText notes = activity.findViewById(R.id.tracker_notes);
        assertEquals("first visit", notes.getText().toString());
        notes.setText("second visit");
        TrackerTestSupport.tap(activity.findViewById(R.id.growth_save));
        // growth returns the first key with the profile prefix, which at this point is the only
        // one.
        TrackerTestSupport.waitFor(() -> "second visit".equals(growth(stub, profile).get("notes").getAsString()) && current(activity) instanceof GrowthDashBoardFragment);
        assertTrue(current(activity) instanceof GrowthDashBoardFragment);
        JsonObject edited = growth(stub, profile);
        assertEquals("second visit", edited.get("notes").getAsString());
        assertEquals(24.5, edited.get("height").getAsDouble(), 0.001);
        // Height, weight and date must survive an edit that only changed the note. With the row
        // count still 1, the edit replaced the entry instead of adding one.
        assertEquals(210, edited.get("weight").getAsDouble(), 0.001);
        assertEquals(day.getTimeInMillis() / 1000, edited.get("epochValue").getAsLong());
        RecyclerView shown = activity.findViewById(R.id.tracker_dashboard_recyclerview);
        TrackerTestSupport.waitFor(() -> shown.getChildCount() == 1 && "second visit".contentEquals(((TextView) shown.getChildAt(0).findViewById(R.id.growth_note)).getText()));
        assertEquals("second visit", ((TextView) shown.getChildAt(0).findViewById(R.id.growth_note)).getText().toString());
        assertEquals(1, shown.getAdapter().getItemCount());

        // a new entry (it opens with the last one's measures) on that day is refused; on the 12th, the weight a
        // finger then moves (210 oz and twice 2.5 more) is the one saved
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TrackerTestSupport.tap(activity.findViewById(R.id.tracking_add));
        TrackerTestSupport.waitFor(() -> current(activity) instanceof GrowthAddEditFragment);
        // This is the same day as the saved entry, so the save must be refused with
        // growth_error_msg and the form must stay open.
        pickDate(activity, 13);
        TrackerTestSupport.drag(activity.findViewById(R.id.weight_ruler_picker));
        TrackerTestSupport.tap(activity.findViewById(R.id.growth_save));
        TrackerTestSupport.waitFor(() -> TrackerTestSupport.shows(activity, R.string.growth_error_msg));
        assertTrue(current(activity) instanceof GrowthAddEditFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        pickDate(activity, 12);
        TrackerTestSupport.drag(activity.findViewById(R.id.weight_ruler_picker));
        // 215 = 13 × 16 + 7, the weight the form opened with plus the two drags.
        assertEquals("13 lb 07 oz", ((TextView) activity.findViewById(R.id.growth_weight_text)).getText().toString());
        TrackerTestSupport.tap(activity.findViewById(R.id.growth_save));
        // The expected key of the new row is the profile id, a bar, and the 13th's epoch less
        // 86400 seconds, one day.
        String twelfth = profile + "|" + (day.getTimeInMillis() / 1000 - 86400);
        TrackerTestSupport.waitFor(() -> stub.table("tracker_growth").containsKey(twelfth) && current(activity) instanceof GrowthDashBoardFragment);
        assertTrue(current(activity) instanceof GrowthDashBoardFragment);
        // The table must keep the dragged weight, not the value the form opened with.
        assertEquals(215, ((JsonObject) stub.table("tracker_growth").get(twelfth)).get("weight").getAsDouble(), 0.001);
    }

    /** The form's date tapped and set to that day of December 2026 on the date picker. */
    private static void pickDate(GrowthTrackerActivity activity, int day) {
        // The tapped date view must have opened a DatePickerDialog that is showing before
        // updateDate. Waiting until it closes keeps the next step from seeing it.
        TrackerTestSupport.tap(activity.findViewById(R.id.growth_date_view));
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(date.isShowing());
        date.updateDate(2026, Calendar.DECEMBER, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TrackerTestSupport.waitFor(() -> !date.isShowing());
    }

    /**
     * Returns the first tracker_growth entry whose key begins with the profile id and a bar, or
     * null. With several entries, which one is returned depends on the table's iteration order.
     */
    private static JsonObject growth(CloudStub stub, String profile) {
        for (Map.Entry<String, Object> e : stub.table("tracker_growth").entrySet()) {
            if (e.getKey().startsWith(profile + "|")) {
                return (JsonObject) e.getValue();
            }
        }
        return null;
    }

    /**
     * The fragment now in growth_content: either the dashboard or the add/edit form.
     */
    private static Fragment current(GrowthTrackerActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.growth_content);
    }

    @Test
    public void theFeedbackPopupShownBackOnTheDashboardAfterASaveStaysAndItsYesAsksForARating() throws Exception {
        CloudStub stub = TrackerTestSupport.stub();
        NorleRaLaunchActivity tracker = TrackerTestSupport.openTracker(TrackerTestSupport.homeScreen(stub, "feedback.parent"));
        TrackerTestSupport.createProfile(tracker, "Noa", "10-03-2025");
        String profile = TrackerTestSupport.profileId(stub, "feedback.parent", "Noa");
        // Kept so the test can later check that returning from the growth card shows this same
        // dashboard fragment rather than a new one.
        Fragment dashboard = TrackerTestSupport.current(tracker);
        GrowthTrackerActivity activity = TrackerTestSupport.openCard(tracker, R.id.growth_tracker, GrowthTrackerActivity.class);
        TextView baby = activity.findViewById(R.id.baby_name);
        TrackerTestSupport.waitFor(() -> "Noa".contentEquals(baby.getText()));
        activity.findViewById(R.id.tracking_add).performClick();
        TrackerTestSupport.waitFor(() -> current(activity) instanceof GrowthAddEditFragment);
        ((RulerValuePicker) activity.findViewById(R.id.height_ruler_picker)).selectValue(22);
        ((RulerValuePicker) activity.findViewById(R.id.weight_ruler_picker)).selectValue(180);
        activity.findViewById(R.id.growth_save).performClick();
        // The timeline row count confirms the dashboard has redrawn with the new entry before back
        // is pressed.
        TrackerTestSupport.waitFor(() -> growth(stub, profile) != null && current(activity) instanceof GrowthDashBoardFragment
                && ((RecyclerView) activity.findViewById(R.id.tracker_dashboard_recyclerview)).getAdapter().getItemCount() == 1);

        // the growth screen's back arrow: its result reaches the dashboard, which asks for feedback
        // while the tracker syncs the baby profiles again
        int reads = profileReads(stub);
        activity.findViewById(R.id.growth_back).performClick();
        assertTrue(activity.isFinishing());
        // Robolectric does not carry a finishing activity's result to its caller, so the growth
        // screen's result code and intent are handed to the tracker here.
        shadowOf(tracker).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        // One more profile GET than before back marks the resync.
        TrackerTestSupport.waitFor(() -> profileReads(stub) > reads);
        stub.settle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        assertSame(dashboard, TrackerTestSupport.current(tracker));
        TextView question = popup.getContentView().findViewById(R.id.positive_event_app_rating_more_star_desc);
        // The question is rating_feedback_msg_one formatted with the growth tracker's name.
        assertEquals(tracker.getString(R.string.rating_feedback_msg_one, tracker.getString(R.string.growth_tracker_msg)), question.getText().toString());
        Button yes = popup.getContentView().findViewById(R.id.positive_event_app_rating_more_star_ok_sure);
        Button no = popup.getContentView().findViewById(R.id.positive_event_app_rating_more_star_no_thanks);
        assertEquals("Yes", yes.getText().toString());
        // each button's words stand out from its ground, the picked Yes's too
        assertNotEquals(ground(yes), yes.getCurrentTextColor());
        assertNotEquals(ground(no), no.getCurrentTextColor());

        // a finger on Yes: the popup asks for a rating in the store
        HomeScreen.tap(yes);
        // The main looper is idled so the tap's handlers run before the popup is read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(popup.isShowing());
        // The same popup now asks for a rating: the question text is replaced, the title shows and
        // Yes is relabelled with R.string.sure.
        assertEquals(tracker.getString(R.string.take_minute_to_rate), question.getText().toString());
        assertTrue(popup.getContentView().findViewById(R.id.positive_event_app_rating_more_star_title).isShown());
        assertEquals(tracker.getString(R.string.sure), yes.getText().toString());
    }

    /**
     * Every logged request beginning with that method and path counts, whatever follows it.
     */
    private static int profileReads(CloudStub stub) {
        int reads = 0;
        for (String request : stub.log) {
            if (request.startsWith("GET /v1/baby_tracker/profile")) {
                reads++;
            }
        }
        return reads;
    }

    /** The colour a button's ground shows in its present state. */
    private static int ground(Button button) {
        // Takes the background's current drawable, which for a state list is the one for the
        // present state, as a GradientDrawable. Its colour list is resolved for the button's
        // drawable state, with 0 when no state matches.
        return ((GradientDrawable) button.getBackground().getCurrent()).getColor().getColorForState(button.getDrawableState(), 0);
    }
}
