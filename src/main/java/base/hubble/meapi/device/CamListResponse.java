/*
 * Parsed device list reply; getCamList returns its data array of CameraInfo.
 */
package base.hubble.meapi.device;

import base.hubble.meapi.JsonResponse;

public class CamListResponse extends JsonResponse
{
    private CameraInfo[] data;
    public CameraInfo[] getCamList()
    {
        return data;
    }
}
