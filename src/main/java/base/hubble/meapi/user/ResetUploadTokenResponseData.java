/*
 * Holds the single query_message string returned by an upload-token reset, with a plain getter and
 * setter.
 */
package base.hubble.meapi.user;

public class ResetUploadTokenResponseData
{
    private String query_message;


    public String getQuery_message()
    {
        return query_message;
    }

    public void setQuery_message(String query_message)
    {
        this.query_message = query_message;
    }
}
