/*
 * Builds a GET for the NAT type stored under a MAC on the P2P server and reads the reply as a
 * GetNatTypeResponse.
 */
package base.hubble.meapi.p2p;

import base.hubble.meapi.JsonRequest;
import base.hubble.meapi.P2p;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

public class GetNatTypeRequest extends JsonRequest {
	private String NAT_TYPE_QUERY_URI = "/nat_type/%s";

	public GetNatTypeRequest(String mac) {
		// The mac goes into the path as it is, so mac abc123 gives /nat_type/abc123.
		String path = String.format(NAT_TYPE_QUERY_URI, mac);

		setUrl(P2p.P2P_SERVER + path);
		setMethod("GET");
	}

	public GetNatTypeResponse getResponse() throws SocketTimeoutException, MalformedURLException, IOException {
		return (GetNatTypeResponse) getResponse(GetNatTypeResponse.class);
	}
}
