package com.jalbebex.norlera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.norlera.feeding.FeedingAddEditFragment;
import com.jalbebex.norlera.feeding.FeedingDashboardFragment;
import com.jalbebex.norlera.feeding.FeedingTrackerActivity;
import com.jalbebex.norlera.util.NorleRaUtil;
import com.obbetia.carecam.R;
import com.util.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import stubs.cloud.CloudStub;

@RunWith(RobolectricTestRunner.class)
public class FeedingScreenTest {
    private static final String PROFILE = "9a1e2b3c-4d5e-4f60-8a7b-1c2d3e4f5a06";

    @Test
    public void bottleFeedAddedOnTheScreenIsKeptByTheService() throws Exception {
        CloudStub stub = TrackerTestSupport.server();
        CommonUtils.setSettingValue(BaseContext.getBaseContext(), NorleRaUtil.SELECTED_PROFILE, PROFILE);
        // the feeding tips sheet lists the videos of the feed remote config names
        stub.table("content").put("feeds/feeding.xml", "<feed><entry><title>Burping tips</title><yt:videoId>abc123</yt:videoId>"
                + "<author><name>Example Videos</name></author></entry></feed>");
        TrackerTestSupport.remoteConfig(stub, "baby_feeding_content_rss", "{\"version\":1.0,\"urls\":[\"Example Videos," + stub.url() + "/content/feeds/feeding.xml\"]}");
        ActivityController<FeedingTrackerActivity> controller = Robolectric.buildActivity(FeedingTrackerActivity.class).setup();
        FeedingTrackerActivity activity = controller.get();
        TrackerTestSupport.waitFor(() -> current(activity) instanceof FeedingDashboardFragment);

        activity.findViewById(R.id.feeding_add).performClick();
        TrackerTestSupport.waitFor(() -> current(activity) instanceof FeedingAddEditFragment);
        ((RadioButton) activity.findViewById(R.id.feeding_type_bottle)).setChecked(true);

        // a bottle feed without a quantity is refused
        activity.findViewById(R.id.feeding_save).performClick();
        TrackerTestSupport.waitFor(() -> hasFeeding(stub));
        assertFalse(hasFeeding(stub));
        assertTrue(current(activity) instanceof FeedingAddEditFragment);

        ((EditText) activity.findViewById(R.id.feeding_quantity)).setText("3.5");
        ((EditText) activity.findViewById(R.id.tracker_notes)).setText("after nap");
        activity.findViewById(R.id.feeding_save).performClick();
        TrackerTestSupport.waitFor(() -> hasFeeding(stub) && current(activity) instanceof FeedingDashboardFragment);
        assertTrue(hasFeeding(stub));
        JsonObject kept = feeding(stub);
        assertEquals("Bottle", kept.get("type").getAsString());
        assertEquals("after nap", kept.get("notes").getAsString());
        assertTrue(current(activity) instanceof FeedingDashboardFragment);
        controller.pause().stop().destroy();
    }

    private static boolean hasFeeding(CloudStub stub) {
        return feeding(stub) != null;
    }

    private static JsonObject feeding(CloudStub stub) {
        for (Map.Entry<String, Object> e : stub.table("tracker_feeding").entrySet()) {
            if (e.getKey().startsWith(PROFILE + "|")) {
                return (JsonObject) e.getValue();
            }
        }
        return null;
    }

    private static Fragment current(FeedingTrackerActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.feeding_content);
    }
}
