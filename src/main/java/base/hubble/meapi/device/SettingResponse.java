/*
 * Exposes the array of device settings returned in the reply's data.
 */
package base.hubble.meapi.device;

import base.hubble.meapi.JsonResponse;

public class SettingResponse extends JsonResponse {
	private DeviceSetting[] data;

	public DeviceSetting[] getData() {
		return data;
	}

}
