package com.jalbebex.norlera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.gson.JsonObject;
import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.framework.norlera.babyprofile.model.local.BabyProfileData;
import com.jalbebex.framework.norlera.babyprofile.viewmodel.BabyProfileViewModel;
import com.jalbebex.norlera.nappy.NappyTrackerActivity;
import com.jalbebex.norlera.util.NorleRaUtil;
import com.obbetia.carecam.R;
import com.util.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import stubs.cloud.CloudStub;

@RunWith(RobolectricTestRunner.class)
public class NappyScreenTest {

    @Test
    public void quickTrackedNappiesGoToTheServiceAndAPoopyOneNeedsItsDetails() throws Exception {
        CloudStub stub = TrackerTestSupport.server();
        // the nappy tips sheet lists the videos of the feed remote config names
        stub.table("content").put("feeds/nappy.xml", "<feed><entry><title>Nappy changes</title><yt:videoId>def456</yt:videoId></entry></feed>");
        TrackerTestSupport.remoteConfig(stub, "baby_nappy_content_rss", "{\"version\":1.0,\"urls\":[\"Example Videos," + stub.url() + "/content/feeds/nappy.xml\"]}");
        BabyProfileData profile = TrackerTestSupport.await(new BabyProfileViewModel(RuntimeEnvironment.getApplication())
                .insert("api-key-1", new BabyProfileData("01-02-2024", "boy", "Leo", "GB")));
        String profileId = profile.getBabyProfileId().toString();
        CommonUtils.setSettingValue(BaseContext.getBaseContext(), NorleRaUtil.SELECTED_PROFILE, profileId);
        ActivityController<NappyTrackerActivity> controller = Robolectric.buildActivity(NappyTrackerActivity.class).setup();
        NappyTrackerActivity activity = controller.get();
        TrackerTestSupport.waitFor(() -> activity.findViewById(R.id.baby_switch_spinner) != null && ((android.widget.Spinner) activity.findViewById(R.id.baby_switch_spinner)).getAdapter() != null);

        // poopy without texture and colour: only a message, nothing is sent
        activity.findViewById(R.id.poopy_btn).performClick();
        activity.findViewById(R.id.save_btn).performClick();
        TrackerTestSupport.waitFor(() -> nappy(stub, profileId) != null);
        assertEquals(null, nappy(stub, profileId));

        // a wet nappy is saved at once
        activity.findViewById(R.id.cancel_btn).performClick();
        activity.findViewById(R.id.wet_btn).performClick();
        TrackerTestSupport.waitFor(() -> nappy(stub, profileId) != null);
        JsonObject kept = nappy(stub, profileId);
        assertNotNull(kept);
        assertEquals("Pee", kept.get("type").getAsString());
        controller.pause().stop().destroy();
    }

    private static JsonObject nappy(CloudStub stub, String profileId) {
        for (Map.Entry<String, Object> e : stub.table("tracker_nappy").entrySet()) {
            if (e.getKey().startsWith(profileId + "|")) {
                return (JsonObject) e.getValue();
            }
        }
        return null;
    }
}
