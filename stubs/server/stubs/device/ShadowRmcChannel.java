package stubs.device;

import com.calrizo.jstun_android.RmcChannel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for the native RMC channel (librmc_client with libp2p / librmc, a device-side engine
 * that cannot be had here): a Robolectric shadow of RmcChannel that finds no direct route to a
 * camera, so only a relay channel with the relay server the camera named comes up; it keeps
 * whether it was set up and started. See ShadowStunClient.
 */
@Implements(RmcChannel.class)
public class ShadowRmcChannel {
    @RealObject
    private RmcChannel real;
    private boolean initialized;
    private boolean started;

    @Implementation
    protected static void __staticInitializer__() {
        // no native library to load
    }

    @Implementation
    protected boolean init() {
        initialized = real.getRmcChannelType() == RmcChannel.RMC_CHANNEL_TYPE_RELAY && real.hasP2pRelayInfo();
        return initialized;
    }

    @Implementation
    protected boolean start() {
        started = initialized;
        return started;
    }

    @Implementation
    protected boolean stop() {
        boolean wasStarted = started;
        started = false;
        return wasStarted;
    }

    @Implementation
    protected void destroy() {
        initialized = false;
        started = false;
    }

    @Implementation
    protected boolean isValid() {
        return started;
    }

    @Implementation
    protected boolean isConnected() {
        return started;
    }

    @Implementation
    protected void setFrameFilteringEnabled(boolean isIFrameFiltering) {
    }
}
