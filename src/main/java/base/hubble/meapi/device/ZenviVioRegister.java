/*
 * Holds registration fields, each bound to a JSON key through @SerializedName, and nests the
 * request body used to register. The nested class is static, so it can be built without an outer
 * instance.
 */
package base.hubble.meapi.device;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/*
 * Class which contains attribute of ZenviVio Register.
 * 
 */

public class ZenviVioRegister implements Serializable {

	@SerializedName("auth_token")
	public String auth_token;

	@SerializedName("zenvivio_password")
	public String zenvivio_password;

	@SerializedName("zenvivio_sid")
	public String zenvivio_sid;

	@SerializedName("plan_id")
	public String plan_id;

	@SerializedName("registration_id")
	public String registration_id;

	@SerializedName("id")
	public String id;

	/*
	 * Class which contains attribute for ZenviVio Register Request.
	 * 
	 */
	public static class RegisterZenviVioRequest {

		/**
		 * No-argument constructor: the fields start null and are filled by the setters or by
		 * direct assignment.
		 */
		public RegisterZenviVioRequest() {
		}

		@SerializedName("registration_id")
		public String registration_id;
		@SerializedName("name")
		public String name;
		/**
		 * The JSON key time_zone differs from the field name, so Gson reads and writes timeZone
		 * under time_zone.
		 */
		@SerializedName("time_zone")
		public String timeZone;
		/**
		 * Likewise, fwVersion maps to the JSON key firmware_version.
		 */
		@SerializedName("firmware_version")
		public String fwVersion;

		public String getFwVersion() {
			return fwVersion;
		}

		public String getName() {
			return name;
		}

		public String getRegistration_id() {
			return registration_id;
		}

		public String getTimeZone() {
			return timeZone;
		}

		public void setFwVersion(String fwVersion) {
			this.fwVersion = fwVersion;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setRegistration_id(String registration_id) {
			this.registration_id = registration_id;
		}

		public void setTimeZone(String timeZone) {
			this.timeZone = timeZone;
		}

	};

}
