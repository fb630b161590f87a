/*
 * Builds a PUT request that sets a device's firmware_version through /v1/devices/{id}/basic.json,
 * the same path used for renaming, with the version and api key in the JSON body; getResponse
 * parses the reply as RegisterResponse.
 */
package base.hubble.meapi.device;

import base.hubble.meapi.JsonRequest;
import base.hubble.meapi.PublicDefines;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

public class ChangeVersionFWRequest extends JsonRequest
{
	private static final String CHANGE_CAM_NAME_URI = "/v1/devices/%s/basic.json";

    public ChangeVersionFWRequest(String api_key,String id, String firmware_version)
    {
        String uri = String.format(CHANGE_CAM_NAME_URI, id);
        setMethod("PUT");
        setUrl(PublicDefines.getServerURL() + uri);
        Map object = new HashMap();
        // The map holds firmware_version even when it is null, and no other detail fields are
        // added.
        object.put("firmware_version", firmware_version);
        object.put("api_key", api_key);
        setJsonData(object);
    }

	public RegisterResponse getResponse() throws MalformedURLException, SocketTimeoutException, IOException
	{
		return (RegisterResponse)super.getResponse(RegisterResponse.class);
	}
}
