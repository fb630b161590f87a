/*
 * Carries one boolean, fromCache, which is false under the no-argument constructor.
 */
package com.jalbebex.devcomm.models.device;

public class UpdateDeviceList {
    public boolean fromCache;

    public UpdateDeviceList(boolean fromCache) {
        super();
        this.fromCache = fromCache;
    }
    public UpdateDeviceList(){}
}
