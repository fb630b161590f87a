/*
 * Wraps the NAT-type reply and exposes its data object as a GetNatTypeResponseData, next to the
 * base JsonResponse fields.
 */
package base.hubble.meapi.p2p;

import base.hubble.meapi.JsonResponse;

public class GetNatTypeResponse extends JsonResponse {

    private GetNatTypeResponseData data;

    public GetNatTypeResponseData getData() {
        return data;
    }

    public void setData(GetNatTypeResponseData data) {
        this.data = data;
    }
}
