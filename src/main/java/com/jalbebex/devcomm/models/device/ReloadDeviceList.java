/*
 * Carries one boolean, fromCache, which is false under the no-argument constructor.
 */
package com.jalbebex.devcomm.models.device;

public class ReloadDeviceList {
    public boolean fromCache;

    public ReloadDeviceList(boolean fromCache) {
        super();
        this.fromCache = fromCache;
    }
    public ReloadDeviceList(){}
}
