/*
 * Plain holder for API key fields, all of them Strings. Each @SerializedName fixes the JSON key
 * Gson uses for that field, which here matches the field name.
 */
package base.hubble.meapi.device;

import com.google.gson.annotations.SerializedName;

/**
 * This class describes format for orb web api key.
 * 
 */
public class ZenviVioApiKey {
	@SerializedName("associatedDeviceId")
	public String associatedDeviceId;

	@SerializedName("id")
	public String id;

	@SerializedName("expiresAt")
	public String expiresAt;

	@SerializedName("password")
	public String password;

	@SerializedName("passwordChangeCount")
	public String passwordChangeCount;

	@SerializedName("purchasedAt")
	public String purchasedAt;

	@SerializedName("sid")
	public String sid;

	@SerializedName("enabledAt")
	public String enabledAt;
}
