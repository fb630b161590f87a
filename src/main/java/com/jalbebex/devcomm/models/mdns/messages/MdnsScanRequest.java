/*
 * Empty marker message type; it carries no data, only its class.
 */
package com.jalbebex.devcomm.models.mdns.messages;

public class MdnsScanRequest {
}
