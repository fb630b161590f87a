package com.jalbebex.norlera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.ContentSharedPrefHelper;
import com.garvinix.FeedsActivity;
import com.obbetia.carecam.HomeScreen;
import com.obbetia.carecam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.cloud.AccountRoutes;
import stubs.cloud.CloudStub;

@RunWith(RobolectricTestRunner.class)
public class ParentingContentTest {
    private static final String RSS = "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Example Parenting</title>"
            + "<item><title>Sleep routines that work</title><link>https://articles.example.invalid/sleep</link>"
            + "<description>How to settle a baby</description></item>"
            + "<item><title>First foods</title><link>https://articles.example.invalid/food</link>"
            + "<description>Starting solids</description></item>"
            + "</channel></rss>";

    @Test
    public void articlesOfTheConfiguredFeedAreListed() throws Exception {
        CloudStub stub = TrackerTestSupport.server();
        String feedUrl = stub.url() + "/content/feeds/parenting.rss";
        stub.table("content").put("feeds/parenting.rss", RSS);
        TrackerTestSupport.remoteConfig(stub, "baby_development_content_rss", "{\"version\":1.0,\"urls\":[\"Example Parenting," + feedUrl + "\"]}");

        AccountRoutes.addUser(stub, "parent", "parent@example.com", "Secret123");
        ActivityController<FeedsActivity> controller = HomeScreen.choose(HomeScreen.logIn("parent", "Secret123"),
                R.id.menu_parenting, FeedsActivity.class);
        FeedsActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.list);
        assertNotNull(list);
        TrackerTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(RSS, ContentSharedPrefHelper.getInstance().getString(feedUrl, null));

        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView firstTitle = list.getChildAt(0).findViewById(com.jalbebex.R.id.title);
        assertTrue(firstTitle.getText().toString().contains("Sleep routines that work"));
        controller.pause().stop().destroy();
    }
}
