/*
 * Read-only result of a command job as Gson fills it: an id, an output object and an int status
 * that stays 0 when the JSON omits it.
 */
package base.hubble.command;

import com.google.gson.annotations.SerializedName;

public class PublishCommandJobBasedData {

    @SerializedName("id")
    private String id;
    @SerializedName("output")
    private PublishCommandOutput output;
    @SerializedName("status")
    private int status;

    public String getId() {
        return this.id;
    }

    public PublishCommandOutput getOutput() {
        return this.output;
    }

    public int getStatus() {
        return this.status;
    }
}
