/*
 * Drives the parenting feeds screen end to end under Robolectric with native graphics, so layout
 * positions and drawn pixels are real. Most tests put feed documents in the CloudStub's "content"
 * table and point a remote-config key at their URLs. Each test adds a user, logs in through
 * HomeScreen and picks the parenting menu item to reach FeedsActivity. The tests then wait on the
 * RecyclerView, touch it with taps or synthetic MotionEvents, and check what was listed, cached in
 * ContentSharedPrefHelper, queued with JobScheduler or started as the next activity.
 * TrackerTestSupport.finish runs after each test.
 */
package com.jalbebex.norlera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.ContentSharedPrefHelper;
import com.garvinix.FeedsActivity;
import com.garvinix.FeedsJobIntentService;
import com.garvinix.FilterActivity;
import com.garvinix.TrackerContentVideoActivity;
import com.obbetia.carecam.HomeScreen;
import com.obbetia.carecam.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

import cameras.QueuedJobWork;
import stubs.cloud.AccountRoutes;
import stubs.cloud.CloudStub;

/** Parenting drawn as a phone draws it, on Robolectric's default screen, a small phone's (320x470 dp). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ParentingContentTest {
    @After
    public void tearDown() {
        TrackerTestSupport.finish();
    }

    /**
     * An RSS 2.0 channel of three items, each with a title, link and description; the first test
     * expects exactly three rows from it and expects the cache to hold this exact string.
     */
    private static final String RSS = "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Example Parenting</title>"
            + "<item><title>Sleep routines that work</title><link>https://articles.example.invalid/sleep</link>"
            + "<description>How to settle a baby</description></item>"
            + "<item><title>First foods</title><link>https://articles.example.invalid/food</link>"
            + "<description>Starting solids</description></item>"
            + "<item><title>Tummy time</title><link>https://articles.example.invalid/tummy</link>"
            + "<description>A few minutes a day</description></item>"
            + "</channel></rss>";

    @Test
    public void articlesOfTheConfiguredFeedAreListed() throws Exception {
        CloudStub stub = TrackerTestSupport.server();
        // The feed is served by the stub itself: the path after /content/ is the key the next line
        // stores the document under in the "content" table.
        String feedUrl = stub.url() + "/content/feeds/parenting.rss";
        stub.table("content").put("feeds/parenting.rss", RSS);
        // Each entry of urls reads provider name, a comma, then the feed URL; the JSON is escaped
        // by hand, so the quotes around the joined entry must stay balanced.
        TrackerTestSupport.remoteConfig(stub, "baby_development_content_rss", "{\"version\":1.0,\"urls\":[\"Example Parenting," + feedUrl + "\"]}");

        AccountRoutes.addUser(stub, "parent", "parent@example.com", "Secret123");
        ActivityController<FeedsActivity> controller = HomeScreen.choose(HomeScreen.logIn("parent", "Secret123"),
                R.id.menu_parenting, FeedsActivity.class);
        FeedsActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.list);
        assertNotNull(list);
        // Waiting for at least three and then asserting exactly three lets an extra row, such as a
        // loading row, fail the test instead of being waited past.
        TrackerTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3);
        assertEquals(3, list.getAdapter().getItemCount());
        // The fetched document is cached under its own URL as the key and must match the served
        // text character for character.
        assertEquals(RSS, ContentSharedPrefHelper.getInstance().getString(feedUrl, null));

        // as the screen lays it out, the list reaches down to the tab bar and the third article shows whole
        TrackerTestSupport.waitFor(() -> list.getChildCount() == 3);
        // Row views carry their title under com.jalbebex.R.id.title, a different R class from the
        // one used for the screen's own ids.
        TextView firstTitle = list.getChildAt(0).findViewById(com.jalbebex.R.id.title);
        assertTrue(firstTitle.getText().toString().contains("Sleep routines that work"));
        assertTrue(((TextView) list.getChildAt(2).findViewById(com.jalbebex.R.id.title)).getText().toString().contains("Tummy time"));
        // The third row's bottom must lie inside the list's height, so it is drawn whole rather
        // than cut off by the list's edge.
        assertTrue(list.getChildAt(2).getBottom() <= list.getHeight());
        reachesTheTabBar(activity, list);
    }

    /**
     * Compares window coordinates: the list's top y plus its height must equal the bottom
     * navigation's top y, so the list neither stops short of the bar nor runs under it; a list at
     * y=80 with height 300 needs the bar at y=380.
     */
    private static void reachesTheTabBar(FeedsActivity activity, View list) {
        int[] listAt = new int[2];
        int[] barAt = new int[2];
        list.getLocationInWindow(listAt);
        activity.findViewById(R.id.bottom_navigation).getLocationInWindow(barAt);
        assertEquals(barAt[1], listAt[1] + list.getHeight());
    }

    @Test
    public void aFingerOnTheLoadingRowLeavesTheListShown() throws Exception {
        CloudStub stub = TrackerTestSupport.server();
        // Only the first feed is stored in the table.
        stub.table("content").put("feeds/first.rss", RSS);
        // of two feeds the second loads once the list is scrolled to its end; till then a loading row ends the list
        TrackerTestSupport.remoteConfig(stub, "baby_development_content_rss", "{\"version\":1.0,\"urls\":[\"Example Parenting,"
                + stub.url() + "/content/feeds/first.rss\",\"Example Parenting," + stub.url() + "/content/feeds/more.rss\"]}");
        AccountRoutes.addUser(stub, "tapper", "tapper@example.com", "Secret123");
        FeedsActivity feeds = HomeScreen.choose(HomeScreen.logIn("tapper", "Secret123"), R.id.menu_parenting, FeedsActivity.class).get();
        RecyclerView list = feeds.findViewById(R.id.list);
        // Four children are the first feed's three articles plus the loading row that ends the
        // list.
        TrackerTestSupport.waitFor(() -> list.getChildCount() == 4);
        View loading = list.getChildAt(3);
        // The progress bar marks index 3 as the loading row rather than an article.
        assertNotNull(loading.findViewById(R.id.progressBar1));
        HomeScreen.tap(loading);
        // Idling the main looper runs any click handling the tap posted, so the checks below see
        // its effect.
        shadowOf(Looper.getMainLooper()).idle();
        // A null intent means the tap on the loading row started no activity.
        assertNull(shadowOf(feeds).getNextStartedActivity());
        assertTrue(list.isShown());
    }

    /**
     * Builds a one-item channel whose link path is the title's String.hashCode, so the link
     * follows from the title without the title having to be escaped into a URL.
     */
    private static String oneArticle(String title) {
        return "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Example Parenting</title><item><title>" + title
                + "</title><link>https://articles.example.invalid/" + title.hashCode() + "</link><description>More</description></item></channel></rss>";
    }

    /** A finger drawn up the list, from near its bottom to near its top, held still before it lifts. */
    private static void readOn(RecyclerView list) {
        int[] at = new int[2];
        list.getLocationInWindow(at);
        // The finger runs down the list's horizontal middle, in window coordinates, since the
        // events go through the root view.
        float x = at[0] + list.getWidth() / 2f;
        // From 10 px above the list's bottom, through its middle, to 10 px below its top; the last
        // two points match, so the finger rests before lifting.
        float[] ys = {at[1] + list.getHeight() - 10, at[1] + list.getHeight() / 2f, at[1] + 10, at[1] + 10};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < actions.length; i++) {
            // Every event shares the down time now; the event times are 0, 50 and 100 ms for down
            // and moves, then 1000 ms for the up, a 900 ms rest that ends the drag without a
            // fling.
            list.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + (i < 3 ? i * 50 : 1000), actions[i], x, ys[i], 0));
        }
        // Idling lets the scroll and any load of the next feed that it triggers run before the
        // caller checks the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void readingOnThroughThreeFeedsKeepsEveryArticle() throws Exception {
        CloudStub stub = TrackerTestSupport.server();
        stub.table("content").put("feeds/one.rss", RSS);
        stub.table("content").put("feeds/two.rss", oneArticle("Bath time"));
        stub.table("content").put("feeds/three.rss", oneArticle("Nap schedules"));
        TrackerTestSupport.remoteConfig(stub, "baby_development_content_rss", "{\"version\":1.0,\"urls\":[\"Example Parenting,"
                + stub.url() + "/content/feeds/one.rss\",\"Example Parenting," + stub.url() + "/content/feeds/two.rss\",\"Example Parenting,"
                + stub.url() + "/content/feeds/three.rss\"]}");
        AccountRoutes.addUser(stub, "reader3", "reader3@example.com", "Secret123");
        FeedsActivity feeds = HomeScreen.choose(HomeScreen.logIn("reader3", "Secret123"), R.id.menu_parenting, FeedsActivity.class).get();
        RecyclerView list = feeds.findViewById(R.id.list);
        // Four items are the first feed's three articles and the loading row for the feeds still
        // to come.
        TrackerTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);

        // read to the list's end, the next feed loads, and read on, the last one
        readOn(list);
        TrackerTestSupport.waitFor(() -> shows(list, "Bath time"));
        // The swipe is repeated on each check until the last feed's article is on screen, rather
        // than swiping once and only waiting.
        TrackerTestSupport.waitFor(() -> {
            readOn(list);
            return shows(list, "Nap schedules");
        });
        // the three articles of the first feed and the one of each other feed, no loading row left
        assertEquals(5, list.getAdapter().getItemCount());
        assertTrue(shows(list, "Bath time"));
    }

    /**
     * Looks only at laid-out children, so it is true when the article's row is on screen, not
     * merely held by the adapter; rows without a title view are skipped.
     */
    private static boolean shows(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(com.jalbebex.R.id.title);
            if (shown != null && shown.getText().toString().contains(title)) {
                return true;
            }
        }
        return false;
    }

    /**
     * One entry whose yt:videoId is vid42; the video test later expects the player to show that
     * same id.
     */
    private static final String VIDEOS = "<feed><entry><title>Tummy time</title><yt:videoId>vid42</yt:videoId>"
            + "<author><name>Example Videos</name></author></entry></feed>";

    @Test
    @Config(shadows = QueuedJobWork.class)
    public void openingParentingRefreshesTheCachedFeedsInTheBackground() throws Exception {
        // WORK is static, so it is emptied first to keep work queued by earlier tests out of the
        // count below.
        QueuedJobWork.WORK.clear();
        CloudStub stub = TrackerTestSupport.server();
        String videosUrl = stub.url() + "/content/feeds/videos.xml";
        stub.table("content").put("feeds/videos.xml", VIDEOS);
        TrackerTestSupport.remoteConfig(stub, "baby_development_content_youtube", "{\"version\":1.0,\"urls\":[\"Example Videos," + videosUrl + "\"]}");
        AccountRoutes.addUser(stub, "reader", "reader@example.com", "Secret123");
        HomeScreen.choose(HomeScreen.logIn("reader", "Secret123"), R.id.menu_parenting, FeedsActivity.class);

        // the screen queued the feeds job; Android runs it
        JobInfo job = null;
        // Picks the pending job whose service is FeedsJobIntentService; if several matched, the
        // last one listed would be kept.
        for (JobInfo pending : RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class).getAllPendingJobs()) {
            if (FeedsJobIntentService.class.getName().equals(pending.getService().getClassName())) {
                job = pending;
            }
        }
        assertNotNull(job);
        // The screen queued exactly one piece of work for the job.
        assertEquals(1, QueuedJobWork.WORK.size());
        // The service is created by Robolectric and the queued intent handed straight to
        // onHandleWork, standing in for the scheduler running the job.
        Robolectric.buildService(FeedsJobIntentService.class).create().get().onHandleWork(QueuedJobWork.WORK.remove(0).getIntent());
        // the videos tab was not opened: the job alone fetched its feed
        TrackerTestSupport.waitFor(() -> VIDEOS.equals(ContentSharedPrefHelper.getInstance().getString(videosUrl, null)));
        assertEquals(VIDEOS, ContentSharedPrefHelper.getInstance().getString(videosUrl, null));
    }

    @Test
    public void aVideoTappedOnTheVideosTabPlays() throws Exception {
        CloudStub stub = TrackerTestSupport.server();
        stub.table("content").put("feeds/tab-videos.xml", VIDEOS);
        TrackerTestSupport.remoteConfig(stub, "baby_development_content_youtube", "{\"version\":1.0,\"urls\":[\"Example Videos," + stub.url() + "/content/feeds/tab-videos.xml\"]}");
        AccountRoutes.addUser(stub, "watcher", "watcher@example.com", "Secret123");
        FeedsActivity feeds = HomeScreen.choose(HomeScreen.logIn("watcher", "Secret123"), R.id.menu_parenting, FeedsActivity.class).get();
        // the tab bar as the screen draws it: the unselected Videos tab's icon stands out from the bar
        View videos = feeds.findViewById(R.id.action_videos);
        Bitmap drawn = HomeScreen.drawn(videos);
        View icon = videos.findViewById(R.id.navigation_bar_item_icon_view);
        int[] at = new int[2];
        icon.getLocationInWindow(at);
        // The ground pixel is 4 px left of the icon at its vertical middle, the shown pixel the
        // icon's centre; on the 0 to 1 luminance scale an icon at 0.9 on a bar at 0.3 differs by
        // 0.6 and passes, and the hex values name both colours on failure.
        int ground = drawn.getPixel(at[0] - 4, at[1] + icon.getHeight() / 2);
        int shown = drawn.getPixel(at[0] + icon.getWidth() / 2, at[1] + icon.getHeight() / 2);
        assertTrue(Integer.toHexString(ground) + " " + Integer.toHexString(shown), Math.abs(Color.luminance(ground) - Color.luminance(shown)) > 0.4);

        TrackerTestSupport.tap(videos);
        // R.id.list is looked up afresh on each check rather than held, so whichever view carries
        // that id after the tab switch is the one tested.
        TrackerTestSupport.waitFor(() -> feeds.findViewById(R.id.list) != null
                && ((RecyclerView) feeds.findViewById(R.id.list)).getChildCount() > 0);
        RecyclerView list = feeds.findViewById(R.id.list);
        reachesTheTabBar(feeds, list);
        TrackerTestSupport.tap(list.getChildAt(0));

        // The tap's intent is read back from the shadow and then used to build the player, since
        // Robolectric does not start the activity itself.
        Intent play = shadowOf(feeds).getNextStartedActivity();
        assertEquals(TrackerContentVideoActivity.class.getName(), play.getComponent().getClassName());
        TrackerContentVideoActivity player = HomeScreen.build(TrackerContentVideoActivity.class, play).get();
        TrackerTestSupport.waitFor(() -> player.getSupportFragmentManager().findFragmentById(R.id.youtube_player_container) != null);
        View screen = player.getSupportFragmentManager().findFragmentById(R.id.youtube_player_container).getView();
        // The player fragment's view is a TextView holding the id of the video it plays.
        assertEquals("vid42", ((TextView) screen).getText().toString());
    }

    @Test
    public void theFilterListsTheFeedsProviders() throws Exception {
        // stub() is used instead of server(), and no remote config is set here, so the feeds key
        // keeps its defaults.
        CloudStub stub = TrackerTestSupport.stub();
        AccountRoutes.addUser(stub, "chooser", "chooser@example.com", "Secret123");
        FeedsActivity feeds = HomeScreen.choose(HomeScreen.logIn("chooser", "Secret123"), R.id.menu_parenting, FeedsActivity.class).get();
        // clickMenuItem returns true only when the activity handled the filter item.
        assertTrue(shadowOf(feeds).clickMenuItem(R.id.action_filter));
        Intent filter = shadowOf(feeds).getNextStartedActivity();
        assertEquals(FilterActivity.class.getName(), filter.getComponent().getClassName());

        FilterActivity activity = HomeScreen.build(FilterActivity.class, filter).get();
        ListView providers = activity.findViewById(R.id.providers_list);
        // the providers of the feeds remote config names (its defaults here)
        assertEquals(1, providers.getAdapter().getCount());
        assertNotNull(activity.getSupportActionBar());
        // both toolbars' titles read white on their blue
        assertEquals(Color.WHITE, title(feeds).getCurrentTextColor());
        assertEquals(Color.WHITE, title(activity).getCurrentTextColor());
    }

    @Test
    public void aBlankFeedsConfigFallsBackToTheBundledFeeds() throws Exception {
        CloudStub stub = TrackerTestSupport.server();
        // the server's remote config gives the feeds key an empty value
        TrackerTestSupport.remoteConfig(stub, "baby_development_content_rss", "");
        AccountRoutes.addUser(stub, "blank", "blank@example.com", "Secret123");
        FeedsActivity feeds = HomeScreen.choose(HomeScreen.logIn("blank", "Secret123"), R.id.menu_parenting, FeedsActivity.class).get();
        // An empty config value must not leave the feeds list hidden.
        assertTrue(feeds.findViewById(R.id.list).isShown());

        // the filter lists the bundled feeds' provider
        assertTrue(shadowOf(feeds).clickMenuItem(R.id.action_filter));
        Intent filter = shadowOf(feeds).getNextStartedActivity();
        assertEquals(FilterActivity.class.getName(), filter.getComponent().getClassName());
        ListView providers = HomeScreen.build(FilterActivity.class, filter).get().findViewById(R.id.providers_list);
        assertEquals(1, providers.getAdapter().getCount());
    }

    /**
     * Collects the toolbar's views whose text matches "CareCam" and takes the first; get(0) fails
     * the test with an IndexOutOfBoundsException when none is found.
     */
    private static TextView title(android.app.Activity screen) {
        ArrayList<View> found = new ArrayList<>();
        screen.findViewById(R.id.toolbar).findViewsWithText(found, "CareCam", View.FIND_VIEWS_WITH_TEXT);
        return (TextView) found.get(0);
    }
}
