/*
 * Picks a transport manager singleton from a TransportMode's ordinal. Reordering the TransportMode
 * constants therefore changes which manager each mode gets.
 */
package com.jalbebex.framework.core.connectivityManager;

import com.jalbebex.framework.common.TransportMode;

public class TransportMgrFactory {

    private static final String TAG = TransportMgrFactory.class.getName();

    public TransportManager getTransportManager(TransportMode transportMode) {
        // Cases are TransportMode ordinals
        switch (transportMode.ordinal()) {

            case 2:
            case 5:
                return WiFITransportMgr.getInstance();
            case 4:
                return BLETransportMgr.getInstance();
            case 3:
                return BTTransportMgr.getInstance();
            case 6:
            case 7:
                return LanTransportMgr.getInstance();
            default:
                // Ordinals 0, 1 and anything above 7 give null, so callers must check the result.
                return null;
        }
    }
}
