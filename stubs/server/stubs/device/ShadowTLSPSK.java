package stubs.device;

import com.jalbebex.tls.TLSPSK;
import com.jalbebex.tls.TLSResponse;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the camera's TLS-PSK channel (the native library tlspsk, which cannot be loaded
 * here): a Robolectric shadow of TLSPSK for a camera whose TLS port is closed, so every call
 * answers "connect failed" and the app falls back to the camera's plain HTTP commands. Tests that
 * reach the camera set it with @Config(shadows = ShadowTLSPSK.class).
 */
@Implements(TLSPSK.class)
public class ShadowTLSPSK {

    @Implementation
    protected static void __staticInitializer__() {
        // no native library to load
    }

    @Implementation
    protected static Object sendDef(String ip, String port, String command) {
        return refused();
    }

    @Implementation
    protected static Object send(String ip, String port, String command, String psk, String pskid) {
        return refused();
    }

    @Implementation
    protected static Object sendTcpCommand(String ip, String port, String command, String psk, String pskid) {
        return refused();
    }

    @Implementation
    protected static void enableDebug() {
    }

    @Implementation
    protected static void disableDebug() {
    }

    private static TLSResponse refused() {
        // Fails at once for any address without opening a socket; the native library would try a
        // connection first.
        return new TLSResponse(TLSPSK.MBEDTLS_ERR_NET_CONNECT_FAILED, null);
    }
}
