package com.jalbebex.norlera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.jalbebex.norlera.dashboard.NorleRaLaunchActivity;
import com.jalbebex.norlera.feeding.FeedingAddEditFragment;
import com.jalbebex.norlera.feeding.FeedingDashboardFragment;
import com.jalbebex.norlera.feeding.FeedingTrackerActivity;
import com.obbetia.carecam.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubs.cloud.CloudStub;

@RunWith(RobolectricTestRunner.class)
public class FeedingScreenTest {
    @After
    public void tearDown() {
        TrackerTestSupport.finish();
    }

    @Test
    public void bottleFeedAddedOnTheScreenIsKeptByTheService() throws Exception {
        CloudStub stub = TrackerTestSupport.stub();
        NorleRaLaunchActivity tracker = TrackerTestSupport.openTracker(TrackerTestSupport.homeScreen(stub, "feeding.parent"));
        TrackerTestSupport.createProfile(tracker, "Ada", "01-02-2024");
        String profile = TrackerTestSupport.profileId(stub, "Ada");
        // the dashboard's feeding card: shown, tappable, with its name and what to do
        View card = tracker.findViewById(R.id.feeding_tracker);
        assertTrue(card.isShown() && card.isClickable());
        assertEquals("Feeding tracker", ((TextView) tracker.findViewById(R.id.feeding_label)).getText().toString());
        TextView summary = tracker.findViewById(R.id.feeding_last_data);
        TrackerTestSupport.waitFor(() -> "Tap to track".contentEquals(summary.getText()));
        assertEquals("Tap to track", summary.getText().toString());
        // the dashboard's feeding card opens the tracker, its tips sheet listing remote config's feeds
        FeedingTrackerActivity activity = TrackerTestSupport.openCard(tracker, R.id.feeding_tracker, FeedingTrackerActivity.class);
        TrackerTestSupport.waitFor(() -> current(activity) instanceof FeedingDashboardFragment);

        activity.findViewById(R.id.feeding_add).performClick();
        TrackerTestSupport.waitFor(() -> current(activity) instanceof FeedingAddEditFragment);
        ((RadioButton) activity.findViewById(R.id.feeding_type_bottle)).setChecked(true);

        // a bottle feed without a quantity is refused
        activity.findViewById(R.id.feeding_save).performClick();
        TrackerTestSupport.waitFor(() -> TrackerTestSupport.shows(activity, R.string.validation_quantity));
        assertTrue(TrackerTestSupport.shows(activity, R.string.validation_quantity));
        assertFalse(hasFeeding(stub, profile));
        assertTrue(current(activity) instanceof FeedingAddEditFragment);

        ((EditText) activity.findViewById(R.id.feeding_quantity)).setText("3.5");
        ((EditText) activity.findViewById(R.id.tracker_notes)).setText("after nap");
        activity.findViewById(R.id.feeding_save).performClick();
        TrackerTestSupport.waitFor(() -> hasFeeding(stub, profile) && current(activity) instanceof FeedingDashboardFragment);
        assertTrue(hasFeeding(stub, profile));
        JsonObject kept = feeding(stub, profile);
        assertEquals("Bottle", kept.get("type").getAsString());
        assertEquals("after nap", kept.get("notes").getAsString());
        assertTrue(current(activity) instanceof FeedingDashboardFragment);
    }

    private static boolean hasFeeding(CloudStub stub, String profile) {
        return feeding(stub, profile) != null;
    }

    private static JsonObject feeding(CloudStub stub, String profile) {
        for (Map.Entry<String, Object> e : stub.table("tracker_feeding").entrySet()) {
            if (e.getKey().startsWith(profile + "|")) {
                return (JsonObject) e.getValue();
            }
        }
        return null;
    }

    private static Fragment current(FeedingTrackerActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.feeding_content);
    }
}
