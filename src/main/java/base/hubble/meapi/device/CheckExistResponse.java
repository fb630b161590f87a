/*
 * Parsed existence check; data starts false, so isExist reads false unless parsing sets it.
 */
package base.hubble.meapi.device;

import base.hubble.meapi.JsonResponse;

public class CheckExistResponse extends JsonResponse
{
    private boolean data = false;
    public boolean isExist()
    {
        return data;
    }
}
