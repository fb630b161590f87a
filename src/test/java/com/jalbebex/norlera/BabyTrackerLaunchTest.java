package com.jalbebex.norlera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.jalbebex.norlera.dashboard.NorleRaDashBoardFrag;
import com.jalbebex.norlera.dashboard.NorleRaLaunchActivity;
import com.jalbebex.norlera.profile.BabyAddProfileLaunchFrag;
import com.jalbebex.norlera.profile.BabyProfileAdditionFrag;
import com.obbetia.carecam.HomeScreen;
import com.obbetia.carecam.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.cloud.AccountRoutes;
import stubs.cloud.CloudStub;

@RunWith(RobolectricTestRunner.class)
public class BabyTrackerLaunchTest {
    @After
    public void tearDown() {
        TrackerTestSupport.finish();
    }

    @Test
    public void firstProfileIsCreatedFromTheLaunchScreenAndTheDashboardShown() throws Exception {
        CloudStub stub = TrackerTestSupport.stub();
        stub.table("baby_profiles").clear();
        AccountRoutes.addUser(stub, "parent", "parent@example.com", "Secret123");
        ActivityController<NorleRaLaunchActivity> controller = HomeScreen.choose(HomeScreen.logIn("parent", "Secret123"),
                R.id.menu_baby_tracker, NorleRaLaunchActivity.class);
        NorleRaLaunchActivity activity = controller.get();

        TrackerTestSupport.waitFor(() -> current(activity) instanceof BabyAddProfileLaunchFrag);
        assertTrue(current(activity) instanceof BabyAddProfileLaunchFrag);
        activity.findViewById(R.id.add_baby_profile).performClick();
        TrackerTestSupport.waitFor(() -> current(activity) instanceof BabyProfileAdditionFrag);

        // a name is required
        ((TextView) activity.findViewById(R.id.profile_dob)).setText("01-02-2024");
        activity.findViewById(R.id.profile_save).performClick();
        TrackerTestSupport.waitFor(() -> TrackerTestSupport.shows(activity, R.string.profile_missing_details));
        assertTrue(TrackerTestSupport.shows(activity, R.string.profile_missing_details));
        assertEquals(0, stub.table("baby_profiles").size());

        ((EditText) activity.findViewById(R.id.profile_name)).setText("Maya");
        activity.findViewById(R.id.profile_save).performClick();
        TrackerTestSupport.waitFor(() -> current(activity) instanceof NorleRaDashBoardFrag);
        assertTrue(current(activity) instanceof NorleRaDashBoardFrag);
        assertEquals(1, stub.table("baby_profiles").size());
        JsonObject kept = (JsonObject) stub.table("baby_profiles").values().iterator().next();
        assertEquals("Maya", kept.get("name").getAsString());
    }

    private static Fragment current(NorleRaLaunchActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.norlera_content);
    }
}
