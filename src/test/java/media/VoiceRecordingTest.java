package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalbebex.HubbleApplication;
import com.jalbebex.audiorecorder.AudioRecordActivity;
import com.obbetia.carecam.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import stubs.cloud.AccountRoutes;
import stubs.cloud.CloudStub;

/** Voice recordings for a camera: a recording is uploaded through the upload URL the cloud gives. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRecordingTest {
    private static final String REG_ID = "010066AABBCCDDEEFF";
    private CloudStub stub;

    @Before
    public void setUp() throws Exception {
        stub = new CloudStub().start();
        stub.pointAppHere();
        AccountRoutes.addUser(stub, "anna", "anna@example.com", "Secret123");
        stub.table("sessions").put("key-anna", new HashMap<>(Map.of("token", "key-anna", "user", "anna")));
        HubbleApplication.AppConfig.putString("string_PortalToken", "key-anna");
        // a recording made earlier
        File folder = new File(HubbleApplication.getAppFolder(), "recordings/" + REG_ID);
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "good_night.aac"))) {
            out.write("voice".getBytes());
        }
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void recordingIsUploaded() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioRecordActivity.class).putExtra("registration_id", REG_ID);
        AudioRecordActivity activity = Robolectric.buildActivity(AudioRecordActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.audio_record_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("good_night.aac", ((TextView) list.getChildAt(0).findViewById(R.id.audio_name)).getText().toString());

        list.getChildAt(0).findViewById(R.id.upload_img).performClick();
        TextView status = activity.findViewById(R.id.record_status);
        waitFor(() -> "Uploaded".contentEquals(status.getText()));
        assertEquals("Uploaded", status.getText().toString());
        assertEquals("voice", stub.table("audio_recordings").get("good_night.aac"));
    }

    @Test
    public void uploadWithoutSignInFails() throws Exception {
        HubbleApplication.AppConfig.putString("string_PortalToken", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioRecordActivity.class).putExtra("registration_id", REG_ID);
        AudioRecordActivity activity = Robolectric.buildActivity(AudioRecordActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.audio_record_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).findViewById(R.id.upload_img).performClick();
        TextView status = activity.findViewById(R.id.record_status);
        waitFor(() -> "Upload failed".contentEquals(status.getText()));
        assertEquals("Upload failed", status.getText().toString());
        assertTrue(stub.table("audio_recordings").isEmpty());
    }
}
