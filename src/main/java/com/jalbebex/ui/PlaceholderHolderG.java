/*
 * Empty final class with no fields, constructors or methods.
 */
package com.jalbebex.ui;

public final class PlaceholderHolderG {
}
