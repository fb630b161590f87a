/*
 * Tells a listener that the selected camera device has changed.
 */
package com.jalbebex.ui;

import com.jalbebex.devcomm.Device;

public interface IViewFinderCallback {
    void onCameraChanged(Device changedDevice);
}
