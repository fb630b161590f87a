/*
 * Declares an empty type; the type alone carries meaning.
 */
package com.ralmeria.model;

public class SetPanTiltCenterH {
}
