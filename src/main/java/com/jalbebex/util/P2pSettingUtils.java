package com.jalbebex.util;

/**
 * P2P streaming settings. The app ships the P2P service (framework.service.p2p.P2pService), so the
 * feature is on and the code that starts or stops that service runs.
 */
public class P2pSettingUtils {

    /**
     * This is a compile-time constant, so branches for hasP2pFeature() being false never run.
     */
    private static final boolean P2P_FEATURE_ENABLED = true;

    public static boolean hasP2pFeature() {
        return P2P_FEATURE_ENABLED;
    }
}
