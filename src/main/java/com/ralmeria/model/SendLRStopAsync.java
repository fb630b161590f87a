/*
 * Empty type with no fields; only its class carries meaning.
 */
package com.ralmeria.model;

public class SendLRStopAsync {
}
