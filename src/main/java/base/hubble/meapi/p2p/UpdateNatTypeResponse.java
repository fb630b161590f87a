/*
 * Wraps the reply to a NAT-type update and exposes its data object as an
 * UpdateNatTypeResponseData.
 */
package base.hubble.meapi.p2p;

import base.hubble.meapi.JsonResponse;

public class UpdateNatTypeResponse extends JsonResponse
{
    private UpdateNatTypeResponseData data;

    public UpdateNatTypeResponseData getData() {
        return data;
    }

    public void setData(UpdateNatTypeResponseData data) {
        this.data = data;
    }
}
