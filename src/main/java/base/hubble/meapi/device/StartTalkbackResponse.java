/*
 * Holds the reply to a start-talkback request: the relay server address and port, plus the
 * device's response text and code, with a getter and setter for each.
 */
package base.hubble.meapi.device;

import base.hubble.meapi.JsonResponse;

/*
 * This class represents the response of a start talkback request.
 * 
 */
public class StartTalkbackResponse extends JsonResponse {

	private String relay_server_ip;
	/**
	 * Stays 0 when no port has been set.
	 */
	private int    relay_server_port;
	private String device_response;
	/**
	 * Kept as a String, unlike the int port.
	 */
	private String device_response_code;

	public String getDevice_response() {
		return device_response;
	}

	public String getDevice_response_code() {
		return device_response_code;
	}

	public String getRelay_server_ip() {
		return relay_server_ip;
	}

	public int getRelay_server_port() {
		return relay_server_port;
	}

	public void setDevice_response(String device_response) {
		this.device_response = device_response;
	}

	public void setDevice_response_code(String device_response_code) {
		this.device_response_code = device_response_code;
	}

	public void setRelay_server_ip(String relay_server_ip) {
		this.relay_server_ip = relay_server_ip;
	}

	public void setRelay_server_port(int relay_server_port) {
		this.relay_server_port = relay_server_port;
	}

}
