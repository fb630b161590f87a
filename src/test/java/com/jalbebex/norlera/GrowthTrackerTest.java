package com.jalbebex.norlera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalbebex.norlera.dashboard.NorleRaLaunchActivity;
import com.jalbebex.norlera.growth.GrowthAddEditFragment;
import com.jalbebex.norlera.growth.GrowthDashBoardFragment;
import com.jalbebex.norlera.growth.GrowthTrackerActivity;
import com.jalbebex.norlera.rulerpicker.RulerValuePicker;
import com.obbetia.carecam.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubs.cloud.CloudStub;

@RunWith(RobolectricTestRunner.class)
public class GrowthTrackerTest {
    @After
    public void tearDown() {
        TrackerTestSupport.finish();
    }

    @Test
    public void growthEntrySavedOnTheScreenIsKeptByTheServiceAndShownOnTheTimeline() throws Exception {
        CloudStub stub = TrackerTestSupport.stub();
        NorleRaLaunchActivity tracker = TrackerTestSupport.openTracker(TrackerTestSupport.homeScreen(stub, "growth.parent"));
        TrackerTestSupport.createProfile(tracker, "Mia", "01-02-2025");
        String profile = TrackerTestSupport.profileId(stub, "Mia");
        GrowthTrackerActivity activity = TrackerTestSupport.openCard(tracker, R.id.growth_tracker, GrowthTrackerActivity.class);
        TextView baby = activity.findViewById(R.id.baby_name);
        TrackerTestSupport.waitFor(() -> "Mia".contentEquals(baby.getText()));

        activity.findViewById(R.id.tracking_add).performClick();
        TrackerTestSupport.waitFor(() -> current(activity) instanceof GrowthAddEditFragment);
        ((RulerValuePicker) activity.findViewById(R.id.height_ruler_picker)).selectValue(24.5);
        ((RulerValuePicker) activity.findViewById(R.id.weight_ruler_picker)).selectValue(210);
        ((EditText) activity.findViewById(R.id.tracker_notes)).setText("first visit");
        activity.findViewById(R.id.growth_save).performClick();

        TrackerTestSupport.waitFor(() -> growth(stub, profile) != null && current(activity) instanceof GrowthDashBoardFragment);
        JsonObject kept = growth(stub, profile);
        assertNotNull(kept);
        assertEquals(24.5, kept.get("height").getAsDouble(), 0.001);
        assertEquals("first visit", kept.get("notes").getAsString());
        assertTrue(current(activity) instanceof GrowthDashBoardFragment);
        RecyclerView timeline = activity.findViewById(R.id.tracker_dashboard_recyclerview);
        TrackerTestSupport.waitFor(() -> timeline.getAdapter().getItemCount() > 0);
        assertEquals(1, timeline.getAdapter().getItemCount());
    }

    private static JsonObject growth(CloudStub stub, String profile) {
        for (Map.Entry<String, Object> e : stub.table("tracker_growth").entrySet()) {
            if (e.getKey().startsWith(profile + "|")) {
                return (JsonObject) e.getValue();
            }
        }
        return null;
    }

    private static Fragment current(GrowthTrackerActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.growth_content);
    }
}
