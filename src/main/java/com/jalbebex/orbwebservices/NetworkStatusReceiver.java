package com.jalbebex.orbwebservices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver NetUtils registers for connectivity changes: hands each change on as the active
 * network's type (NetUtils.getNetworkStatus, -1 when there is none).
 */
public abstract class NetworkStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The type is read from the device when the broadcast arrives, not from the intent, so
        // each call reports the state at that moment.
        onNetworkStatusChanged(NetUtils.getNetworkStatus(context));
    }

    /**
     * Receives -1 when no network is active; otherwise the active network's type.
     */
    public abstract void onNetworkStatusChanged(int networkType);
}
