/*
 * Declares a device-location update request whose getResponse casts the result of the inherited
 * getResponse(Class) to AddNewDeviceResponse.
 */
package base.hubble.meapi.device;

import base.hubble.meapi.JsonRequest;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

public class UpdateIpRequest extends JsonRequest {
	/**
	 * Format pattern that takes the device id as a %d integer and the api key as %s; for example,
	 * id 7 and key k give /v1/devices/7/location.json?api_key=k.
	 */
	private static final String UPDATE_IP_REQUEST_URI = "/v1/devices/%d/location.json?api_key=%s";
	private static final String UPDATE_IP_PARAM1 = "PUT";
	/**
	 * Each fragment starts with & so it can follow the api_key query value, and fills one location
	 * field through %s: the local ip, four local ports or four remote ports.
	 */
	private static final String UPDATE_IP_PARAM2 = "&location[local_ip]=%s";
	private static final String UPDATE_IP_PARAM3 = "&location[local_port_1]=%s";
	private static final String UPDATE_IP_PARAM4 = "&location[local_port_2]=%s";
	private static final String UPDATE_IP_PARAM5 = "&location[local_port_3]=%s";
	private static final String UPDATE_IP_PARAM6 = "&location[local_port_4]=%s";
	private static final String UPDATE_IP_PARAM7 = "&location[remote_port_1]=%s";
	private static final String UPDATE_IP_PARAM8 = "&location[remote_port_2]=%s";
	private static final String UPDATE_IP_PARAM9 = "&location[remote_port_3]=%s";
	private static final String UPDATE_IP_PARAM10 = "&location[remote_port_4]=%s";

	// The request is not configured; the arguments are ignored.
	public UpdateIpRequest(String accessToken, String deviceId, String localIp, String localPort1, 
			String localPort2, String remotePort1, String remotePort2, String remotePort3) {
	}

	public AddNewDeviceResponse getResponse() throws MalformedURLException, SocketTimeoutException, IOException {
		return (AddNewDeviceResponse) getResponse(AddNewDeviceResponse.class);
	}
}
