/*
 * Checks camera registration against a CloudStub that is started and pointed at the app before
 * each test and stopped after it. register and exists turn DeviceManagerService's asynchronous
 * Volley callbacks into plain values. Each helper fills a one-element array from its callback,
 * then polls with waitFor until the array is set.
 */
package setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.DeviceID;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.Register;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.DeviceExistDetails;
import com.jalbebex.framework.service.device.DeviceManagerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubs.cloud.CloudStub;

/**
 * Registering cameras on the server through DeviceManagerService: a camera already in another
 * account or a malformed registration id is refused, and check_exist only sees the caller's own
 * cameras.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraRegistrationTest {
    private static final String CAMERA = "010066001122AABBCCK7Q2ZD";
    private CloudStub cloud;
    private DeviceManagerService devices;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudStub().start();
        cloud.pointAppHere();
        devices = DeviceManagerService.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void registrationIsRefusedForAnotherAccountsCameraOrABadIdAndCheckExistSeesOnlyOwnCameras() throws Exception {
        String owner = Users.signedIn(cloud, "owner");
        String neighbour = Users.signedIn(cloud, "neighbour");
        // The owner registers first, so the neighbour's later attempt with the same id finds the
        // camera already taken.
        assertEquals(200, register(owner, CAMERA));

        assertEquals(422, register(neighbour, CAMERA));
        // This id has 11 characters against CAMERA's 24, so it is refused as malformed rather than
        // as taken.
        assertEquals(422, register(neighbour, "01006600112"));
        // The id differs from CAMERA (AABBCD), so the 401 comes from the unknown token, not from a
        // taken camera.
        assertEquals(401, register("no-such-token", "010066001122AABBCDK7Q2ZD"));

        // The same camera must read as existing for its owner and as absent for the neighbour.
        assertTrue(exists(owner, CAMERA));
        assertFalse(exists(neighbour, CAMERA));
    }

    /** The HTTP status the server answered the registration with. */
    private int register(String token, String registrationId) throws Exception {
        Register register = new Register("Nursery", registrationId, "01.19.30", "+01.00");
        register.setAuthToken(token);
        // A one-element array lets the callbacks write the result. 0 means no answer yet, which is
        // what waitFor polls on.
        final int[] status = {0};
        // Success is recorded as 200. A failure records the status code of the server's error
        // response.
        devices.registerDevice(register, response -> status[0] = 200, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                status[0] = error.networkResponse.statusCode;
            }
        });
        waitFor(() -> status[0] != 0);
        return status[0];
    }

    private boolean exists(String token, String registrationId) throws Exception {
        final DeviceExistDetails[] answer = new DeviceExistDetails[1];
        devices.isDeviceExist(new DeviceID(token, registrationId), response -> answer[0] = response, null);
        waitFor(() -> answer[0] != null);
        return answer[0].isDeviceExisted();
    }

    /**
     * Fails with an AssertionError after about 10 seconds. Each round idles the main looper so
     * that callbacks posted to it can run and change the condition.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
