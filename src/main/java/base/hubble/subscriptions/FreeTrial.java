/*
 * Carries a free-trial record that Gson fills from snake_case JSON keys. Timestamps stay raw
 * strings, and only isExpired interprets any field.
 */
package base.hubble.subscriptions;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FreeTrial implements Serializable {

	@SerializedName("created_at")
	public String createdAt;

	@SerializedName("id")
	public int id;

	@SerializedName("plan_id")
	public String planId;

	@SerializedName("status")
	public String status;

	@SerializedName("trial_period_days")
	public int trialPeriodDays;

	@SerializedName("updated_at")
	public String updatedAt;

	public String getCreatedAt(){
		return createdAt;
	}

	public int getId(){
		return id;
	}

	public String getPlanId(){
		return planId;
	}

	public String getStatus(){
		return status;
	}

	public int getTrialPeriodDays(){
		return trialPeriodDays;
	}

	public String getUpdatedAt(){
		return updatedAt;
	}

	/**
	 * Any status other than "active", compared ignoring case, counts as expired: "ACTIVE" gives
	 * false and "cancelled" gives true. A null status makes this call throw NullPointerException.
	 */
	public boolean isExpired(){
		return !status.equalsIgnoreCase("active");
	}
}
