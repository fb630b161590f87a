package base.hubble.command;

import com.google.gson.annotations.SerializedName;

/**
 * The camera's answer to a published command, as the server relays it: the status and reason of
 * the command and the camera's response message.
 */
public class PublishCommandOutput {

    /**
     * Keys match the JSON names. If "status" is absent it stays 0, and the two strings stay null.
     */
    @SerializedName("status")
    private int status;
    @SerializedName("reason")
    private String reason;
    @SerializedName("message")
    private String message;

    public int getStatus() {
        return this.status;
    }

    public String getReason() {
        return this.reason;
    }

    public String getMessage() {
        return this.message;
    }
}
