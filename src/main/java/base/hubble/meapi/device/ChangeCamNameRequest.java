/*
 * Builds a request that updates a device's basic details at /v1/devices/{id}/basic.json, with the
 * api key inside the JSON body rather than the query. One constructor sends a PUT carrying only
 * the name and key; the other sends a POST carrying whichever details are non-null. getResponse
 * parses either reply as RegisterResponse.
 */
package base.hubble.meapi.device;

import base.hubble.meapi.JsonRequest;
import base.hubble.meapi.PublicDefines;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

public class ChangeCamNameRequest extends JsonRequest
{
	private static final String CHANGE_CAM_NAME_URI = "/v1/devices/%s/basic.json";
	private static final String TIMEZONE = "time_zone";
	private static final String FWVERSION = "firmware_version";
	private static final String HOSTROUTER = "host_router";
    private static final String HOSTSSID = "host_ssid";
    private static final String MODE = "mode";

    public ChangeCamNameRequest(String api_key,String id, String name)
    {
        // id is a String placed by %s, so it is inserted exactly as given.
        String uri = String.format(CHANGE_CAM_NAME_URI, id);
        setMethod("PUT");
        setUrl(PublicDefines.getServerURL() + uri);
        Map object = new HashMap();
        // The map gets a name entry even when name is null, unlike the POST form, which skips null
        // fields.
        object.put("name", name);
        object.put("api_key", api_key);
        setJsonData(object);
    }

	public RegisterResponse getResponse() throws MalformedURLException, SocketTimeoutException, IOException
	{
		return (RegisterResponse)super.getResponse(RegisterResponse.class);
	}

    /**
     * Only api_key is always in the map: passing a name and fw with every other detail null gives
     * a body of name, api_key and firmware_version.
     */
    public ChangeCamNameRequest(String api_key, String id, String name, String mode, String fw, String tz, String host_ssid, String host_router)
    {
        String url = String.format(CHANGE_CAM_NAME_URI, id);
        setMethod("POST");
        setUrl(PublicDefines.getServerURL() + url);
        HashMap map = new HashMap();
        if(name != null)
        {
            map.put("name", name);
        }
        map.put("api_key", api_key);
        if(mode != null)
        {
            map.put("mode", mode);
        }
        if(fw != null)
        {
            map.put("firmware_version", fw);
        }
        if(tz != null)
        {
            map.put("time_zone", tz);
        }
        if(host_ssid != null)
        {
            map.put("host_ssid", host_ssid);
        }
        if(host_router != null)
        {
            map.put("host_router", host_router);
        }
        setJsonData(map);
    }
}
