/*
 * Parsed reply of device registration; getResponseData returns its AddNewDeviceResponseData.
 */
package base.hubble.meapi.device;

import base.hubble.meapi.JsonResponse;

public class AddNewDeviceResponse extends JsonResponse
{
    private AddNewDeviceResponseData data;

    public AddNewDeviceResponseData getResponseData()
    {
        return data;
    }
}
