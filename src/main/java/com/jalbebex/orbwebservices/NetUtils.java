/*
 * Static helpers that rank a Wi-Fi authentication string by strength, report the active network
 * type, and register or unregister a NetworkStatusReceiver for connectivity-change broadcasts;
 * unregistering takes the receiver instance that was registered.
 */
package com.jalbebex.orbwebservices;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.jalbebex.framework.common.util.ReceiverCompat;


public class NetUtils {
    /**
     * Checks run from strongest to weakest, so the first match wins: "WPA2-PSK" also contains
     * "WPA" but returns 3 because the WPA2 test comes first; unmatched or empty strings give 0.
     */
    public static int getAuth(String auth) {
        if (auth.contains("Enterprise")) {
            return 4;
        }
        if (auth.contains("EAP")) {
            return 4;
        }
        if (auth.contains("WPA2")) {
            return 3;
        }
        if (auth.contains("WPA")) {
            return 2;
        }
        if (auth.contains("WEP")) {
            return 1;
        }
        if (auth.equals("")) {
        }
        return 0;
    }


    /**
     * Returns the ConnectivityManager type constant of the active network, or -1 when the context,
     * the service or an active network is missing.
     */
    public static int getNetworkStatus(Context context) {
        if (context == null) return -1;
        ConnectivityManager cs = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cs == null) return -1;

        NetworkInfo ns = cs.getActiveNetworkInfo();
        if (ns == null) return -1;

        final int type = ns.getType();
        String t = "netowork type=" + type;
        return type;
    }

    public static void registerNetworkStatusReceiver(Context context, NetworkStatusReceiver receiver) {
        IntentFilter i = new IntentFilter();
        i.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        ReceiverCompat.registerReceiver(context, receiver, i, Context.RECEIVER_EXPORTED);
    }

    public static void unRegisterNetworkStatusReceiver(Context context, NetworkStatusReceiver receiver) {
        context.unregisterReceiver(receiver);
    }
}
