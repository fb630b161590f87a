/*
 * createP2PChannel always returns 0 and senddatatoChannel has no effect.
 */
package com.jalbebex.framework.core.connectivityManager;

public class ChannelManager {
    public int createP2PChannel() {
        return 0;
    }

    public void senddatatoChannel(int mChannel) {

    }

}
