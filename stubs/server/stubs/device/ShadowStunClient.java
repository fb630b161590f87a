package stubs.device;

import com.alveza.stun.StunClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * Stand-in for the native STUN client (libstun_client with libp2p / librmc, a device-side engine
 * that cannot be had here): a Robolectric shadow of StunClient that opens a UDP socket on this
 * machine and reports its port, but finds no public address (no STUN server answers), so no
 * direct route to a camera exists and streams go through the relay. Tests that run the P2P
 * service set it with @Config(shadows = {ShadowStunClient.class, ShadowRmcChannel.class}).
 */
@Implements(StunClient.class)
public class ShadowStunClient {
    @RealObject
    private StunClient real;
    private DatagramSocket socket;

    @Implementation
    protected static void __staticInitializer__() {
        // no native library to load
    }

    @Implementation
    protected void native_init() {
        open();
    }

    @Implementation
    protected void native_initLocalSession() {
        open();
    }

    @Implementation
    protected void destroy() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
        real.set_sock(-1);
        real.setLocal_port(-1);
    }

    private void open() {
        try {
            // Binds loopback only and sends no STUN Binding request, so unlike a real STUN client
            // it never learns a mapped public address.
            socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
            real.set_sock(socket.getLocalPort());
            real.setLocal_port(socket.getLocalPort());
        } catch (SocketException e) {
            real.set_sock(-1);
        }
    }
}
