package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calrizo.blinkhd.ui.MainActivity;
import com.google.android.material.tabs.TabLayout;
import com.jalbebex.HubbleApplication;
import com.jalbebex.audiorecorder.AudioRecordActivity;
import com.jalbebex.devcomm.DeviceSingleton;
import com.jalbebex.model.DatabaseContentProvider;
import com.jalbebex.ui.AudioBookFragment;
import com.jalbebex.ui.LullabyFragment;
import com.jalbebex.ui.LullabyLibraryFragment;
import com.jalbebex.ui.MediaListActivity;
import com.jalbebex.ui.RecordingFragment;
import com.obbetia.carecam.HomeScreen;
import com.obbetia.carecam.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import stubs.camera.CameraCommands;
import stubs.cloud.AccountRoutes;
import stubs.cloud.CameraRoutes;
import stubs.cloud.CloudStub;
import stubs.cloud.MediaRoutes;

/**
 * Lullabies of a camera, from the home screen's Lullabies entry: the playlist comes from the
 * cloud, a lullaby is played on the camera, one from the store is downloaded to it and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaListTest {
    private static final String REG_ID = "013855AABBCCDDEEFF";
    private CloudStub stub;

    @Before
    public void setUp() throws Exception {
        // the model database, opened by its provider as when the app starts
        Robolectric.setupContentProvider(DatabaseContentProvider.class, "com.obbetia.carecam");
        stub = new CloudStub().start();
        stub.pointAppHere();
        AccountRoutes.addUser(stub, "anna", "anna@example.com", "Secret123");
        CameraRoutes.addCamera(stub, "anna", REG_ID, "Nursery", "10.20.30.40");
        MediaRoutes.listOf(stub, "preloaded_media", REG_ID).add(MediaRoutes.entry("name", "twinkle.mp3", "title", "Twinkle", "type", "00"));
        MediaRoutes.listOf(stub, "preloaded_media", REG_ID).add(MediaRoutes.entry("name", "bedtime.mp3", "title", "Bedtime story", "type", "02"));
    }

    @After
    public void tearDown() {
        HomeScreen.close();
        DeviceSingleton.getInstance().clearDevices();
        stub.stop();
    }

    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(25);
        }
    }

    private ActivityController<MediaListActivity> controller;
    private MediaListActivity activity;

    /** Log in, the home screen's Lullabies entry, the camera: its media screen, as Android starts it. */
    private MediaListActivity open() throws InterruptedException {
        return open(home());
    }

    /** The home screen after log-in, once it has loaded the user's camera. */
    private MainActivity home() throws InterruptedException {
        MainActivity main = HomeScreen.logIn("anna", "Secret123");
        waitFor(() -> DeviceSingleton.getInstance().getDevices().size() == 1);
        return main;
    }

    private MediaListActivity open(MainActivity main) throws InterruptedException {
        shadowOf(main).clickMenuItem(R.id.menu_lullabies);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView cameras = main.findViewById(R.id.camera_list_view);
        layOut(cameras);
        shadowOf(main).clearNextStartedActivities();
        cameras.getChildAt(0).findViewById(R.id.root_item_view).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        controller = HomeScreen.build(MediaListActivity.class, intent);
        activity = controller.get();
        // the first frame lays out the pager, which adds the playlist fragments
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        return activity;
    }

    private static void layOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
    }

    /** The shown page of the given type. */
    private static Fragment page(FragmentActivity activity, Class<? extends Fragment> type) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        Fragment shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            shown = type.isInstance(f) ? f : shown;
        }
        return shown;
    }

    /** The list of the shown page of the given type, once it has the given number of rows. */
    private RecyclerView list(FragmentActivity activity, Class<? extends Fragment> type, int rows) throws InterruptedException {
        RecyclerView list = page(activity, type).getView().findViewById(R.id.media_list_rv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        assertEquals(rows, list.getAdapter().getItemCount());
        // the page on the screen, its rows laid out
        shown(list);
        waitFor(() -> list.getChildCount() == rows);
        return list;
    }

    /** Waits, the screen drawing its frames as a phone does, until the view's page has come to the screen's left edge (the pager moves a page in as it draws). */
    static void shown(View view) throws InterruptedException {
        View screen = view.getRootView();
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        int[] at = new int[2];
        waitFor(() -> {
            screen.draw(frame);
            view.getLocationInWindow(at);
            return at[0] == 0;
        });
    }

    private static String name(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.media_name)).getText().toString();
    }

    /** The row's menu, Delete. */
    private static void delete(RecyclerView list, int row) {
        HomeScreen.tap(list.getChildAt(row).findViewById(R.id.media_more_options));
        shadowOf(Looper.getMainLooper()).idle();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(1));
    }

    @Test
    public void lullabiesAreListedAndOneIsPlayedOnTheCamera() throws Exception {
        RecyclerView list = list(open(), LullabyFragment.class, 1);
        assertEquals("Twinkle", name(list, 0));

        // once the list has loaded, a finger on the empty lower part of the page below the row
        SwipeRefreshLayout refresh = page(activity, LullabyFragment.class).getView().findViewById(R.id.media_swipeview);
        waitFor(refresh::isEnabled);
        assertTrue(refresh.isEnabled());
        int[] at = new int[2];
        refresh.getLocationInWindow(at);
        HomeScreen.tap(refresh.getRootView(), at[0] + refresh.getWidth() / 2f, at[1] + refresh.getHeight() * 3 / 4f);
        shadowOf(Looper.getMainLooper()).idle();

        list.getChildAt(0).findViewById(R.id.media_play).performClick();
        waitFor(() -> "twinkle.mp3".equals(CameraRoutes.settingsOf(stub, REG_ID).get("playing_media")));
        Map<String, Object> settings = CameraRoutes.settingsOf(stub, REG_ID);
        assertEquals("twinkle.mp3", settings.get("playing_media"));
        assertTrue(stub.log.contains("POST /v1/devices/" + REG_ID + "/publish_command.json"));
    }

    @Test
    public void aCameraWithoutPreloadedMediaListsTheLullabiesDownloadedToIt() throws Exception {
        MediaRoutes.listOf(stub, "preloaded_media", REG_ID).clear();
        CameraCommands.downloadedMedia(CameraRoutes.settingsOf(stub, REG_ID)).add(MediaRoutes.entry("filename", "rain.mp3", "type", "10"));
        RecyclerView list = list(open(), LullabyFragment.class, 1);
        assertEquals("rain.mp3", name(list, 0));
    }

    @Test
    public void aSearchTypedAndErasedKeepsTheLullabies() throws Exception {
        RecyclerView list = list(open(), LullabyFragment.class, 1);
        SearchView search = page(activity, LullabyFragment.class).getView().findViewById(R.id.search_view);
        search.setQuery("T", false);
        search.setQuery("", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anExpiredSignInShowsNoMedia() throws Exception {
        MainActivity main = home();
        stub.table("sessions").clear();
        Fragment lullabies = page(open(main), LullabyFragment.class);
        TextView error = lullabies.getView().findViewById(R.id.error_text);
        waitFor(() -> error.getVisibility() == android.view.View.VISIBLE);
        assertEquals(android.view.View.VISIBLE, error.getVisibility());
        assertEquals("This list is empty. Pull it down to refresh it.", error.getText().toString());
        RecyclerView list = lullabies.getView().findViewById(R.id.media_list_rv);
        assertEquals(0, list.getAdapter().getItemCount());

        // the Recordings tab, tapped: its empty list says so (a pull refreshes this tab)
        HomeScreen.tap(((TabLayout) activity.findViewById(R.id.media_tabs)).getTabAt(2).view);
        View recordings = page(activity, RecordingFragment.class).getView().findViewById(R.id.error_layout);
        shown(recordings);
        waitFor(recordings::isShown);
        assertEquals("This list is empty. Pull it down to refresh it.", ((TextView) ((ViewGroup) recordings).getChildAt(0)).getText().toString());

        // the store, whose pull is off: its empty page promises no pull, in a colour read on its blue
        HomeScreen.tap(activity.findViewById(R.id.cloud_img));
        Fragment store = page(activity, LullabyLibraryFragment.class);
        TextView empty = store.getView().findViewById(R.id.error_text);
        shown(empty);
        waitFor(empty::isShown);
        assertTrue(empty.isShown());
        assertEquals("This list is empty.", empty.getText().toString());
        Bitmap drawn = HomeScreen.drawn(empty);
        int[] at = new int[2];
        empty.getLocationInWindow(at);
        int ground = drawn.getPixel(at[0] + empty.getWidth() - 1, at[1] + empty.getHeight() / 2);
        assertEquals(activity.getColor(R.color.toolbar_color), ground);
        assertTrue("the sentence is hard to read on the blue", ColorUtils.calculateContrast(empty.getCurrentTextColor(), ground) >= 4.5);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aStoreLullabyIsDownloadedToTheCameraThenDeleted() throws Exception {
        MediaRoutes.listOf(stub, "media_store", "all").add(MediaRoutes.entry("file", "rain.mp3", "title", "Rain", "content_type", "10",
                "file_url", stub.url() + "/files/rain.mp3", "size", 2048, "length", "120", "md5_checksum", "abc"));
        MediaRoutes.listOf(stub, "media_store", "all").add(MediaRoutes.entry("file", "waves.mp3", "title", "Waves", "content_type", "10"));
        HomeScreen.tap(open().findViewById(R.id.cloud_img));
        RecyclerView store = list(activity, LullabyLibraryFragment.class, 2);
        assertEquals("Rain", name(store, 0));

        // the store page as the screen draws it: the row's thumbnail stands out from the blue ground beside it
        Bitmap drawn = HomeScreen.drawn(store);
        View thumbnail = store.getChildAt(0).findViewById(R.id.media_image);
        int[] at = new int[2];
        thumbnail.getLocationInWindow(at);
        int ground = drawn.getPixel(at[0] - 1, at[1] + thumbnail.getHeight() / 2);
        assertEquals(activity.getColor(R.color.toolbar_color), ground);
        assertNotEquals(ground, drawn.getPixel(at[0] + thumbnail.getWidth() / 2, at[1] + thumbnail.getHeight() / 2));

        HomeScreen.tap(store.getChildAt(0).findViewById(R.id.media_download));
        List<Map<String, Object>> onCamera = CameraCommands.downloadedMedia(CameraRoutes.settingsOf(stub, REG_ID));
        waitFor(() -> onCamera.size() == 1);
        assertEquals("rain.mp3", onCamera.get(0).get("filename"));

        // back to the camera's playlist: the preloaded lullaby and the downloaded one
        HomeScreen.tap(activity.findViewById(R.id.toolbar_back));
        RecyclerView playlist = list(activity, LullabyFragment.class, 2);
        assertEquals("Rain", name(playlist, 1));
        delete(playlist, 1);
        waitFor(onCamera::isEmpty);
        assertTrue(onCamera.isEmpty());
        list(activity, LullabyFragment.class, 1);
    }

    @Test
    public void aDeletedStoryStaysGoneWhenThePreloadedStoriesArriveAgain() throws Exception {
        // this test's app is a new process: the story page's settings, kept in a static, are this app's
        ReflectionHelpers.setStaticField(AudioBookFragment.class, "settings", HubbleApplication.AppConfig);
        // a camera that came with one story and no lullaby, so each return to the screen asks for its preloaded media again
        MediaRoutes.listOf(stub, "preloaded_media", REG_ID).remove(0);
        List<Map<String, Object>> onCamera = CameraCommands.downloadedMedia(CameraRoutes.settingsOf(stub, REG_ID));
        onCamera.add(MediaRoutes.entry("filename", "owl.mp3", "type", "12"));
        TabLayout tabs = open().findViewById(R.id.media_tabs);
        tabs.getTabAt(1).select();
        RecyclerView stories = list(activity, AudioBookFragment.class, 2);
        assertEquals("owl.mp3", name(stories, 1));
        delete(stories, 1);
        waitFor(onCamera::isEmpty);
        list(activity, AudioBookFragment.class, 1);

        // away from the screen and back: every list the story page shows holds the preloaded story alone
        int[] most = {0};
        stories.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                most[0] = Math.max(most[0], stories.getAdapter().getItemCount());
            }
        });
        controller.pause().stop();
        controller.start().resume();
        stub.settle();
        assertEquals(1, most[0]);
        assertEquals(1, stories.getAdapter().getItemCount());
    }

    @Test
    public void aStoreSearchOfSeveralWordsFindsThatLullaby() throws Exception {
        MediaRoutes.listOf(stub, "media_store", "all").add(MediaRoutes.entry("file", "rockabye.mp3", "title", "Rock a bye baby", "content_type", "10"));
        MediaRoutes.listOf(stub, "media_store", "all").add(MediaRoutes.entry("file", "cradle.mp3", "title", "Rock the cradle", "content_type", "10"));
        HomeScreen.tap(open().findViewById(R.id.cloud_img));
        RecyclerView store = list(activity, LullabyLibraryFragment.class, 2);

        // the words typed in the store's search box and sent with the keyboard's search key
        EditText query = page(activity, LullabyLibraryFragment.class).getView().findViewById(R.id.search_src_text);
        query.setText("Rock a bye");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> store.getAdapter().getItemCount() == 1);
        assertEquals(1, store.getAdapter().getItemCount());
        waitFor(() -> store.getChildCount() == 1);
        assertEquals("Rock a bye baby", name(store, 0));
    }

    @Test
    public void anUploadedRecordingIsListedInTheRecordingTab() throws Exception {
        // a recording made earlier on the phone
        File folder = new File(HubbleApplication.getAppFolder(), "recordings/" + REG_ID);
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "good_night.aac"))) {
            out.write("voice".getBytes());
        }
        TabLayout tabs = open().findViewById(R.id.media_tabs);
        tabs.getTabAt(2).select();
        list(activity, RecordingFragment.class, 0);
        shadowOf(activity).clearNextStartedActivities();
        HomeScreen.tap(page(activity, RecordingFragment.class).getView().findViewById(R.id.record_transfer));
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("Record opened no recorder", intent);
        controller.pause().stop();
        ActivityController<AudioRecordActivity> recorder = HomeScreen.build(AudioRecordActivity.class, intent);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView records = recorder.get().findViewById(R.id.audio_record_list);
        waitFor(() -> records.getChildCount() == 1);
        HomeScreen.tap(records.getChildAt(0).findViewById(R.id.upload_img));
        TextView status = recorder.get().findViewById(R.id.record_status);
        waitFor(() -> "Uploaded".contentEquals(status.getText()));
        assertEquals("Uploaded", status.getText().toString());

        // the recorder's back icon, shown and tapped, closes it: back on the media screen, the camera lists the recording it was handed
        ImageView back = recorder.get().findViewById(R.id.toolbar_back);
        assertNotNull("the back icon shows nothing", back.getDrawable());
        HomeScreen.tap(back);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(recorder.get().isFinishing());
        recorder.pause().stop().destroy();
        controller.start().resume();
        RecyclerView recordings = list(activity, RecordingFragment.class, 1);
        assertEquals("good_night.aac", name(recordings, 0));
    }
}
