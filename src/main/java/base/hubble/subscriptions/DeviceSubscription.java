/*
 * Holds one device's subscription, mapped by Gson from the JSON keys name, plan_id and
 * registration_id. The public fields are read and replaced through plain getters and setters.
 */
package base.hubble.subscriptions;

import com.google.gson.annotations.SerializedName;

public class DeviceSubscription {

	@SerializedName("name")
	public String name;

	@SerializedName("plan_id")
	public String planId;


	@SerializedName("registration_id")
	public String registrationId;

	public String getName(){
		return name;
	}

	public String getPlanId(){
		return planId;
	}
	public String getRegistrationId(){
		return registrationId;
	}

	public void setName(String name) {
		this.name = name;
	}
	/**
	 * The parameter is named plan_id but writes planId. Gson fills the field directly and does not
	 * go through this setter.
	 */
	public void setPlanId(String plan_id) {
		this.planId = plan_id;
	}
	public void setRegistrationId(String regId) {
		this.registrationId = regId;
	}

}
