/*
 * Singleton facade that sends discovery, configuration, authorization, connection and callback
 * requests to a transport manager that a factory picks by TransportMode. Each routing method first
 * looks up the manager for the given mode, stores it in the shared mTransportManager field and
 * then delegates, so the field holds whichever manager was used last. Wi-Fi router and LAN Wi-Fi
 * router modes fetch a network list from the device instead of running generic nearby-device
 * discovery. Bonded Bluetooth devices come straight from the Bluetooth manager singleton, not
 * through the factory.
 */
package com.jalbebex.framework.service.connectivity;

import com.jalbebex.framework.common.TransportMode;
import com.jalbebex.framework.common.exception.BaseException;
import com.jalbebex.framework.core.connectivityManager.BTTransportMgr;
import com.jalbebex.framework.core.connectivityManager.LanTransportMgr;
import com.jalbebex.framework.core.connectivityManager.TransportManager;
import com.jalbebex.framework.core.connectivityManager.TransportMgrFactory;
import com.jalbebex.framework.core.connectivityManager.WiFITransportMgr;
import com.jalbebex.framework.device.Configuration;

import java.util.List;

public class P2PDiscovery
{
	private static final String TAG = P2PDiscovery.class.getName();

	/**
	 * Created lazily by the synchronized getInstance and kept for the life of the process.
	 */
	private static P2PDiscovery sP2PDiscovery;
        /**
         * Each public method reassigns this before using it, so no method depends on the value
         * left by an earlier call.
         */
        private TransportManager mTransportManager;
        private TransportMgrFactory mTransportMgrFactory;

    /**
     * The factory is built once here and reused by every call on the singleton.
     */
    private P2PDiscovery() {
        mTransportMgrFactory = new TransportMgrFactory();
    }

    /**
     * Synchronized so two threads calling this at the same time cannot each create an instance.
     */
    public static synchronized P2PDiscovery getInstance()
	{
		if (null == sP2PDiscovery)
		{
			sP2PDiscovery = new P2PDiscovery();
		}
		return sP2PDiscovery;
	}

    public void authorizeDevice( TransportMode mode, Configuration configuration ) {
        mTransportManager = mTransportMgrFactory.getTransportManager( mode );
        mTransportManager.authorizeDevice( configuration );
    }


    public void advertiseService(ServiceInfo service)
	{

	}

    public void configureDevice( TransportMode mode, Configuration configuration ) {
        mTransportManager = mTransportMgrFactory.getTransportManager( mode );
        mTransportManager.configureDevice( configuration );
    }

    public void connectToDevice( TransportMode mode,  RemoteDevice remoteDevice) {
        mTransportManager = mTransportMgrFactory.getTransportManager( mode );
        mTransportManager.connectToDevice( remoteDevice );
    }

    public void disconnectDevice(TransportMode mode, RemoteDevice remoteDevice)
	{
        mTransportManager = mTransportMgrFactory.getTransportManager( mode );
        mTransportManager.disconnectDevice( remoteDevice );
	}

    /**
     *
     * Method used in discovery, this starts the discovery process with respective transport.
     * @param mode
     * @param timeInterval
     * @throws BaseException
     */
    public void findNearbyDevices(TransportMode mode, long timeInterval) throws BaseException
	{
        mTransportManager = mTransportMgrFactory.getTransportManager( mode );
        // The casts assume the factory returns a WiFITransportMgr for WI_FI_ROUTER and a
        // LanTransportMgr for LAN_WIFI_ROUTER; any other manager type for these modes throws
        // ClassCastException.
        if( TransportMode.WI_FI_ROUTER == mode ) {
            ((WiFITransportMgr)mTransportManager).getWifiListFromDevice( timeInterval );
        } else if (TransportMode.LAN_WIFI_ROUTER == mode ){
            ((LanTransportMgr)mTransportManager).getWifiListFromDevice( timeInterval );
        } else {
            mTransportManager.discoverNearByDevices( timeInterval );
        }
	}

    /**
     *
     * Method for discovery, applies the given configuration (if any) before starting discovery.
     * @param mode
     * @param timeInterval
     * @param config
     * @throws BaseException
     */
    public void findNearbyDevices(TransportMode mode, long timeInterval, Configuration config) throws BaseException {
        mTransportManager = mTransportMgrFactory.getTransportManager( mode );
        // With a null config this overload behaves exactly like the two-argument
        // findNearbyDevices; otherwise the configuration is applied on the same manager before the
        // scan starts.
        if( config != null ) {
            mTransportManager.configureDevice( config );
        };

        if( TransportMode.WI_FI_ROUTER == mode ) {
            ((WiFITransportMgr)mTransportManager).getWifiListFromDevice( timeInterval );
        } else if (TransportMode.LAN_WIFI_ROUTER == mode ){
            ((LanTransportMgr)mTransportManager).getWifiListFromDevice( timeInterval );
        } else {
            mTransportManager.discoverNearByDevices( timeInterval );
        }
    }

    /*
	 * This API will get bonded devices
     * Uses getBondedDevices of BtTransportMgr class
	 */
	public List<RemoteDevice> getBondedDevices()
	{
	    // Ignores the factory and mTransportManager and always asks the Bluetooth manager
	    // singleton, whatever mode was used last.
	    return BTTransportMgr.getInstance().getBondedDevices();
    }

    /**
     * Pass callbacks of discovery to Framework customer
     * @param mode
     * @param callBack
     */
	public void registerDiscoveryCallback(TransportMode mode, NetworkStatusManager callBack) {
	    // The callback goes only to the manager for this mode; unRegisterDiscoveryCallback with
	    // the same mode is the matching call.
	    mTransportManager = mTransportMgrFactory.getTransportManager( mode );
	    mTransportManager.registerCallBack( callBack  );
    }

    public void setDiscoveryInterval(int milliseconds)
	{

	}

    public void stopDiscoveryProcess( TransportMode mode ) {
	    mTransportManager = mTransportMgrFactory.getTransportManager( mode );
	    mTransportManager.stopDiscoveryProcess();
    }

    public void findNearbyServices(String serviceType)
	{

	}

    public void unRegisterDiscoveryCallback( TransportMode mode ) {
        mTransportManager = mTransportMgrFactory.getTransportManager( mode );
        mTransportManager.unRegisterCallBack();
    }
}
