/*
 * Callback interface through which transport managers report authorization, configuration,
 * discovery, connection and incoming-data events to a framework client. P2PDiscovery passes an
 * implementation to the transport manager chosen by a TransportMode.
 */
package com.jalbebex.framework.service.connectivity;

import com.jalbebex.tls.LocalDevice;

import java.util.List;

public interface NetworkStatusManager {

	public enum AuthorizationEvent {
		SUCCESS, FAILURE
	};

	public enum ConfigurationEvent {
		SUCCESS, FAILURE
	};
	
	/**
	 * Connect results, scan progress and availability states for Wi-Fi, Bluetooth, BLE and LAN all
	 * share this one enum, so a receiver tells the transport apart by the constant's prefix.
	 */
	public enum NetworkConnectEvent {
		WIFI_CONNECT_SUCCESS, WIFI_CONNECT_FAILURE, BT_CONNECT_SUCCESS, BT_CONNECT_FAILURE,
		BLE_CONNECT_SUCCESS, BLE_CONNECT_FAILURE, BLE_SCAN_FINISHED , BT_DISABLED, BT_NOT_AVAILABLE, BT_SCAN_STARTED, BT_SCAN_FINISHED, 
		BLE_NOT_AVAILABLE, BLE_DATA_AVAILABLE ,BLE_GATT_SERVICES_AVAILABLE, LAN_CONNECT_SUCCESS, LAN_CONNECT_FAILURE	, LAN_WIFI_INFO_SUCCESS, LAN_WIFI_INFO_FAILURE
	};

	/**
	 * The devices payload is typed as Object, so a receiver must cast it to whatever the reporting
	 * transport manager supplies.
	 */
	void onAuthorizationEvent(AuthorizationEvent authorizationEvent, Object devices);

	void onConfigStatus(ConfigurationEvent status);

	void onConfigStatus(ConfigurationEvent status, LocalDevice localDevice);

	// Gets the device list one by one.
	void onDeviceFound(List<RemoteDevice> devices);

	// Returns the list of devices at the end of device discovery.
	void onDeviceFound(List<RemoteDevice> devices, boolean b);

	void onConnectStatus(NetworkConnectEvent connectEvent, RemoteDevice remoteDevice);

	void onDataAvailable(String remoteAddress, Object data);
	
	void getNetworkID(int networkID);

	void onDeviceRegistrationOnServer();
}
