/*
 * Builds a POST request that registers a new device: each of the three constructors fills a map
 * with device fields, puts the api key into the query string of the server URL and sends the map
 * as the JSON body, and getResponse parses the reply as AddNewDeviceResponse. The constructors
 * share the same five base fields and differ only in the extra keys they add.
 */
package base.hubble.meapi.device;

import base.hubble.meapi.JsonRequest;
import base.hubble.meapi.PublicDefines;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

public class AddNewDeviceRequest extends JsonRequest
{
    private static final String REGISTER_URI = "/v1/devices/register.json?api_key=%s";

    private static final String REGISTER_HTTP_METHOD = "POST";

    private static final String REGISTER_PARAM1 = "name";
    private static final String REGISTER_PARAM2 = "registration_id";
    private static final String REGISTER_PARAM4 = "mode";
    private static final String REGISTER_PARAM5 = "firmware_version";
    private static final String REGISTER_PARAM6 = "time_zone";
    private static final String REGISTER_PARAM7 = "host_ssid";
    private static final String REGISTER_PARAM8 = "host_router";
    private static final String REGISTER_PARAM9 = "parent_id";

    /**
     * Base form: the body holds name, registration_id, mode, firmware_version and time_zone only.
     */
    public AddNewDeviceRequest(String api_key, String name, String registration_id, String mode, String firmware_version, String time_zone)
    {
        // Keys are written as literals in each constructor, so renaming a key means changing it in
        // all three.
        Map map = new HashMap();
        map.put("name", name);
        map.put("registration_id", registration_id);
        map.put("mode",mode);
        map.put("firmware_version",firmware_version);
        map.put("time_zone",time_zone);
        String url = String.format(REGISTER_URI, api_key);
        setUrl(PublicDefines.getServerURL() + url);
        setMethod(REGISTER_HTTP_METHOD);
        setJsonData(map);
    }

    /**
     * Eight-argument form adds host_ssid and host_router to the five base fields.
     */
    public AddNewDeviceRequest(String api_key, String name, String registration_id, String mode, String firmware_version, String time_zone, String host_ssid, String host_router)
    {
        Map map = new HashMap();
        map.put("name", name);
        map.put("registration_id", registration_id);
        map.put("mode",mode);
        map.put("firmware_version",firmware_version);
        map.put("time_zone",time_zone);
        map.put("host_ssid",host_ssid);
        map.put("host_router",host_router);
        String url = String.format(REGISTER_URI, api_key);
        setUrl(PublicDefines.getServerURL() + url);
        setMethod(REGISTER_HTTP_METHOD);
        setJsonData(map);
    }

    /**
     * Seven-argument form adds parent_id instead; as every argument is a String, Java picks the
     * overload by count, so seven strings select this form and eight select the host form.
     */
    public AddNewDeviceRequest(String api_key, String name, String registration_id, String mode, String firmware_version, String time_zone, String parent_id)
    {
        Map map = new HashMap();
        map.put("name", name);
        map.put("registration_id", registration_id);
        map.put("mode",mode);
        map.put("firmware_version",firmware_version);
        map.put("time_zone",time_zone);
        map.put("parent_id",parent_id);
        String url = String.format(REGISTER_URI, api_key);
        setUrl(PublicDefines.getServerURL() + url);
        setMethod(REGISTER_HTTP_METHOD);
        setJsonData(map);
    }

    public AddNewDeviceResponse getResponse() throws MalformedURLException, SocketTimeoutException, IOException
    {
        return (AddNewDeviceResponse)super.getResponse(AddNewDeviceResponse.class);
    }
}
