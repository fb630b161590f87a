/*
 * Wraps a talk-back session reply; its data field holds the registration id, session key and
 * stream id.
 */
package base.hubble.meapi.device;

import base.hubble.meapi.JsonResponse;

public class CreateTalkbackSessionResponse extends JsonResponse {
	
	private CreateTalkbackSessionResponseData data;
	
	public CreateTalkbackSessionResponseData getData() {
		return data;
	}
}
