package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalbebex.HubbleApplication;
import com.jalbebex.model.DatabaseContentProvider;
import com.jalbebex.ui.MediaListActivity;
import com.obbetia.carecam.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import stubs.cloud.AccountRoutes;
import stubs.cloud.CameraRoutes;
import stubs.cloud.CloudStub;
import stubs.cloud.MediaRoutes;

/** Lullabies of a camera: the playlist comes from the cloud and a lullaby is played on the camera. */
@RunWith(RobolectricTestRunner.class)
public class MediaListTest {
    private static final String REG_ID = "010066AABBCCDDEEFF";
    private CloudStub stub;

    @Before
    public void setUp() throws Exception {
        // the model database, opened by its provider as when the app starts
        Robolectric.setupContentProvider(DatabaseContentProvider.class, "com.obbetia.carecam");
        stub = new CloudStub().start();
        stub.pointAppHere();
        HubbleApplication.AppConfig.putString("string_PortalToken", "key-anna");
        // anna is signed in (her log-in token is the app's portal token) and owns the camera
        AccountRoutes.addUser(stub, "anna", "anna@example.com", "Secret123");
        stub.table("sessions").put("key-anna", new java.util.HashMap<>(Map.of("token", "key-anna", "user", "anna")));
        CameraRoutes.addCamera(stub, "anna", REG_ID, "Nursery", "10.20.30.40");
        MediaRoutes.listOf(stub, "preloaded_media", REG_ID).add(MediaRoutes.entry("name", "twinkle.mp3", "title", "Twinkle", "type", "00"));
        MediaRoutes.listOf(stub, "preloaded_media", REG_ID).add(MediaRoutes.entry("name", "bedtime.mp3", "title", "Bedtime story", "type", "02"));
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(25);
        }
    }

    private ActivityController<MediaListActivity> controller;

    private MediaListActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaListActivity.class)
                .putExtra("registration_id", REG_ID).putExtra("fw_version", "01.19.30");
        controller = Robolectric.buildActivity(MediaListActivity.class, intent).setup();
        // the first frame lays out the pager, which adds the playlist fragments; the lists are
        // fetched again each time the screen comes back to the front
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        controller.pause().stop().start().resume();
        return controller.get();
    }

    @Test
    public void lullabiesAreListedAndOneIsPlayedOnTheCamera() throws Exception {
        MediaListActivity activity = open();
        androidx.fragment.app.Fragment lullabies = null;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.jalbebex.ui.LullabyFragment) {
                lullabies = f;
            }
        }
        RecyclerView list = lullabies.getView().findViewById(R.id.media_list_rv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(1, list.getAdapter().getItemCount());
        TextView name = list.getChildAt(0).findViewById(R.id.media_name);
        assertEquals("Twinkle", name.getText().toString());

        list.getChildAt(0).findViewById(R.id.media_play).performClick();
        waitFor(() -> "twinkle.mp3".equals(CameraRoutes.settingsOf(stub, REG_ID).get("playing_media")));
        Map<String, Object> settings = CameraRoutes.settingsOf(stub, REG_ID);
        assertEquals("twinkle.mp3", settings.get("playing_media"));
        assertTrue(stub.log.contains("POST /v1/devices/" + REG_ID + "/publish_command.json"));
    }

    @Test
    public void anExpiredSignInShowsNoMedia() throws Exception {
        HubbleApplication.AppConfig.putString("string_PortalToken", "expired-token");
        MediaListActivity activity = open();
        androidx.fragment.app.Fragment lullabies = null;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.jalbebex.ui.LullabyFragment) {
                lullabies = f;
            }
        }
        TextView error = lullabies.getView().findViewById(R.id.error_text);
        waitFor(() -> error.getVisibility() == android.view.View.VISIBLE);
        assertEquals(android.view.View.VISIBLE, error.getVisibility());
        RecyclerView list = lullabies.getView().findViewById(R.id.media_list_rv);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
