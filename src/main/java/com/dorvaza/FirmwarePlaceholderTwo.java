/*
 * Declares an empty final class with no fields or methods.
 */
package com.dorvaza;

public final class FirmwarePlaceholderTwo {
}
