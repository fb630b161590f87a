/*
 * Read-only view of a user's subscription, mapped by Gson from snake_case JSON keys. The expiry
 * stays an unparsed string. The user id is an int that stays 0 when its key is absent, because
 * nothing else assigns it.
 */
package base.hubble.subscriptions;

import com.google.gson.annotations.SerializedName;

public class UserSubscription {

	@SerializedName("expires_at")
	public String expiresAt;

	@SerializedName("plan_id")
	public String planId;

	@SerializedName("state")
	public String state;

	@SerializedName("subscription_source")
	public String subscriptionSource;

	@SerializedName("subscription_uuid")
	public String subscriptionUuid;

	@SerializedName("user_id")
	public int userId;

	public String getExpiresAt(){
		return expiresAt;
	}

	public String getPlanId(){
		return planId;
	}

	public String getState(){
		return state;
	}

	public String getSubscriptionSource(){
		return subscriptionSource;
	}

	public String getSubscriptionUuid(){
		return subscriptionUuid;
	}

	public int getUserId(){
		return userId;
	}
}
