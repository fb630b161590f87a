/*
 * Declares an empty public class with no fields or methods.
 */
package com.jalbebex.devcomm.impl.hubble;

public class DeviceCommunicatorImpl_Hubble {
}
