/*
 * Gson model for the user-subscription reply, holding a list of plans and an account token, each
 * filled from the JSON key named in its SerializedName annotation.
 */
package base.hubble;

import base.hubble.subscriptions.UserSubscription;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubscriptionWrapper {
    /**
     * Gson leaves this null when the key is missing from the reply, so callers should check for
     * null before iterating.
     */
    @SerializedName("plans")
    private List<UserSubscription> plans;

    @SerializedName("norverex_account_token")
    private String norverexAccountToken;

    public List<UserSubscription> getPlans() {
        return plans;
    }

    public String getNorverexAccountToken() {
        return norverexAccountToken;
    }

    public void setPlans(List<UserSubscription> plans) {
        this.plans = plans;
    }

    public void setNorverexAccountToken(String norverexAccountToken) {
        this.norverexAccountToken = norverexAccountToken;
    }
}
