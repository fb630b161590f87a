/*
 * Declares an empty final class that has no members and no behaviour.
 */
package com.jalbebex.setup;

public final class SetupPlaceholder {
}
