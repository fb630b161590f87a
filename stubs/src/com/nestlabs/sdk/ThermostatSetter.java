/*
 * Stand-in for the Nest Android SDK (com.nestlabs.sdk), which is not served: only the members the
 * app calls. There is no Nest service here: no device data ever arrives.
 */
package com.nestlabs.sdk;

/** Writes to one Nest endpoint; the app calls none of its members. */
public class ThermostatSetter {
}
