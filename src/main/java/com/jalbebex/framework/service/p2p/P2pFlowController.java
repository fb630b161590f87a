package com.jalbebex.framework.service.p2p;

import com.calrizo.jstun_android.P2pClient;

/**
 * This class will help us decide the method of how to operate with camera when
 * application is opening a session with the camera via P2P.
 */
public class P2pFlowController {
    private static final String TAG = P2pFlowController.class.getSimpleName();
    public static final int P2P_RELAY_RETRY_MAX = 3;

    /**
     * Get the next method of operating with camera.
     *
     * @param p2pClient The {@link P2pClient} instance
     * @return The next P2P mode: 0 for local, 1 for remote, 2 for relay;
     *         -1 if the client is null.
     */
    public static int getNextP2pMode(P2pClient p2pClient) {
        // Stays -1 only for a null client; every mode, including unknown ones, picks 0 or higher.
        int nextP2pMode = -1;

        if (null != p2pClient) {
            // Each call increments the counter of the mode it returns, so the counters record
            // tries already handed out.
            P2pFlowAttributes attributes = p2pClient.getFlowAttributes();

            // Example: in local mode with relay support, camera in local and local tries 0, the
            // call returns 0 and local tries becomes 1. The next call returns 2 and relay tries
            // becomes 1.
            switch (p2pClient.getP2pMode()) {
                case 0: { // current mode: local
                    // After any local try, relay support alone moves to relay; unlike the remote
                    // case, no stream is required.
                    if (attributes.supportP2pRelay() && (attributes.mP2pLocalTries != 0)) {
                        ++attributes.mP2pRelayTries;
                        nextP2pMode = 2;
                    }
                    // Local flag is false or (local flag is true and this is the first time local not responding)
                    else if (!attributes.mCameraInLocal || (attributes.mP2pLocalTries != 0)) {
                        attributes.mP2pRemoteTries++;
                        nextP2pMode = 1;
                    } else {
                        attributes.mP2pLocalTries++;
                        nextP2pMode = 0;
                    }
                }
                break;

                case 1: { // current mode: remote
                    // Moving from remote to relay needs relay support, an earlier remote try and
                    // an active stream.
                    if (attributes.mSupportP2pRelay &&
                            (attributes.mP2pRemoteTries != 0) &&
                            attributes.mStreaming) {
                        attributes.mP2pRelayTries++;
                        nextP2pMode = 2;
                    } else if (!attributes.mCameraInLocal) {
                        attributes.mP2pRemoteTries++;
                        nextP2pMode = 1;
                    } else {
                        attributes.mP2pLocalTries++;
                        nextP2pMode = 0;
                    }
                }
                break;

                case 2: { // current mode: relay
                    // Stays on relay while streaming once a relay try has been counted; the count
                    // is not capped here.
                    if (attributes.mP2pRelayTries != 0 && attributes.mStreaming) {
                        attributes.mP2pRelayTries++;
                        nextP2pMode = 2;
                    } else if (!attributes.mCameraInLocal) {
                        attributes.mP2pRemoteTries++;
                        nextP2pMode = 1;
                    } else {
                        attributes.mP2pLocalTries++;
                        nextP2pMode = 0;
                    }
                }
                break;

                // An unknown mode falls back on the local flag alone.
                default: {
                    if (!attributes.mCameraInLocal) {
                        attributes.mP2pRemoteTries++;
                        nextP2pMode = 1;
                    } else {
                        attributes.mP2pLocalTries++;
                        nextP2pMode = 0;
                    }
                }
                break;
            }

        }

        return nextP2pMode;
    }

    /**
     * Decide if application should wait for P2P connection or not according to the
     * information of the P2P flow.
     *
     * @param attributes The P2P flow attributes. See {@link P2pFlowAttributes}
     * @return true for waiting P2P connection;
     *         false for not.
     */
    public static boolean shouldWaitingP2pConnection(P2pFlowAttributes attributes) {
        // True while relay is supported and at most 3 relay tries are counted; relay tries of 4
        // returns false.
        return (attributes.mSupportP2pRelay && (attributes.mP2pRelayTries <= 3));
    }
}
