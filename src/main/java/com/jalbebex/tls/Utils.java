/*
 * Declares two native string getters, key and iv, kept by name for native binding.
 */
package com.jalbebex.tls;

import androidx.annotation.Keep;

@Keep
public class Utils {

    @Keep
    public static native String key();

    @Keep
    public static native String iv();

}
