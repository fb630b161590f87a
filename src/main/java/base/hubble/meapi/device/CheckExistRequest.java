/*
 * Builds a GET request asking whether a device id exists, with the id in the path and the api key
 * in the query; getResponse parses the reply as CheckExistResponse.
 */
package base.hubble.meapi.device;

import base.hubble.meapi.JsonRequest;
import base.hubble.meapi.PublicDefines;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

public class CheckExistRequest extends JsonRequest
{
    private static final String CHECK_EXIST_URL = "/v1/devices/%s/check_exist.json?api_key=%s";

    public CheckExistRequest(String api_key, String cam_id)
    {
        // Placeholder order is device id then key, the reverse of the constructor's argument
        // order.
        String url = String.format(CHECK_EXIST_URL, cam_id, api_key);
        setUrl(PublicDefines.getServerURL() + url);
        setMethod("GET");
    }

    public CheckExistResponse getResponse() throws MalformedURLException, SocketTimeoutException, IOException
    {
        return (CheckExistResponse)super.getResponse(CheckExistResponse.class);
    }
}
