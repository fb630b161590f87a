/*
 * Read-only holder for a registration result: the new device id plus the auth token, plan id,
 * registration id and signature strings, all set only by response parsing.
 */
package base.hubble.meapi.device;

public class AddNewDeviceResponseData
{
    private String auth_token;
    private int id;
    private String plan_id;
    private String registration_id;
    private String signature;

    public String getAuth_token()
    {
        return auth_token;
    }

    public int getID()
    {
        return id;
    }

    public String getPlan_id()
    {
        return plan_id;
    }

    public String getRegistrationID()
    {
        return registration_id;
    }

    public String getSignature()
    {
        return signature;
    }
}
