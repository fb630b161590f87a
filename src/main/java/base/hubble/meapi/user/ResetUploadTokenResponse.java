/*
 * Wraps the reply to an upload-token reset and exposes its data object as a
 * ResetUploadTokenResponseData.
 */
package base.hubble.meapi.user;

import base.hubble.meapi.JsonResponse;

public class ResetUploadTokenResponse extends JsonResponse
{
    private ResetUploadTokenResponseData data;

    public ResetUploadTokenResponseData getData()
    {
        return data;
    }

    public void setData(ResetUploadTokenResponseData data)
    {
        this.data = data;
    }
}
