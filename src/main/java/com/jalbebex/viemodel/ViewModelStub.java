/*
 * Declares a final class with no members, which cannot be subclassed.
 */
package com.jalbebex.viemodel;

public final class ViewModelStub {
}
