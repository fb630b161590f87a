/*
 * Holds the single nested device answer to a close-session call.
 */
package base.hubble.meapi.device;

public class CloseSessionResponseData {

	private CloseSessionDeviceResponse device_response;

	public CloseSessionDeviceResponse getDeviceResponse() {
		return device_response;
		}
}
