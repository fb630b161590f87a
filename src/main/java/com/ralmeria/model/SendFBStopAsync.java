/*
 * Empty type with no state; the type alone carries meaning.
 */
package com.ralmeria.model;

public class SendFBStopAsync {
}
