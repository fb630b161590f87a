package com.jalbebex.norlera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalbebex.norlera.dashboard.NorleRaLaunchActivity;
import com.jalbebex.norlera.nappy.NappyAddEditFragment;
import com.jalbebex.norlera.nappy.NappyDashboardFragment;
import com.jalbebex.norlera.nappy.NappyTrackerActivity;
import com.obbetia.carecam.HomeScreen;
import com.obbetia.carecam.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import stubs.cloud.CloudStub;

/**
 * Drives the nappy screens in Robolectric against CloudStub. Each stored nappy is an entry of the
 * "tracker_nappy" table whose key starts with the profile id and "|", so every check filters on
 * that prefix.
 */
@RunWith(RobolectricTestRunner.class)
public class NappyScreenTest {
    @After
    public void tearDown() {
        TrackerTestSupport.finish();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void nappiesTrackedEditedAndAddedEarlierGoToTheServiceAndAPoopyOneNeedsItsDetails() throws Exception {
        CloudStub stub = TrackerTestSupport.stub();
        NorleRaLaunchActivity tracker = TrackerTestSupport.openTracker(TrackerTestSupport.homeScreen(stub, "nappy.parent"));
        TrackerTestSupport.createProfile(tracker, "Leo", "01-02-2024");
        String profileId = TrackerTestSupport.profileId(stub, "nappy.parent", "Leo");
        // the dashboard's nappy card opens the tracker, its tips sheet listing remote config's feeds
        NappyTrackerActivity activity = TrackerTestSupport.openCard(tracker, R.id.nappy_tracker, NappyTrackerActivity.class);
        TextView baby = activity.findViewById(R.id.baby_name);
        TrackerTestSupport.waitFor(() -> "Leo".contentEquals(baby.getText()));

        // the quick-track panel stays shut until Quick track is tapped
        assertFalse(activity.findViewById(R.id.quick_track_parent_rl).isShown());
        assertFalse(activity.findViewById(R.id.wet_btn).isShown());
        TrackerTestSupport.tap(activity.findViewById(R.id.quick_track_view));
        assertTrue(activity.findViewById(R.id.wet_btn).isShown());

        // poopy without texture and colour: only a message, nothing is sent
        TrackerTestSupport.tap(activity.findViewById(R.id.poopy_btn));
        TrackerTestSupport.tap(activity.findViewById(R.id.save_btn));
        TrackerTestSupport.waitFor(() -> TrackerTestSupport.shows(activity, R.string.nappy_missing_details));
        assertTrue(TrackerTestSupport.shows(activity, R.string.nappy_missing_details));
        // Nothing may be stored for this profile after the rejected save.
        assertEquals(null, nappy(stub, profileId));
        // the message at the bottom goes after a moment
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // a wet nappy is saved at once
        TrackerTestSupport.tap(activity.findViewById(R.id.cancel_btn));
        TrackerTestSupport.tap(activity.findViewById(R.id.wet_btn));
        TrackerTestSupport.waitFor(() -> nappy(stub, profileId) != null);
        JsonObject kept = nappy(stub, profileId);
        assertNotNull(kept);
        assertEquals("Pee", kept.get("type").getAsString());
        // and the timeline shows it
        RecyclerView timeline = activity.findViewById(R.id.tracker_dashboard_recyclerview);
        TrackerTestSupport.waitFor(() -> timeline.getAdapter().getItemCount() > 0);
        assertEquals(1, timeline.getAdapter().getItemCount());

        // a mixed one with its details, in a later second (a nappy is kept under its second)
        int first = kept.get("epochValue").getAsInt();
        // Milliseconds divided by 1000 give whole seconds, so 5999 ms counts as second 5. The loop
        // waits until the clock has passed the first nappy's second, so the mixed one gets a key
        // of its own.
        TrackerTestSupport.waitFor(() -> new Date().getTime() / 1000 > first);
        // and the saved message goes from the screen's foot
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TrackerTestSupport.tap(activity.findViewById(R.id.mixed_btn));
        TrackerTestSupport.tap(activity.findViewById(R.id.poo_seedy_btn));
        TrackerTestSupport.tap(activity.findViewById(R.id.black_btn));
        TrackerTestSupport.tap(activity.findViewById(R.id.mustard_btn));
        // the tapped texture is marked picked, and the screen draws the picked ring (blue) on the last tapped colour alone
        assertTrue(activity.findViewById(R.id.poo_seedy_btn).isSelected());
        assertFalse(activity.findViewById(R.id.poo_loose_btn).isSelected());
        // The bitmap is drawn from the decor view, so its pixel coordinates are the window
        // coordinates that getLocationInWindow gives.
        Bitmap drawn = HomeScreen.drawn(activity.getWindow().getDecorView());
        // Each colour button is scanned along the one row of pixels through its vertical middle.
        // It counts as ringed if any pixel there is exactly the ring's blue. Black was tapped
        // before mustard, so it must have lost the ring.
        for (int colour : new int[]{R.id.black_btn, R.id.green_btn, R.id.red_btn, R.id.mustard_btn}) {
            View button = activity.findViewById(colour);
            int[] at = new int[2];
            button.getLocationInWindow(at);
            boolean ringed = false;
            for (int x = at[0]; x < at[0] + button.getWidth(); x++) {
                ringed |= drawn.getPixel(x, at[1] + button.getHeight() / 2) == Color.parseColor("#1976D2");
            }
            assertEquals(colour == R.id.mustard_btn, ringed);
        }
        TrackerTestSupport.tap(activity.findViewById(R.id.save_btn));
        // Waits on both the stored count and the adapter, since the store and the timeline update
        // separately.
        TrackerTestSupport.waitFor(() -> nappies(stub, profileId) == 2 && timeline.getAdapter().getItemCount() == 2);
        assertEquals(2, nappies(stub, profileId));
        // the timeline shows both, and not the empty-state text
        assertEquals(2, timeline.getAdapter().getItemCount());
        assertFalse(activity.findViewById(R.id.tracker_text_one).isShown());

        // the mixed one's row tapped, its texture changed to chunky with a note, saved with the toolbar's Save
        View mixedRow = null;
        // getChildCount covers only rows attached to the list, not every adapter item. If several
        // rows read "Mixed", the last one wins.
        for (int i = 0; i < timeline.getChildCount(); i++) {
            TextView type = timeline.getChildAt(i).findViewById(R.id.duration_text);
            if ("Mixed".contentEquals(type.getText())) {
                mixedRow = timeline.getChildAt(i);
            }
        }
        assertNotNull(mixedRow);
        // the saved message at the bottom goes after a moment
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TrackerTestSupport.tap(mixedRow.findViewById(R.id.edit_img));
        TrackerTestSupport.waitFor(() -> current(activity) instanceof NappyAddEditFragment);
        assertTrue(current(activity) instanceof NappyAddEditFragment);
        activity.findViewById(R.id.poo_chunky_btn).performClick();
        ((EditText) activity.findViewById(R.id.tracker_notes)).setText("after bath");
        TrackerTestSupport.tap(activity.findViewById(R.id.nappy_save));
        TrackerTestSupport.waitFor(() -> "Chunky".equals(texture(stub, profileId, "Mixed")) && current(activity) instanceof NappyDashboardFragment);
        assertEquals("Chunky", texture(stub, profileId, "Mixed"));
        assertEquals(2, nappies(stub, profileId));
        // its row shows the texture, and its colour as a mustard patch, not as a code
        TrackerTestSupport.waitFor(() -> row(activity, "Chunky") != null);
        View chunky = row(activity, "Chunky");
        TextView look = chunky.findViewById(R.id.side_text);
        assertEquals("Chunky", look.getText().toString());
        View patch = chunky.findViewById(R.id.colour_patch);
        assertTrue(patch.isShown());
        // The cast also requires the patch's background to be a plain ColorDrawable; any other
        // drawable fails the test here.
        assertEquals(Color.parseColor("#BD8428"), ((ColorDrawable) patch.getBackground()).getColor());

        // edited again into a wet one: a new note typed, Poo unticked (the notes hide, keeping it), saved
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TrackerTestSupport.tap(row(activity, "Chunky").findViewById(R.id.edit_img));
        TrackerTestSupport.waitFor(() -> current(activity) instanceof NappyAddEditFragment);
        assertTrue(current(activity) instanceof NappyAddEditFragment);
        EditText notes = activity.findViewById(R.id.tracker_notes);
        TrackerTestSupport.tap(notes);
        // commitText replaces the selected text as typing would, so the earlier note "after bath"
        // is overwritten, not appended to. The 1 puts the cursor after the new text.
        notes.selectAll();
        notes.onCreateInputConnection(new EditorInfo()).commitText("dry by noon", 1);
        TrackerTestSupport.tap(activity.findViewById(R.id.poo_check));
        // Unticking Poo must hide the notes field, yet the typed note must still be saved, as the
        // search by note below shows.
        assertFalse(notes.isShown());
        TrackerTestSupport.tap(activity.findViewById(R.id.nappy_save));
        // texture returns null once no entry of type "Mixed" is left for this profile.
        TrackerTestSupport.waitFor(() -> texture(stub, profileId, "Mixed") == null && current(activity) instanceof NappyDashboardFragment);
        JsonObject wet = null;
        for (Map.Entry<String, Object> e : stub.table("tracker_nappy").entrySet()) {
            JsonObject stored = (JsonObject) e.getValue();
            // String.valueOf gives the element's JSON text, so a string note compares with its
            // quotes. A missing note becomes "null" and does not match.
            if (e.getKey().startsWith(profileId + "|") && String.valueOf(stored.get("notes")).equals("\"dry by noon\"")) {
                wet = stored;
            }
        }
        assertNotNull(wet);
        assertEquals("Pee", wet.get("type").getAsString());
        // its row shows the note and no "null", and no colour patch
        TrackerTestSupport.waitFor(() -> row(activity, "dry by noon") != null);
        View wetRow = row(activity, "dry by noon");
        assertNotNull(wetRow);
        // The timeline must not show the text "null" anywhere, for example in place of a missing
        // texture or colour.
        assertTrue(row(activity, "null") == null);
        assertFalse(wetRow.findViewById(R.id.colour_patch).isShown());

        // a wet one added on the add screen at the day's first minute, earlier than the others
        activity.findViewById(R.id.tracking_add).performClick();
        TrackerTestSupport.waitFor(() -> current(activity) instanceof NappyAddEditFragment);
        activity.findViewById(R.id.pee_check).performClick();
        TrackerTestSupport.pickTime(activity, 0, 0);
        TrackerTestSupport.tap(activity.findViewById(R.id.nappy_save));
        TrackerTestSupport.waitFor(() -> nappies(stub, profileId) == 3 && current(activity) instanceof NappyDashboardFragment);
        assertEquals(3, nappies(stub, profileId));
        // Starts at the largest int so that the first entry always lowers it.
        int earliest = Integer.MAX_VALUE;
        for (Map.Entry<String, Object> e : stub.table("tracker_nappy").entrySet()) {
            if (e.getKey().startsWith(profileId + "|")) {
                earliest = Math.min(earliest, ((JsonObject) e.getValue()).get("epochValue").getAsInt());
            }
        }
        // The added nappy at the day's first minute must be older in epoch seconds than the first
        // one tracked.
        assertTrue(earliest < first);
        // the timeline, built again on the return, shows all three
        RecyclerView shown = activity.findViewById(R.id.tracker_dashboard_recyclerview);
        TrackerTestSupport.waitFor(() -> shown.getAdapter().getItemCount() == 3);
        assertEquals(3, shown.getAdapter().getItemCount());

        // the wet one's time moved to that first minute, which the added one holds: it cannot be
        // saved there, and the wet one is kept as it was
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TrackerTestSupport.tap(row(activity, "dry by noon").findViewById(R.id.edit_img));
        TrackerTestSupport.waitFor(() -> current(activity) instanceof NappyAddEditFragment);
        TrackerTestSupport.pickTime(activity, 0, 0);
        TrackerTestSupport.tap(activity.findViewById(R.id.nappy_save));
        TrackerTestSupport.waitFor(() -> TrackerTestSupport.shows(activity, R.string.nappy_add_error));
        assertTrue(TrackerTestSupport.shows(activity, R.string.nappy_add_error));
        stub.settle();
        // The rejected move adds no entry and does not drop the wet one's note.
        assertEquals(3, nappies(stub, profileId));
        assertTrue(stub.table("tracker_nappy").entrySet().stream().anyMatch(e -> e.getKey().startsWith(profileId + "|")
                && String.valueOf(((JsonObject) e.getValue()).get("notes")).equals("\"dry by noon\"")));
    }

    /** The timeline's row that shows the text, or null. */
    private static View row(NappyTrackerActivity activity, String text) {
        // Only rows attached to the list are searched, so an item scrolled out of view gives null.
        RecyclerView timeline = activity.findViewById(R.id.tracker_dashboard_recyclerview);
        for (int i = 0; i < timeline.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            // Matching is by contained text and ignores case, so a row is found by any part of its
            // text.
            timeline.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return timeline.getChildAt(i);
            }
        }
        return null;
    }

    /** The texture the stand-in keeps for the baby's nappy of that type. */
    private static String texture(CloudStub stub, String profileId, String type) {
        // Returns the first match in the table's iteration order. If a matching entry has no
        // "texture", the call on its missing element fails instead of returning null.
        for (Map.Entry<String, Object> e : stub.table("tracker_nappy").entrySet()) {
            JsonObject nappy = (JsonObject) e.getValue();
            if (e.getKey().startsWith(profileId + "|") && type.equals(nappy.get("type").getAsString())) {
                return nappy.get("texture").getAsString();
            }
        }
        return null;
    }

    private static Fragment current(NappyTrackerActivity activity) {
        // The fragment shown in the tracker's content container, either the dashboard or the
        // add/edit form.
        return activity.getSupportFragmentManager().findFragmentById(R.id.nappy_content);
    }

    private static int nappies(CloudStub stub, String profileId) {
        int count = 0;
        for (String key : stub.table("tracker_nappy").keySet()) {
            // The "|" keeps one profile from counting another's entries. Profile "12" must not
            // match key "123|…".
            if (key.startsWith(profileId + "|")) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns whichever of the profile's entries comes first, so this is meaningful only while the
     * profile has at most one.
     */
    private static JsonObject nappy(CloudStub stub, String profileId) {
        for (Map.Entry<String, Object> e : stub.table("tracker_nappy").entrySet()) {
            if (e.getKey().startsWith(profileId + "|")) {
                return (JsonObject) e.getValue();
            }
        }
        return null;
    }
}
