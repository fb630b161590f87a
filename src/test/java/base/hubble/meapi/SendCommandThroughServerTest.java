package base.hubble.meapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import base.hubble.meapi.device.SendCommandResponse;

import com.jalbebex.framework.service.p2p.P2pUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import setup.Users;
import stubs.cloud.CameraRoutes;
import stubs.cloud.CloudStub;

/**
 * A camera command sent through the server with the JSON API (JsonRequest): the reply's status
 * and message come from the body, also for an error reply, and the P2P session set-up reads the
 * camera's answer only from a 200 reply.
 */
@RunWith(RobolectricTestRunner.class)
public class SendCommandThroughServerTest {
    private static String apiKey;
    private static final String NURSERY = "010877AABBCCDDEEFF";
    /**
     * The reply to this command is only checked for its "get_session_key:" prefix, so the values
     * after "&" can be anything the camera accepts.
     */
    private static final String OPEN_SESSION = "get_session_key&mode=relay&port1=5000&ip=10.0.0.2&streamname=s1";

    private CloudStub stub;

    @Before
    public void startTheAppWithTheCloudStandIn() throws Exception {
        stub = new CloudStub().start();
        stub.pointAppHere();
        // a user signed in with the api key, as log-in leaves the app and the server
        apiKey = Users.signedIn(stub, "anna");
        // The camera belongs to "anna", whose api key the tests use; the other tests vary the
        // camera id or the key.
        CameraRoutes.addCamera(stub, "anna", NURSERY, "Nursery", "192.168.1.20");
    }

    @After
    public void stopTheCloudStandIn() {
        stub.stop();
    }

    @Test
    public void theCamerasAnswerComesBackInTheReply() throws Exception {
        SendCommandResponse set = Device.sendCommand(apiKey, NURSERY, "set_melody&value=2");
        assertEquals(200, set.getStatus());
        assertEquals("set_melody: 0", set.getSendCommandResponseData().getDevice_response().getBody());
        // The get after the set reads back the 2 just set, so the camera's state lasts between
        // commands sent through the server.
        SendCommandResponse get = Device.sendCommand(apiKey, NURSERY, "get_melody");
        assertEquals("get_melody: 2", get.getSendCommandResponseData().getDevice_response().getBody());

        // With a 200 reply, the result is the camera's answer, starting with the command name and
        // a colon.
        assertTrue(P2pUtils.sendOpenP2pRemoteSession(apiKey, NURSERY, OPEN_SESSION).startsWith("get_session_key:"));
    }

    @Test
    public void anErrorReplyKeepsItsStatusAndMessage() throws Exception {
        // No camera has this id, so the server answers 404 and the reply keeps the body's message.
        SendCommandResponse reply = Device.sendCommand(apiKey, "010877000000000000", "get_melody");
        assertEquals(404, reply.getStatus());
        assertEquals("device not found", reply.getMessage());

        // Any reply other than 200 gives null: here an unknown camera, and on the next line a key
        // that does not own the camera.
        assertNull(P2pUtils.sendOpenP2pRemoteSession(apiKey, "010877000000000000", OPEN_SESSION));
        assertNull(P2pUtils.sendOpenP2pRemoteSession("key-someone-else", NURSERY, OPEN_SESSION));
    }
}
