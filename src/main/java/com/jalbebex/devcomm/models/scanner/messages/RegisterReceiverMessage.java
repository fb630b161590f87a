/*
 * Empty marker message type with no fields, identified only by its class.
 */
package com.jalbebex.devcomm.models.scanner.messages;

public class RegisterReceiverMessage {
}
