/*
 * Wraps a close-session reply; its data field, which has no setter, holds a
 * CloseSessionResponseData.
 */
package base.hubble.meapi.device;

import base.hubble.meapi.JsonResponse;

public class CloseSessionResponse extends JsonResponse {

	private CloseSessionResponseData data;
	
	public CloseSessionResponseData getData() {
		return data;
	}
}
