/*
 * Declares an empty final class with no constants or members.
 */
package com.jalbebex.framework.core.connectivityManager;

public final class ConnectivityConstants {
}
