/*
 * Holds no members; being final, it cannot be subclassed.
 */
package com.obbefen.registration.fragments;

public final class FragmentUtils {

}
