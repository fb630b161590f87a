package base.hubble.meapi.device;

import base.hubble.meapi.JsonResponse;

public class GetCameraInfoResponse extends JsonResponse {

	/**
	 * Null when the response has no data object.
	 */
	private CameraInfo data;
	
	/**
	 * Get Camera Info
	 * @return Camera Info
	 */
	public CameraInfo getCameraInfo() {
		return data;
	}
}
