/*
 * Declares an empty type; instances are told apart only by class.
 */
package com.ralmeria.model;

public class FinishCenter {
}
