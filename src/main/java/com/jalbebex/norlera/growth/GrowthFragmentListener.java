/*
 * Declares an empty public interface with no methods in the growth package.
 */
package com.jalbebex.norlera.growth;

public interface GrowthFragmentListener {
}
