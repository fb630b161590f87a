/*
 * Static entry points for looking up and updating a device's NAT type by registration id. Each
 * method builds the matching request object from its arguments and returns that object's
 * getResponse() result, so network and parse exceptions pass to the caller.
 */
package base.hubble.meapi;

import base.hubble.meapi.p2p.GetNatTypeRequest;
import base.hubble.meapi.p2p.GetNatTypeResponse;
import base.hubble.meapi.p2p.UpdateNatTypeRequest;
import base.hubble.meapi.p2p.UpdateNatTypeResponse;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

public class P2p
{


    /**
     * Public and non-final, so any code can change this value at run time.
     */
    public static String P2P_SERVER = "http://p2p.vendor.example";

	
	
	public static GetNatTypeResponse getNatType(String regId) throws SocketTimeoutException, MalformedURLException, IOException
	{
		GetNatTypeRequest request = new GetNatTypeRequest(regId);
		return request.getResponse();
	}
	
	public static UpdateNatTypeResponse updateNatType(String regId, String nattype, String remoteIP, String remotePort, String localIP, String localPort) throws SocketTimeoutException, MalformedURLException, IOException
	{
		UpdateNatTypeRequest request = new UpdateNatTypeRequest(regId, nattype, remoteIP, remotePort, localIP, localPort);
		return request.getResponse();
	}
}

/* EOF */
