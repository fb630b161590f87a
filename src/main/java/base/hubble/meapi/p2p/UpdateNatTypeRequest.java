/*
 * Builds a POST to the P2P server's /nat_type/add endpoint that reports the caller's network
 * operator, detected NAT type, user, device name and app version as a JSON body, and reads the
 * reply as an UpdateNatTypeResponse.
 */
package base.hubble.meapi.p2p;

import base.hubble.meapi.JsonRequest;
import base.hubble.meapi.P2p;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

public class UpdateNatTypeRequest extends JsonRequest
{
    private String UPDATE_NAT_TYPE_URI = "/nat_type/add";

    public UpdateNatTypeRequest(String networkOpCode, String networkOpName, String natType,
                                String userName, String deviceName, String appVersion)
    {
        setUrl(P2p.P2P_SERVER + UPDATE_NAT_TYPE_URI);
        setMethod("POST");

        Map paramMap = new HashMap();
        // Every value is sent as a string, including network_op_code, which GetNatTypeResponseData
        // holds as an int; a null argument is stored as a null map value.
        paramMap.put("network_op_code", networkOpCode);
        paramMap.put("network_op_name", networkOpName);
        paramMap.put("nat_type", natType);
        paramMap.put("user_name", userName);
        paramMap.put("device_name", deviceName);
        paramMap.put("app_version", appVersion);
        setJsonData(paramMap);
    }

    public UpdateNatTypeResponse getResponse() throws SocketTimeoutException, MalformedURLException, IOException
    {
        return (UpdateNatTypeResponse) getResponse(UpdateNatTypeResponse.class);
    }
}
