/*
 * Carries one boolean, force, which is false under the no-argument constructor.
 */
package com.jalbebex.devcomm.models.device;

public class CheckForDeviceRemotely {
    public boolean force;

    public CheckForDeviceRemotely(boolean force) {
        super();
        this.force = force;
    }
    public CheckForDeviceRemotely(){}
}
