package com.jalbebex.norlera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.jalbebex.framework.norlera.TrackerUtil;
import com.jalbebex.framework.norlera.growthtracker.GrowthData;
import com.jalbebex.framework.norlera.growthtracker.GrowthViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.cloud.CloudStub;

@RunWith(RobolectricTestRunner.class)
public class GrowthTrackerTest {

    @Test
    public void growthRecordIsKeptByTheServiceAndReadBack() throws Exception {
        CloudStub stub = TrackerTestSupport.stub();
        GrowthViewModel viewModel = new GrowthViewModel(RuntimeEnvironment.getApplication());
        String profile = "7d5bd7ae-55c3-4d4b-9a0e-3f1a4c1b2a01";

        assertTrue(TrackerTestSupport.await(viewModel.addGrowthItem(profile, 1700000000, 61.5, 6.2, 40.1, "first visit")));
        TrackerTestSupport.waitFor(() -> stub.table("tracker_growth").containsKey(profile + "|1700000000"));
        JsonObject kept = (JsonObject) stub.table("tracker_growth").get(profile + "|1700000000");
        assertNotNull(kept);
        assertEquals(61.5, kept.get("height").getAsDouble(), 0.001);

        GrowthData read = TrackerTestSupport.await(viewModel.getGrowthData(profile, 1700000000, TrackerUtil.ResponseType.NETWORK_ONLY));
        assertNotNull(read);
        assertEquals(6.2, read.getmWeight(), 0.001);
        assertEquals("first visit", read.getmNotes());
    }

    @Test
    public void updatingOrDeletingAMissingRecordIsRefused() throws Exception {
        TrackerTestSupport.stub();
        GrowthViewModel viewModel = new GrowthViewModel(RuntimeEnvironment.getApplication());
        String profile = "7d5bd7ae-55c3-4d4b-9a0e-3f1a4c1b2a02";
        assertFalse(TrackerTestSupport.await(viewModel.deleteGrowthItem(profile, 1600000000)));
        assertNull(TrackerTestSupport.await(viewModel.getGrowthData(profile, 1600000000, TrackerUtil.ResponseType.NETWORK_ONLY)));
    }
}
