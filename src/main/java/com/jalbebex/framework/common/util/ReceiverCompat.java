package com.jalbebex.framework.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Registers a receiver with its export flag, as ContextCompat.registerReceiver does in later
 * androidx.core versions than the build can use.
 */
public final class ReceiverCompat {

    private ReceiverCompat() {
    }

    /** The flags overload is API 26 and later; older phones have no export flag to set. */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        // Below API 26 the flags are dropped and the receiver is registered with the platform's
        // default behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.registerReceiver(receiver, filter, flags);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
