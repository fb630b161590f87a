/*
 * Exposes the availability details carried in the reply's data object.
 */
package base.hubble.meapi.device;

import base.hubble.meapi.JsonResponse;

public class IsAvailableResponse extends JsonResponse {

	private IsAvailableResponseData data;
	
	public IsAvailableResponseData getData() {
		return data;
	}
}
