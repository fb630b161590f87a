package live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrizo.blinkhd.ui.MainActivity;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.jalbebex.bta.HaloBarChart;
import com.jalbebex.bta.SleepInsightVideoActivity;
import com.jalbebex.ui.ClipMovieViewAndroid;
import com.jalbebex.ui.SleepInsightActivity;
import com.jalbebex.ui.ViewFinderActivity;
import com.obbetia.carecam.HomeScreen;
import com.obbetia.carecam.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import stubs.cloud.CloudStub;

/** Sleep insights of a camera from the baby-activity aggregates. */
@RunWith(RobolectricTestRunner.class)
public class SleepInsightTest {
    private CloudStub stub;

    @Before
    public void setUp() throws Exception {
        stub = LiveTestSupport.startCloudWithCamera();
    }

    @After
    public void tearDown() {
        // the day's summary loads beside the chart: its answer is let in before the screens close
        stub.settle();
        HomeScreen.close();
        LiveTestSupport.stop(stub);
    }

    /** The camera reports an activity sample (five minutes each). */
    private void cameraReports(Date time, String level, int value) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        String body = "{\"time\":\"" + f.format(time) + "\",\"level\":\"" + level + "\",\"value\":\"" + value
                + "\",\"event_code\":\"bta-" + time.getTime() + "\",\"clip_url\":\"" + stub.url() + "/clips/" + time.getTime()
                + ".flv\",\"snap_url\":\"" + stub.url() + "/snaps/" + time.getTime() + ".jpg\"}";
        HttpURLConnection c = (HttpURLConnection) new URL(stub.url() + "/v6/devices/baby_activity?device_token=" + LiveTestSupport.CAMERA).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    /** From the home screen after log-in: a tap on the camera opens its live view, whose button opens its sleep insights. */
    private SleepInsightActivity open() throws Exception {
        MainActivity home = LiveTestSupport.home();
        ViewFinderActivity live = LiveTestSupport.tapCamera(home, LiveTestSupport.cameraList(home)).get();
        live.findViewById(R.id.viewfinder_sleep_insight).performClick();
        Intent insights = shadowOf(live).getNextStartedActivity();
        assertEquals(LiveTestSupport.CAMERA, insights.getStringExtra(SleepInsightActivity.EXTRA_REGISTRATION_ID));
        return HomeScreen.build(SleepInsightActivity.class, insights).get();
    }

    @Test
    public void sleepInsightLoadsTheDayAggregatesAndSummary() throws Exception {
        // today, in UTC (the camera's zone): two active windows and one calm one, an hour ago,
        // or from midnight when that hour began yesterday
        long now = System.currentTimeMillis();
        long start = Math.max(now / 86400000L * 86400000L, now - 60 * 60 * 1000) / 300000 * 300000;
        cameraReports(new Date(start), "high", 60);
        cameraReports(new Date(start + 300000), "high", 40);
        cameraReports(new Date(start + 600000), "low", 10);
        SleepInsightActivity activity = open();
        TextView total = activity.findViewById(R.id.sleep_insight_activity_summary_total_2_tv);
        LiveTestSupport.waitFor(() -> "0 h 10 min".equals(total.getText().toString()));
        assertEquals("0 h 10 min", total.getText().toString());
        HaloBarChart chart = activity.findViewById(R.id.sleep_insight_barchart_view);
        LiveTestSupport.waitFor(() -> chart.getData() != null);
        assertNotNull(chart.getData());
        assertTrue(stub.log.stream().anyMatch(l -> l.startsWith("GET /v6/devices/baby_activity/aggregated/five_minute")));

        // a tap on the active bar opens its clip
        Intent video = tapActiveBar(activity, chart);
        assertTrue(video.getStringArrayExtra("clip_url_list")[0].endsWith("/clips/" + start + ".flv"));
        // the clip screen opens with a tile for the clip (playing it needs the native player)
        SleepInsightVideoActivity player = HomeScreen.build(SleepInsightVideoActivity.class, video).get();
        android.view.ViewGroup tiles = player.findViewById(R.id.sleep_insight_video_title_ll);
        assertTrue(tiles.getChildCount() > 1);
    }

    @Test
    public void aClipWhosePlaybackStoppedPlaysAgainOnATap() throws Exception {
        long now = System.currentTimeMillis();
        // an active window an hour ago, or from midnight when that hour began yesterday
        cameraReports(new Date(Math.max(now / 86400000L * 86400000L, now - 60 * 60 * 1000) / 300000 * 300000), "high", 60);
        SleepInsightActivity activity = open();
        HaloBarChart chart = activity.findViewById(R.id.sleep_insight_barchart_view);
        LiveTestSupport.waitFor(() -> chart.getData() != null && activeBar(chart) != null);
        SleepInsightVideoActivity player = HomeScreen.build(SleepInsightVideoActivity.class, tapActiveBar(activity, chart)).get();
        // the first tile, under the title row
        ViewGroup tile = (ViewGroup) ((ViewGroup) player.findViewById(R.id.sleep_insight_video_title_ll)).getChildAt(1);
        ClipMovieViewAndroid clip = (ClipMovieViewAndroid) tile.getChildAt(0);
        View snapshot = tile.getChildAt(1);
        snapshot.performClick();
        LiveTestSupport.waitFor(() -> clip.getFFMpegPlayer() != null);
        // the player reports that playback stopped: the tile shows its snapshot again
        player.handleMessage(Message.obtain(null, -905969662));
        assertEquals(View.VISIBLE, snapshot.getVisibility());
        snapshot.performClick();
        assertEquals(View.GONE, snapshot.getVisibility());
        assertEquals(View.VISIBLE, clip.getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aCameraFiveAndAHalfHoursAheadLabelsItsBarsInItsOwnTime() throws Exception {
        ((java.util.Map<String, Object>) stub.table("devices").get(LiveTestSupport.CAMERA)).put("time_zone", 5.5);
        // an active window in the last hour of the camera's today
        long zone = (5 * 60 + 30) * 60 * 1000L;
        long now = System.currentTimeMillis();
        long start = Math.max((now + zone) / 86400000L * 86400000L - zone, now - 60 * 60 * 1000) / 300000 * 300000;
        cameraReports(new Date(start), "high", 60);
        SleepInsightActivity activity = open();
        HaloBarChart chart = activity.findViewById(R.id.sleep_insight_barchart_view);
        // the chart as it ends up: yesterday's and today's five-minute windows
        LiveTestSupport.waitFor(() -> chart.getData() != null && chart.getData().getDataSetByIndex(0).getEntryCount() > 288);
        Entry peak = activeBar(chart);
        assertNotNull(peak);
        // the bar's time under it reads as the camera's clock shows it
        SimpleDateFormat cameraClock = new SimpleDateFormat("h:mm a", Locale.getDefault());
        cameraClock.setTimeZone(TimeZone.getTimeZone("GMT+05:30"));
        assertEquals(cameraClock.format(new Date(start)), chart.getXAxis().getValueFormatter().getFormattedValue(peak.getX(), chart.getXAxis()));
    }

    @Test
    public void aDayWithoutActivityShowsNoTotal() throws Exception {
        SleepInsightActivity activity = open();
        LiveTestSupport.waitFor(() -> stub.log.stream().anyMatch(l -> l.startsWith("GET /v6/devices/baby_activity/summary/daily")));
        TextView total = activity.findViewById(R.id.sleep_insight_activity_summary_total_2_tv);
        LiveTestSupport.waitFor(() -> "--".equals(total.getText().toString()));
        assertEquals("--", total.getText().toString());
    }

    /** A tap on the chart's active bar, which opens the clip screen. */
    private static Intent tapActiveBar(SleepInsightActivity activity, HaloBarChart chart) {
        Entry peak = activeBar(chart);
        assertNotNull(peak);
        float[] bar = {peak.getX(), peak.getY()};
        chart.getTransformer(YAxis.AxisDependency.LEFT).pointValuesToPixel(bar);
        long tap = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(tap, tap, MotionEvent.ACTION_DOWN, bar[0], bar[1], 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(tap, tap + 50, MotionEvent.ACTION_UP, bar[0], bar[1], 0));
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(SleepInsightVideoActivity.class.getName(), video.getComponent().getClassName());
        return video;
    }

    /** The last bar of the chart that shows the baby active (60 and over). */
    private static Entry activeBar(HaloBarChart chart) {
        Entry peak = null;
        for (int i = 0; i < chart.getData().getDataSetByIndex(0).getEntryCount(); i++) {
            Entry e = chart.getData().getDataSetByIndex(0).getEntryForIndex(i);
            if (e.getY() >= 60) {
                peak = e;
            }
        }
        return peak;
    }
}
