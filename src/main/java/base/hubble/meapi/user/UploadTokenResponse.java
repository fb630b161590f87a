/*
 * Wraps the reply to an upload-token request and exposes its data object as an
 * UploadTokenResponseData.
 */
package base.hubble.meapi.user;

import base.hubble.meapi.JsonResponse;

public class UploadTokenResponse extends JsonResponse{
    private UploadTokenResponseData data;

    public UploadTokenResponseData getData()
    {
        return data;
    }

    public void setData(UploadTokenResponseData data)
    {
        this.data = data;
    }
}
