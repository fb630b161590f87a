package live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.calrizo.blinkhd.ui.MainActivity;

import com.jalbebex.HubbleApplication;
import com.jalbebex.devcomm.DeviceSingleton;

import com.jalbebex.model.DatabaseContentProvider;
import com.obbetia.carecam.R;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import setup.Users;
import stubs.cloud.CameraRoutes;
import stubs.cloud.CloudStub;

/** The set-up the live view tests share: the cloud stand-in, a signed-in user and a camera. */
final class LiveTestSupport {
    static final String USER = "livemum";
    /** The log-in token of USER, set up in startCloudWithCamera. */
    static String API_KEY;
    static final String CAMERA = "010877AABBCCDDEE0101";

    private LiveTestSupport() {
    }

    /** Starts the cloud stand-in, points the app at it, signs in and gives the user one camera. */
    static CloudStub startCloudWithCamera() throws Exception {
        // the database the manifest's provider sets up when the app starts
        Robolectric.setupContentProvider(DatabaseContentProvider.class, "com.obbetia.carecam");
        CloudStub stub = new CloudStub().start();
        stub.pointAppHere();
        // a signed-up user with a log-in session, as log-in leaves the app
        API_KEY = Users.signedIn(stub, USER);
        HubbleApplication.AppConfig.putString("string_PortalToken", API_KEY);
        CameraRoutes.addCamera(stub, USER, CAMERA, "Nursery", "127.0.0.1").put("plan_id", "freemium");
        return stub;
    }

    /** Stops the stand-in and forgets the cameras loaded, so no later test sees them. */
    static void stop(CloudStub stub) {
        DeviceSingleton.getInstance().clearDevices();
        stub.stop();
    }

    /** The home screen's camera list once it shows the user's camera. */
    static ListView cameraList(MainActivity home) throws InterruptedException {
        ListView list = home.findViewById(R.id.camera_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        return list;
    }

    /**
     * Runs the main looper, its clock moving with real time, until the condition holds (network
     * threads answer meanwhile).
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
