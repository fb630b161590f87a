/*
 * Holds an upload token string and its expiry as a Date, each with a plain getter and setter; both
 * stay null until they are set.
 */
package base.hubble.meapi.user;

import java.util.Date;

public class UploadTokenResponseData
{
    private Date expire_at;
    private String upload_token;


    public Date getExpire_at()
    {
        return expire_at;
    }

    public String getUpload_token()
    {
        return upload_token;
    }

    public void setExpire_at(Date expire_at)
    {
        this.expire_at = expire_at;
    }

    public void setUpload_token(String upload_token)
    {
        this.upload_token = upload_token;
    }
}
