/*
 * Carries one boolean, force, which is false under the no-argument constructor.
 */
package com.jalbebex.devcomm.models.device;

public class CheckForDeviceInSameNetwork {
    public boolean force;

    public CheckForDeviceInSameNetwork(boolean force) {
        super();
        this.force = force;
    }
    public CheckForDeviceInSameNetwork(){}
}
