package base.hubble.command;

import com.google.gson.annotations.SerializedName;

/**
 * Detailed result of a published command: code, id, message, output and status. It has no setters,
 * so its values come only from Gson. The int code and status read 0 when the JSON omits them.
 */
public class PublishCommandResponseData {

    @SerializedName("code")
    private int code;
    @SerializedName("id")
    private String id;
    @SerializedName("message")
    private String message;
    @SerializedName("output")
    private PublishCommandOutput output;
    @SerializedName("status")
    private int status;

    public int getCode() {
        return this.code;
    }

    public String getId() {
        return this.id;
    }

    public String getMessage() {
        return this.message;
    }

    public PublishCommandOutput getOutput() {
        return this.output;
    }

    public int getStatus() {
        return this.status;
    }
}
