/*
 * Builds a GET request for a device list chosen by CamListType: the constructor picks one of three
 * URL templates, inserts the api key and prefixes the server URL, and getResponse parses the reply
 * as CamListResponse.
 */
package base.hubble.meapi.device;

import base.hubble.meapi.JsonRequest;
import base.hubble.meapi.PublicDefines;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

public class CamListRequest extends JsonRequest
{
    public static enum CamListType
    {
        OWN, PUBLIC, SHARED
    };

    /**
     * The own list uses the v4 path while the public and shared lists use v1.
     */
    private static final String OWN_CAM_URL ="/v4/devices/own.json?api_key=%s";
    private static final String PUBLIC_CAM_URL = "/v1/devices/public.json?api_key=%s";
    private static final String SHARED_CAM_URL = "/v1/devices/shared.json?api_key=%s";
    private static final String CAM_LIST_HTTP_METHOD = "GET";

    public CamListRequest(String api_key, CamListType cam_list_type)
    {
        // OWN is the default: any type that is neither PUBLIC nor SHARED, null included, keeps
        // this URL.
        String url = String.format(OWN_CAM_URL, api_key);

        if (cam_list_type == CamListType.PUBLIC)
        {
            url = String.format(PUBLIC_CAM_URL, api_key);
        }
        else if (cam_list_type == CamListType.SHARED) {
            url = String.format(SHARED_CAM_URL, api_key);
        }

        setUrl(PublicDefines.getServerURL() + url);
        setMethod(CAM_LIST_HTTP_METHOD);
    }

    public CamListResponse getResponse() throws MalformedURLException, SocketTimeoutException, IOException
    {
        return (CamListResponse)super.getResponse(CamListResponse.class);
    }
}
