/*
 * Six directions; the lowercase constant names are what name() returns.
 */
package com.ralmeria.model;

public enum Direction {
    up, down, left, right, center, centerH
}
