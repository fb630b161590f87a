/*
 * Declares a fieldless type; only its class distinguishes it.
 */
package com.ralmeria.model;

public class SendLRStop {
}
