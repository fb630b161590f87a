package base.hubble.meapi.device;

import base.hubble.meapi.JsonResponse;

/**
 * This class describes the response of GetDeviceStatus request.   
 */
public class DeviceStatusResponse extends JsonResponse {

	/**
	 * Null when the response carries no data array; callers must check before indexing.
	 */
	private DeviceStatusResponseData []data;
	
	/**
	 * Get device status details  
	 * @return device status details
	 */
	public DeviceStatusResponseData []getData() {
		return this.data;
	}
}
