package com.jalbebex.norlera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.jalbebex.framework.norlera.PumpingTracker.PumpingData;
import com.jalbebex.framework.norlera.PumpingTracker.PumpingViewModel;
import com.jalbebex.framework.norlera.TrackerUtil;
import com.jalbebex.framework.norlera.feedingtracker.FeedingData;
import com.jalbebex.framework.norlera.feedingtracker.FeedingViewModel;
import com.jalbebex.framework.norlera.nappytracker.NappyData;
import com.jalbebex.framework.norlera.nappytracker.NappyViewModel;
import com.jalbebex.framework.norlera.sleeptracker.SleepData;
import com.jalbebex.framework.norlera.sleeptracker.SleepViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubs.cloud.CloudStub;

/**
 * Each tracker's record goes through its ViewModel to the AppSync stand-in, is kept there per
 * profile (per user for pumping) and is read back through the same ViewModel.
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
    public void pumpingIsKeptPerUserAndReadBack() throws Exception {
        CloudStub stub = TrackerTestSupport.stub();
        PumpingViewModel viewModel = new PumpingViewModel(RuntimeEnvironment.getApplication());
        String user = "user-42";

        assertTrue(TrackerTestSupport.await(viewModel.addPumpingItem(new PumpingData(1700003000, user, 900, 60.0, 45.0, null))));
        TrackerTestSupport.waitFor(() -> stub.table("tracker_pumping").containsKey(user + "|1700003000"));
        assertTrue(stub.table("tracker_pumping").containsKey(user + "|1700003000"));

        PumpingData read = TrackerTestSupport.await(viewModel.getPumpingData(user, 1700003000, TrackerUtil.ResponseType.NETWORK_ONLY));
        assertNotNull(read);
        assertEquals(105.0, read.getTotalQuantity(), 0.01);
        assertEquals(900, read.getTotalTime());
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
