/*
 * Sets a network specifier on a NetworkRequest builder and returns the builder from that call, so
 * callers can keep chaining on it.
 */
package com.jalbebex.framework.core.connectivityManager;

import android.net.NetworkRequest;
import android.net.NetworkSpecifier;

public final class NetworkRequestHelper {
    public static NetworkRequest.Builder applyNetworkSpecifier(
            NetworkRequest.Builder builder, NetworkSpecifier
            networkSpecifier
    ) {
        return builder.setNetworkSpecifier(networkSpecifier);
    }
}
