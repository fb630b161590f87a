/*
 * Empty marker message type with no fields, identified only by its class.
 */
package com.jalbebex.devcomm.models.mdns.messages;

public class MdnsScanFailed {
}
