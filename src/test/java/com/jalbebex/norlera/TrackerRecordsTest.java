package com.jalbebex.norlera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calrizo.blinkhd.ui.MainActivity;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.google.gson.JsonObject;
import com.jalbebex.norlera.dashboard.NorleRaDashBoardFrag;
import com.jalbebex.norlera.dashboard.NorleRaLaunchActivity;
import com.jalbebex.norlera.pumping.PumpingAddEditFragment;
import com.jalbebex.norlera.pumping.PumpingDashboardFragment;
import com.jalbebex.norlera.pumping.PumpingGraphFragment;
import com.jalbebex.norlera.pumping.PumpingTrackerActivity;
import com.jalbebex.norlera.rulerpicker.RulerValuePicker;
import com.obbetia.carecam.HomeScreen;
import com.obbetia.carecam.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import stubs.cloud.AccountRoutes;
import stubs.cloud.CloudStub;

/**
 * Pumping records saved on their screen go to the AppSync stand-in and are kept there per user,
 * and the user finds the baby and them again after logging out and in (feeding, nappy and growth
 * records are saved on their screens in their own tests).
 */
@RunWith(RobolectricTestRunner.class)
public class TrackerRecordsTest {
    @After
    public void tearDown() {
        TrackerTestSupport.finish();
    }

    @Test
    public void pumpingSavedOnTheScreenIsKeptPerUser() throws Exception {
        CloudStub stub = TrackerTestSupport.stub();
        MainActivity main = TrackerTestSupport.homeScreen(stub, "pumping.parent");
        NorleRaLaunchActivity tracker = TrackerTestSupport.openTracker(main);
        TrackerTestSupport.createProfile(tracker, "Ivy", "01-02-2024");
        ActivityController<PumpingTrackerActivity> screen = TrackerTestSupport.openCardScreen(tracker, R.id.pumping_tracker, PumpingTrackerActivity.class);
        PumpingTrackerActivity activity = screen.get();
        TrackerTestSupport.waitFor(() -> activity.findViewById(R.id.tracking_add) != null);

        openAddScreen(activity);
        save(activity, 2.3, 1.5, "15");
        // kept under the user's id, which the stand-in gave the profile's owner
        String user = ((JsonObject) stub.table("baby_profiles").get(TrackerTestSupport.profileId(stub, "pumping.parent", "Ivy"))).get("user_id").getAsString();
        TrackerTestSupport.waitFor(() -> pumping(stub, user).size() == 1 && current(activity) instanceof PumpingDashboardFragment);
        assertEquals(1, pumping(stub, user).size());
        // totalTime is kept in seconds: 15 minutes × 60 = 900.
        assertEquals(900, pumping(stub, user).get(0).get("totalTime").getAsInt());
        assertTrue(current(activity) instanceof PumpingDashboardFragment);

        // a second session, dated yesterday on the date picker (a session is kept under its minute)
        openAddScreen(activity);
        activity.findViewById(R.id.tracker_date_text).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // Calendar.MONTH is zero-based, as updateDate expects, so it passes unchanged.
        date.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DATE));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TrackerTestSupport.waitFor(() -> !date.isShowing());
        ((RulerValuePicker) activity.findViewById(R.id.pumping_ruler_picker_left)).selectValue(1.0);
        ((RulerValuePicker) activity.findViewById(R.id.pumping_ruler_picker_right)).selectValue(0.5);
        ((EditText) activity.findViewById(R.id.pumping_duration_min_et)).setText("10");
        // the phone turned before Save: the screen is kept, with the amounts and the day picked
        Configuration turned = new Configuration(activity.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        turned.screenWidthDp = turned.screenHeightDp;
        // Reads the original configuration, because turned.screenWidthDp was overwritten on the
        // line before.
        turned.screenHeightDp = activity.getResources().getConfiguration().screenWidthDp;
        screen.configurationChange(turned);
        // The same instance shows the screen took the turn without being rebuilt; the views read
        // below belong to this activity.
        assertSame(activity, screen.get());
        activity.findViewById(R.id.pumping_save).performClick();
        TrackerTestSupport.waitFor(() -> pumping(stub, user).size() == 2 && current(activity) instanceof PumpingDashboardFragment
                && timeline(activity).getAdapter().getItemCount() == 2);
        assertEquals(2, pumping(stub, user).size());
        // 10 minutes × 60 = 600. 1.0f is exact in float, so == is a sound test.
        assertTrue(pumping(stub, user).stream().anyMatch(p -> p.get("leftQuantity").getAsFloat() == 1.0f && p.get("totalTime").getAsInt() == 600));
        // the timeline shows both
        assertEquals(2, timeline(activity).getAdapter().getItemCount());

        // a finger on today's row's edit (once the saved message has gone) opens it; 20 minutes saved replace its 15
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Child 0 is today's session, which the "15 mins" check confirms, so the newest row comes
        // first.
        View todays = timeline(activity).getChildAt(0);
        assertEquals("15 mins", ((TextView) todays.findViewById(R.id.duration_text)).getText().toString());
        // the amounts as picked on the ruler, in their unit
        assertEquals("Left 2.3 oz  Right 1.5 oz", ((TextView) todays.findViewById(R.id.side_text)).getText().toString());
        TrackerTestSupport.tap(todays.findViewById(R.id.edit_img));
        TrackerTestSupport.waitFor(() -> current(activity) instanceof PumpingAddEditFragment);
        // The message names the fragment found when the check fails.
        assertTrue(String.valueOf(current(activity)), current(activity) instanceof PumpingAddEditFragment);
        EditText minutes = activity.findViewById(R.id.pumping_duration_min_et);
        assertEquals("15", minutes.getText().toString());
        minutes.setText("20");
        TrackerTestSupport.tap(activity.findViewById(R.id.pumping_save));
        TrackerTestSupport.waitFor(() -> current(activity) instanceof PumpingDashboardFragment && timeline(activity).getAdapter().getItemCount() == 2
                && pumping(stub, user).stream().anyMatch(p -> p.get("totalTime").getAsInt() == 1200));
        assertEquals(2, pumping(stub, user).size());
        // The left amount of 2.3 shows it is the first session, now 20 × 60 = 1200 seconds, that
        // was edited; no third row was added.
        assertTrue(pumping(stub, user).stream().anyMatch(p -> p.get("totalTime").getAsInt() == 1200 && p.get("leftQuantity").getAsFloat() == 2.3f));
        assertTrue(current(activity) instanceof PumpingDashboardFragment);

        // the dashboard's graph control opens the graph: one session yesterday, one today
        // (once the saved message has gone), the tips sheet left peeking below the dashboard
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TrackerTestSupport.tap(activity.findViewById(R.id.tracker_view_pattern));
        TrackerTestSupport.waitFor(() -> current(activity) instanceof PumpingGraphFragment);
        assertTrue(String.valueOf(current(activity)), current(activity) instanceof PumpingGraphFragment);
        BarChart chart = activity.findViewById(R.id.pumping_track_bar_chart);
        TrackerTestSupport.waitFor(() -> sessions(chart) == 2);
        assertEquals(2, sessions(chart));
        // the user leaves the app a while and comes back: the graph loads again, with the same totals
        screen.pause().stop();
        // a few seconds away (the graph draws at most once in three seconds)
        Thread.sleep(4000);
        BarData before = chart.getData();
        screen.restart().start().resume();
        // Compared by identity: only a new BarData object shows the graph loaded again rather than
        // keeping its old data.
        TrackerTestSupport.waitFor(() -> chart.getData() != before);
        assertNotSame(before, chart.getData());
        assertEquals(2, sessions(chart));

        // logged out and in again, the user finds the baby and both sessions
        HomeScreen.logOut(main);
        // "Secret123" is the password homeScreen gave the user.
        NorleRaLaunchActivity again = TrackerTestSupport.openTracker(HomeScreen.logIn("pumping.parent", "Secret123"));
        TrackerTestSupport.waitFor(() -> TrackerTestSupport.current(again) instanceof NorleRaDashBoardFrag);
        assertTrue(String.valueOf(TrackerTestSupport.current(again)), TrackerTestSupport.current(again) instanceof NorleRaDashBoardFrag);
        PumpingTrackerActivity reopened = TrackerTestSupport.openCard(again, R.id.pumping_tracker, PumpingTrackerActivity.class);
        // The list is absent until the dashboard fragment has drawn, hence the null check first.
        TrackerTestSupport.waitFor(() -> timeline(reopened) != null && timeline(reopened).getAdapter().getItemCount() == 2);
        assertEquals(2, timeline(reopened).getAdapter().getItemCount());
    }

    /** The sessions the graph's bars count, over the week shown. */
    private static int sessions(BarChart chart) {
        int count = 0;
        if (chart.getData() != null) {
            for (int i = 0; i < chart.getData().getDataSetByIndex(0).getEntryCount(); i++) {
                count += (int) chart.getData().getDataSetByIndex(0).getEntryForIndex(i).getY();
            }
        }
        return count;
    }

    /** The dashboard's "+". */
    private static void openAddScreen(PumpingTrackerActivity activity) {
        activity.findViewById(R.id.tracking_add).performClick();
        TrackerTestSupport.waitFor(() -> activity.findViewById(R.id.pumping_ruler_picker_left) != null);
    }

    /** Both sides' quantities and the minutes on the add screen, then "Save". */
    private static void save(PumpingTrackerActivity activity, double left, double right, String minutes) {
        ((RulerValuePicker) activity.findViewById(R.id.pumping_ruler_picker_left)).selectValue(left);
        ((RulerValuePicker) activity.findViewById(R.id.pumping_ruler_picker_right)).selectValue(right);
        ((EditText) activity.findViewById(R.id.pumping_duration_min_et)).setText(minutes);
        activity.findViewById(R.id.pumping_save).performClick();
    }

    private static RecyclerView timeline(PumpingTrackerActivity activity) {
        return activity.findViewById(R.id.tracker_dashboard_recyclerview);
    }

    private static Fragment current(PumpingTrackerActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.pumping_content);
    }

    /**
     * Pumping rows are keyed "<user id>|..."; the "|" keeps an id like "ab" from also taking the
     * rows of "abc".
     */
    private static List<JsonObject> pumping(CloudStub stub, String user) {
        List<JsonObject> kept = new ArrayList<>();
        for (Map.Entry<String, Object> e : stub.table("tracker_pumping").entrySet()) {
            if (e.getKey().startsWith(user + "|")) {
                kept.add((JsonObject) e.getValue());
            }
        }
        return kept;
    }

    @Test
    public void pumpingRefusedForALaterTimeTakesTheRulerMovedAfter() throws Exception {
        CloudStub stub = TrackerTestSupport.stub();
        NorleRaLaunchActivity tracker = TrackerTestSupport.openTracker(TrackerTestSupport.homeScreen(stub, "pumping.later"));
        TrackerTestSupport.createProfile(tracker, "Una", "01-02-2024");
        PumpingTrackerActivity activity = TrackerTestSupport.openCard(tracker, R.id.pumping_tracker, PumpingTrackerActivity.class);
        TrackerTestSupport.waitFor(() -> activity.findViewById(R.id.tracking_add) != null);

        // a session at 23:59 today, later than now, with 2.5 oz dragged on the left ruler: refused
        TrackerTestSupport.tap(activity.findViewById(R.id.tracking_add));
        TrackerTestSupport.waitFor(() -> current(activity) instanceof PumpingAddEditFragment);
        TrackerTestSupport.drag(activity.findViewById(R.id.pumping_ruler_picker_left));
        TrackerTestSupport.pickTime(activity, 23, 59);
        TrackerTestSupport.tap(activity.findViewById(R.id.pumping_save));
        TrackerTestSupport.waitFor(() -> TrackerTestSupport.shows(activity, R.string.norlera_time_validation));
        assertTrue(TrackerTestSupport.shows(activity, R.string.norlera_time_validation));
        assertTrue(current(activity) instanceof PumpingAddEditFragment);
        // at 00:00 the finger moves the ruler 2.5 oz more: 5 oz shown and saved
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The ruler keeps the refused 2.5 oz. Moving the time first, then dragging again, gives
        // 2.5 + 2.5 = 5.0.
        TrackerTestSupport.pickTime(activity, 0, 0);
        TrackerTestSupport.drag(activity.findViewById(R.id.pumping_ruler_picker_left));
        assertEquals("5.0 oz", ((TextView) activity.findViewById(R.id.pumping_quantity_left_text)).getText().toString());
        TrackerTestSupport.tap(activity.findViewById(R.id.pumping_save));
        // Taken from the account, since this test has no need for the profile's owner.
        String user = (String) AccountRoutes.findUser(stub, "pumping.later").get("uuid");
        TrackerTestSupport.waitFor(() -> pumping(stub, user).size() == 1 && current(activity) instanceof PumpingDashboardFragment);
        assertEquals(1, pumping(stub, user).size());
        // The stored amount comes back as a double, hence the tolerance.
        assertEquals(5.0, pumping(stub, user).get(0).get("leftQuantity").getAsDouble(), 0.001);
    }
}
