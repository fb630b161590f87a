package com.jalbebex.norlera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.jalbebex.framework.norlera.TrackerUtil;
import com.jalbebex.framework.norlera.feedingtracker.FeedingData;
import com.jalbebex.framework.norlera.feedingtracker.FeedingViewModel;
import com.jalbebex.framework.norlera.nappytracker.NappyData;
import com.jalbebex.framework.norlera.nappytracker.NappyViewModel;
import com.jalbebex.framework.norlera.sleeptracker.SleepData;
import com.jalbebex.framework.norlera.sleeptracker.SleepViewModel;
import com.jalbebex.norlera.dashboard.NorleRaLaunchActivity;
import com.jalbebex.norlera.pumping.PumpingDashboardFragment;
import com.jalbebex.norlera.pumping.PumpingTrackerActivity;
import com.jalbebex.norlera.rulerpicker.RulerValuePicker;
import com.obbetia.carecam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import stubs.cloud.CloudStub;

/**
 * Each tracker's record goes to the AppSync stand-in and is kept there per profile (per user for
 * pumping): pumping from its screen, the others through their ViewModel, read back the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackerRecordsTest {
    private static final String PROFILE = "0b6f9f36-1c4e-4b52-8d0e-2f5a6c7d8e01";

    @Test
    public void feedingIsKeptAndReadBack() throws Exception {
        CloudStub stub = TrackerTestSupport.stub();
        FeedingViewModel viewModel = new FeedingViewModel(RuntimeEnvironment.getApplication());
        FeedingData feeding = new FeedingData(1700001000, PROFILE, "Bottle", "FormulaMilk", 4.5f, 600, 0, 0, null, "evening");

        assertTrue(TrackerTestSupport.await(viewModel.addFeedingItem(feeding)));
        TrackerTestSupport.waitFor(() -> stub.table("tracker_feeding").containsKey(PROFILE + "|1700001000"));
        JsonObject kept = (JsonObject) stub.table("tracker_feeding").get(PROFILE + "|1700001000");
        assertEquals("Bottle", kept.get("type").getAsString());

        FeedingData read = TrackerTestSupport.await(viewModel.getFeedingData(PROFILE, 1700001000, TrackerUtil.ResponseType.NETWORK_ONLY));
        assertNotNull(read);
        assertEquals(4.5f, read.getQuantity(), 0.01f);
        assertEquals("evening", read.getNotes());
    }

    @Test
    public void nappyIsKeptAndReadBack() throws Exception {
        CloudStub stub = TrackerTestSupport.stub();
        NappyViewModel viewModel = new NappyViewModel(RuntimeEnvironment.getApplication());

        assertTrue(TrackerTestSupport.await(viewModel.addNappyData(new NappyData(PROFILE, 1700002000, "Poopy", "Seedy", "Mustard", null))));
        TrackerTestSupport.waitFor(() -> stub.table("tracker_nappy").containsKey(PROFILE + "|1700002000"));
        assertTrue(stub.table("tracker_nappy").containsKey(PROFILE + "|1700002000"));

        NappyData read = TrackerTestSupport.await(viewModel.getNappyData(PROFILE, 1700002000, TrackerUtil.ResponseType.NETWORK_ONLY));
        assertNotNull(read);
        assertEquals("Seedy", read.getTexture());
        assertEquals("Mustard", read.getColour());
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

    @Test
    public void sleepIsKeptAndListedByDate() throws Exception {
        CloudStub stub = TrackerTestSupport.stub();
        SleepViewModel viewModel = new SleepViewModel(RuntimeEnvironment.getApplication());

        assertTrue(TrackerTestSupport.await(viewModel.addSleepItem(new SleepData(PROFILE, 20231114, "[1,2,3]"))));
        TrackerTestSupport.waitFor(() -> stub.table("tracker_sleep").containsKey(PROFILE + "|20231114"));
        assertTrue(stub.table("tracker_sleep").containsKey(PROFILE + "|20231114"));

        List<SleepData> read = TrackerTestSupport.await(viewModel.getSleepDataForProfileByDate(PROFILE, true, 10, 20231101, 20231130, null, TrackerUtil.ResponseType.NETWORK_ONLY));
        assertNotNull(read);
        assertEquals(1, read.size());
    }

    @Test
    public void aSecondRecordAtTheSameTimeIsRefusedByTheService() throws Exception {
        CloudStub stub = TrackerTestSupport.stub();
        NappyViewModel viewModel = new NappyViewModel(RuntimeEnvironment.getApplication());
        TrackerTestSupport.await(viewModel.addNappyData(new NappyData(PROFILE, 1700004000, "Wet")));
        TrackerTestSupport.waitFor(() -> stub.table("tracker_nappy").containsKey(PROFILE + "|1700004000"));
        TrackerTestSupport.await(viewModel.addNappyData(new NappyData(PROFILE, 1700004000, "Poopy")));
        NappyData kept = TrackerTestSupport.await(viewModel.getNappyData(PROFILE, 1700004000, TrackerUtil.ResponseType.NETWORK_ONLY));
        assertEquals("Wet", kept.getType());
        assertFalse(TrackerTestSupport.await(viewModel.deleteNappyData(PROFILE, 1700009999)));
    }
}
