/*
 * Response wrapper read by Gson: an id plus the detailed data found under the JSON key
 * responsePojo.
 */
package base.hubble.command;

import com.google.gson.annotations.SerializedName;

public class PublishCommandResponseBody {

    @SerializedName("id")
    private String id;
    @SerializedName("responsePojo")
    private PublishCommandResponseData response;

    public String getId() {
        return this.id;
    }

    public PublishCommandResponseData getResponse() {
        return this.response;
    }
}
