/*
 * Carries the p2p id and key for one device, with record timestamps, as mapped by Gson from JSON,
 * and exposes each field through a plain getter and setter.
 */
package base.hubble.devices;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Device p2p credentials mapped from the Gson response.
 */
public class DeviceP2pCredentials implements Serializable {

    @SerializedName("id")
    public String id;
    @SerializedName("p2pKey")
    public String p2pKey;
    @SerializedName("p2pId")
    public String p2pId;
    /**
     * Boxed Double, so a missing value stays null and unboxing it into a double throws
     * NullPointerException.
     */
    @SerializedName("createdAt")
    public Double createdAt;
    @SerializedName("updatedAt")
    public Double updatedAt;
    @SerializedName("deviceUUID")
    public String deviceUUID;

    /**
     * Arguments are assigned in declaration order; createdAt and updatedAt are both Double and can
     * be swapped without a compile error.
     */
    public DeviceP2pCredentials(String id, String p2pKey, String p2pId, Double createdAt, Double updatedAt, String deviceUUID) {
        this.id = id;
        this.p2pKey = p2pKey;
        this.p2pId = p2pId;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.deviceUUID = deviceUUID;
    }

    public Double getCreatedAt() {
        return createdAt;
    }

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public String getId() {
        return id;
    }

    public String getP2pId() {
        return p2pId;
    }

    public String getP2pKey() {
        return p2pKey;
    }

    public Double getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Setter parameters use snake_case names but write the camelCase fields the getters return.
     */
    public void setCreatedAt(Double created_at) {
        this.createdAt = created_at;
    }

    public void setDeviceUUID(String device_uuid) {
        this.deviceUUID = device_uuid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setP2pId(String p2pId) {
        this.p2pId = p2pId;
    }

    public void setP2pKey(String p2pKey) {
        this.p2pKey = p2pKey;
    }

    public void setUpdatedAt(Double updated_at) {
        this.updatedAt = updated_at;
    }
}
