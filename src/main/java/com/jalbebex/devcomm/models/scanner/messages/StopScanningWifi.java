/*
 * Empty marker message type; it carries no data, only its class.
 */
package com.jalbebex.devcomm.models.scanner.messages;

public class StopScanningWifi {

}
