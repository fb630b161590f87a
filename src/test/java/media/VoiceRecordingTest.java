/*
 * Robolectric tests that a voice recording's upload fails when the server has forgotten the
 * session or the recording's file has been deleted. Each test starts its own cloud stub with one
 * user and one camera, and writes a small recording file into the camera's recordings folder
 * before the app runs. openRecorder then logs in, opens the camera's media screen and its third
 * tab, and taps Record to start the recorder, which must list exactly that one file. Each test
 * changes the state after the recorder has listed the file and before the upload tap, then checks
 * the status text and that the stub's audio_recordings table stayed empty.
 */
package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calrizo.blinkhd.ui.MainActivity;
import com.google.android.material.tabs.TabLayout;
import com.jalbebex.HubbleApplication;
import com.jalbebex.audiorecorder.AudioRecordActivity;
import com.jalbebex.devcomm.DeviceSingleton;
import com.jalbebex.model.DatabaseContentProvider;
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

import java.io.File;
import java.io.FileOutputStream;

import stubs.cloud.AccountRoutes;
import stubs.cloud.CameraRoutes;
import stubs.cloud.CloudStub;

/**
 * Voice recordings for a camera, from the home screen's Lullabies entry, the camera and its
 * Recording tab: a recording is not uploaded once the sign-in has expired or its file is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceRecordingTest {
    /**
     * Used both to register the camera with the stub and as the recordings folder name, which is
     * the folder openRecorder expects the recorder to list.
     */
    private static final String REG_ID = "013855AABBCCDDEE01";
    private CloudStub stub;

    @Before
    public void setUp() throws Exception {
        // the model database, opened by its provider as when the app starts
        Robolectric.setupContentProvider(DatabaseContentProvider.class, "com.obbetia.carecam");
        stub = new CloudStub().start();
        stub.pointAppHere();
        AccountRoutes.addUser(stub, "anna", "anna@example.com", "Secret123");
        CameraRoutes.addCamera(stub, "anna", REG_ID, "Nursery", "10.20.30.40");
        // a recording made earlier
        File folder = new File(HubbleApplication.getAppFolder(), "recordings/" + REG_ID);
        // The folder must exist first, as FileOutputStream cannot create missing parent
        // directories.
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "good_night.aac"))) {
            out.write("voice".getBytes());
        }
    }

    @After
    public void tearDown() {
        HomeScreen.close();
        // The singleton outlives the test, so the next test's wait for exactly one device must
        // start from an empty list.
        DeviceSingleton.getInstance().clearDevices();
        stub.stop();
    }

    /**
     * At most 200 rounds, each advancing the main looper by 20 ms and sleeping 25 ms, so about 5 s
     * of real time. It returns quietly when the condition never holds, leaving the assertion that
     * follows to fail.
     */
    private void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(25);
        }
    }

    private static void layOut(RecyclerView list) {
        // A measure spec of 0 is unspecified with no size; the fixed 1000 by 2000 layout then
        // makes the list create its row views, so getChildAt(0) is not null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
    }

    /** Logs in, opens the Lullabies entry, the camera, its Recording tab and its recorder. */
    private AudioRecordActivity openRecorder() throws Exception {
        MainActivity main = HomeScreen.logIn("anna", "Secret123");
        // Without this wait the camera list could still be empty when its first row is tapped.
        waitFor(() -> DeviceSingleton.getInstance().getDevices().size() == 1);
        shadowOf(main).clickMenuItem(R.id.menu_lullabies);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView cameras = main.findViewById(R.id.camera_list_view);
        layOut(cameras);
        // Clears activities started earlier, so the intent read next is the one the camera tap
        // starts.
        shadowOf(main).clearNextStartedActivities();
        cameras.getChildAt(0).findViewById(R.id.root_item_view).performClick();
        MediaListActivity media = HomeScreen.build(MediaListActivity.class, shadowOf(main).getNextStartedActivity()).get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        ((TabLayout) media.findViewById(R.id.media_tabs)).getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        // The fragment manager can hold more than one RecordingFragment; the reduce keeps the last
        // one in the list.
        Fragment recordings = media.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RecordingFragment).reduce((first, last) -> last).get();
        View record = recordings.getView().findViewById(R.id.record_transfer);
        // Draws frames until the button's page has reached the left edge, so the tap lands on a
        // view that is on screen.
        MediaListTest.shown(record);
        shadowOf(media).clearNextStartedActivities();
        HomeScreen.tap(record);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(media).getNextStartedActivity();
        assertNotNull("Record opened no recorder", intent);
        AudioRecordActivity activity = HomeScreen.build(AudioRecordActivity.class, intent).get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.audio_record_list);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("good_night.aac", ((TextView) list.getChildAt(0).findViewById(R.id.audio_name)).getText().toString());
        return activity;
    }

    @Test
    public void uploadAfterTheSignInExpiredFails() throws Exception {
        AudioRecordActivity activity = openRecorder();
        RecyclerView list = activity.findViewById(R.id.audio_record_list);
        // the server no longer knows the session
        stub.table("sessions").clear();
        HomeScreen.tap(list.getChildAt(0).findViewById(R.id.upload_img));
        TextView status = activity.findViewById(R.id.record_status);
        waitFor(() -> "Upload failed".contentEquals(status.getText()));
        assertEquals("Upload failed", status.getText().toString());
        // An empty table shows that the stub stored no recording from the failed attempt.
        assertTrue(stub.table("audio_recordings").isEmpty());
    }

    @Test
    public void uploadOfARecordingWhoseFileIsGoneFails() throws Exception {
        AudioRecordActivity activity = openRecorder();
        RecyclerView list = activity.findViewById(R.id.audio_record_list);
        // the file goes while the recorder still lists it
        assertTrue(new File(HubbleApplication.getAppFolder(), "recordings/" + REG_ID + "/good_night.aac").delete());
        HomeScreen.tap(list.getChildAt(0).findViewById(R.id.upload_img));
        TextView status = activity.findViewById(R.id.record_status);
        // Stops waiting on either outcome, so a wrong Uploaded fails the next assertion at once
        // instead of after the full wait.
        waitFor(() -> "Upload failed".contentEquals(status.getText()) || "Uploaded".contentEquals(status.getText()));
        assertEquals("Upload failed", status.getText().toString());
        assertTrue(stub.table("audio_recordings").isEmpty());
    }
}
