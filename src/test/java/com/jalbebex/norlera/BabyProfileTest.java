package com.jalbebex.norlera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;
import com.jalbebex.framework.norlera.babyprofile.model.local.BabyProfileData;
import com.jalbebex.framework.norlera.babyprofile.viewmodel.BabyProfileViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.cloud.CloudStub;

@RunWith(RobolectricTestRunner.class)
public class BabyProfileTest {

    @Test
    public void profileIsCreatedOnTheServerAndKept() throws Exception {
        CloudStub stub = TrackerTestSupport.stub();
        BabyProfileViewModel viewModel = new BabyProfileViewModel(RuntimeEnvironment.getApplication());

        BabyProfileData created = TrackerTestSupport.await(viewModel.insert("api-key-1", new BabyProfileData("01-02-2024", "girl", "Maya", "GB")));
        assertNotNull(created);
        assertNotNull(created.getBabyProfileId());
        JsonObject kept = (JsonObject) stub.table("baby_profiles").get(created.getBabyProfileId().toString());
        assertNotNull(kept);
        assertEquals("Maya", kept.get("name").getAsString());
    }

    @Test
    public void aProfileWithoutANameIsRefused() throws Exception {
        CloudStub stub = TrackerTestSupport.stub();
        BabyProfileViewModel viewModel = new BabyProfileViewModel(RuntimeEnvironment.getApplication());
        int before = stub.table("baby_profiles").size();
        assertNull(TrackerTestSupport.await(viewModel.insert("api-key-1", new BabyProfileData("01-02-2024", "boy", "", "GB"))));
        assertEquals(before, stub.table("baby_profiles").size());
    }
}
