/*
 * Holds the mutable state of one P2P connection attempt: retry counters for local, remote and
 * relay modes, plus flags for camera locality, streaming and relay support.
 * P2pFlowController.getNextP2pMode reads the flags and increments the public counters directly.
 * shouldWaitingP2pConnection compares the relay counter with 3.
 */
package com.jalbebex.framework.service.p2p;

import java.util.Locale;

/**
 * Keep the information of current P2P flow.
 *
 */
public class P2pFlowAttributes {
    public boolean mCameraInLocal;
    public boolean mStreaming;
    public boolean mSupportP2pRelay;
    public int mP2pLocalTries;
    public int mP2pRelayTries;
    public int mP2pRemoteTries;

    public P2pFlowAttributes() {
        // Counters start at 0 and the camera starts as not local. The streaming and relay-support
        // flags keep Java's default of false.
        reset();
    }

    public int getP2pLocalTries() {
        return mP2pLocalTries;
    }

    /**
     * This getter and its setter read and write the same relay counter that getNextP2pMode
     * increments.
     */
    public int getP2pRelayRetries() {
        return mP2pRelayTries;
    }

    public int getP2pRemoteTries() {
        return mP2pRemoteTries;
    }

    public boolean isCameraInLocal() {
        return mCameraInLocal;
    }

    public boolean isStreaming() {
        return mStreaming;
    }

    /**
     * Clears only the three counters and the locality flag. The streaming and relay-support flags
     * keep their values across a reset.
     */
    public void reset() {
        mP2pLocalTries = mP2pRelayTries = mP2pRemoteTries = 0;
        mCameraInLocal = false;
    }

    public void setCameraInLocal(boolean cameraInLocal) {
        mCameraInLocal = cameraInLocal;
    }

    public void setP2pLocalTries(int tries) {
        mP2pLocalTries = tries;
    }

    public void setP2pRelayRetries(int tries) {
        mP2pRelayTries = tries;
    }

    public void setP2pRemoteTries(int remoteTries) {
        mP2pRemoteTries = remoteTries;
    }

    public void setStreaming(boolean streaming) {
        mStreaming = streaming;
    }

    public void setSupportP2pRelay(boolean supportP2pRelay) {
        mSupportP2pRelay = supportP2pRelay;
    }

    public boolean supportP2pRelay() {
        return mSupportP2pRelay;
    }

    @Override
    public String toString() {
        return String.format(Locale.US,
                "Local retries %d, remote retries %d, relay retries %d, in local %s, streaming %s, support P2P relay %s",
                mP2pLocalTries,
                mP2pRemoteTries,
                mP2pRelayTries,
                String.valueOf(mCameraInLocal),
                String.valueOf(mStreaming),
                String.valueOf(mSupportP2pRelay));
    }
}
