package base.hubble.meapi.device;

import base.hubble.meapi.JsonResponse;

/**
 *
 * This class describes the response of register request.
 *
 *
 */

public class RegisterResponse extends JsonResponse {

	/**
	 * Camera registration information
	 */
	

	
	private CameraInfo data;

	

	/**
	 * Get camera info
	 *
	 * @return camera info
	 */
	public CameraInfo getCameraInfo() {

		// Null when the response had no data object.
		return data;
	}

}
