package com.jalbebex.norlera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.jalbebex.norlera.dashboard.NorleRaLaunchActivity;
import com.jalbebex.norlera.pumping.PumpingDashboardFragment;
import com.jalbebex.norlera.pumping.PumpingTrackerActivity;
import com.jalbebex.norlera.rulerpicker.RulerValuePicker;
import com.obbetia.carecam.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubs.cloud.CloudStub;

/**
 * A pumping record saved on its screen goes to the AppSync stand-in and is kept there per user
 * (feeding, nappy and growth records are saved on their screens in their own tests).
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
        NorleRaLaunchActivity tracker = TrackerTestSupport.openTracker(TrackerTestSupport.homeScreen(stub, "pumping.parent"));
        TrackerTestSupport.createProfile(tracker, "Ivy", "01-02-2024");
        PumpingTrackerActivity activity = TrackerTestSupport.openCard(tracker, R.id.pumping_tracker, PumpingTrackerActivity.class);
        TrackerTestSupport.waitFor(() -> activity.findViewById(R.id.tracking_add) != null);

        activity.findViewById(R.id.tracking_add).performClick();
        TrackerTestSupport.waitFor(() -> activity.findViewById(R.id.pumping_ruler_picker_left) != null);
        ((RulerValuePicker) activity.findViewById(R.id.pumping_ruler_picker_left)).selectValue(2.0);
        ((RulerValuePicker) activity.findViewById(R.id.pumping_ruler_picker_right)).selectValue(1.5);
        ((EditText) activity.findViewById(R.id.pumping_duration_min_et)).setText("15");
        activity.findViewById(R.id.pumping_save).performClick();

        // kept under the user's id, which the stand-in gave the profile's owner
        String user = ((JsonObject) stub.table("baby_profiles").get(TrackerTestSupport.profileId(stub, "Ivy"))).get("user_id").getAsString();
        TrackerTestSupport.waitFor(() -> pumping(stub, user) != null && current(activity) instanceof PumpingDashboardFragment);
        JsonObject kept = pumping(stub, user);
        assertNotNull(kept);
        assertEquals(900, kept.get("totalTime").getAsInt());
        assertTrue(current(activity) instanceof PumpingDashboardFragment);
    }

    private static Fragment current(PumpingTrackerActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.pumping_content);
    }

    private static JsonObject pumping(CloudStub stub, String user) {
        for (Map.Entry<String, Object> e : stub.table("tracker_pumping").entrySet()) {
            if (e.getKey().startsWith(user + "|")) {
                return (JsonObject) e.getValue();
            }
        }
        return null;
    }
}
