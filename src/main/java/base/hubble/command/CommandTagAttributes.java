/*
 * Holds a tag's id, MAC and type as strings under tag_id, tag_mac and tag_type. The builder fills
 * these one by one into a single shared instance, so setting all three yields one tag_attributes
 * object.
 */
package base.hubble.command;

import com.google.gson.annotations.SerializedName;

public class CommandTagAttributes {

    @SerializedName("tag_id")
    private String tag_id;
    @SerializedName("tag_mac")
    private String tag_mac;
    @SerializedName("tag_type")
    private String tag_type;

    public String getTagId() {
        return this.tag_id;
    }

    public String getTagMac() {
        return this.tag_mac;
    }

    public String getTagType() {
        return this.tag_type;
    }

    public void setTagId(String tag_id) {
        this.tag_id = tag_id;
    }

    public void setTagMac(String tag_mac) {
        this.tag_mac = tag_mac;
    }

    public void setTagType(String tag_type) {
        this.tag_type = tag_type;
    }
}
