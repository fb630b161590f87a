/*
 * Sets the contract a transport implementation follows: register a NetworkStatusManager to receive
 * events, discover and connect devices, then unregister. In BTTransportMgr, registerCallBack must
 * come before discoverNearByDevices, which throws BaseException when no listener is set.
 */
package com.jalbebex.framework.core.connectivityManager;

import com.jalbebex.framework.common.exception.BaseException;
import com.jalbebex.framework.device.Configuration;
import com.jalbebex.framework.service.connectivity.NetworkStatusManager;
import com.jalbebex.framework.service.connectivity.RemoteDevice;

public interface TransportManager {

    public void discoverNearByDevices(long mTimeOut) throws BaseException;

    public void stopDiscoveryProcess();

    public void connectToDevice(RemoteDevice rmDevice);

    public void discoverConnectedServices();

    public void authorizeDevice(Configuration auth);

    public void configureDevice(Configuration config);

    public void unRegisterCallBack();

    public void registerCallBack(NetworkStatusManager statusManager);

    public void disconnectDevice(RemoteDevice remoteDevice);
}
