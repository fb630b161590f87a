package setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalbebex.framework.service.Plugins.ThirdParty.Nest.NestPluginListener;
import com.jalbebex.framework.service.Plugins.ThirdParty.Nest.NestPluginManager;
import com.jalbebex.framework.service.Plugins.ThirdParty.Nest.RevokeCallback;
import com.nestlabs.sdk.Camera;
import com.nestlabs.sdk.NestException;
import com.nestlabs.sdk.NestToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The Nest plugin (on the Nest SDK stand-in): signing in with a token, listeners added and
 * removed through the plugin, and revoking the token.
 */
@RunWith(RobolectricTestRunner.class)
public class NestPluginTest {

    @Test
    public void signInListenersAndRevoke() {
        final List<String> events = new ArrayList<>();
        NestPluginListener.AuthListener auth = new NestPluginListener.AuthListener() {
            @Override
            public void onAuthSuccess() {
                events.add("signed in");
            }

            @Override
            public void onAuthFailure(NestException exception) {
                events.add("refused: " + exception.getMessage());
            }

            @Override
            public void onAuthRevoked() {
                events.add("revoked");
            }
        };
        NestPluginManager nest = NestPluginManager.getInstance();
        nest.setConfig("client-id", "client-secret", "https://redirect.example/nest");
        assertTrue(nest.getConfig() != null);

        nest.authWithToken("", auth);
        nest.authWithToken(new NestToken("c.token", 3600), auth);
        assertEquals("refused: Invalid access token", events.get(0));
        assertEquals("signed in", events.get(1));

        NestPluginListener.CameraListener cameras = new NestPluginListener.CameraListener() {
            @Override
            public void onUpdate(ArrayList<Camera> list) {
            }
        };
        nest.addCameraListener(cameras);
        assertTrue(nest.removeListener(cameras));
        assertFalse(nest.removeListener(cameras));

        nest.revokeToken(new NestToken("c.token", 3600), new RevokeCallback() {
            @Override
            public void onFailure(NestException error) {
                events.add("revoke failed");
            }

            @Override
            public void onSuccess() {
                events.add("revoke done");
            }
        });
        assertEquals("revoke done", events.get(2));
        assertEquals("revoked", events.get(3));

        nest.clearConfig();
        assertEquals(null, nest.getConfig());
    }
}
