package com.jalbebex.devcomm.models;

import com.jalbebex.actors.Actor;

/**
 * Actor that reports whether a device can be reached on the local network or remotely.
 */
abstract public class IDeviceCommunicator extends Actor {
    /**
     * To check whether the device is available in the same local network
     * @return true if available, false if not
     */
    abstract public boolean isAvailableLocally();
    abstract public void setIsAvailableLocally(boolean isAvailableLocally);

    /**
     * To check whether the device is available in a remote network
     * @return true if available, false if not
     */
    abstract public boolean isAvailableRemotely();
    /**
     * The force methods ask for a fresh reachability check.
     */
    abstract public void forceLocalCheck();
    abstract public void forceRemoteCheck();
}
