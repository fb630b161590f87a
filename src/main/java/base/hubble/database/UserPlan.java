/*
 * Holds one user's subscription plan record as an ActiveAndroid row, with private m-prefixed
 * fields mapped to snake_case columns and read or changed through the getters and setters.
 */
package base.hubble.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

/**
 * No column is declared unique, so saving new objects for the same user and plan adds rows rather
 * than replacing one.
 */
public class UserPlan extends Model {

    @Column(name = "plan_id")
    private String mPlanId;

    @Column(name = "user_id")
    private long mUserId;

    @Column(name = "subscription_uuid")
    private String mSubscriptionUUID;

    @Column(name = "subscription_source")
    private String mSubscriptionSource;

    @Column(name = "state")
    private String mState;

    /**
     * Expiry is kept as the text it was given; nothing here parses or compares it.
     */
    @Column(name = "expires_at")
    private String mExpireAt;

    /**
     * Sync time is stored as a long in the column named time; its unit is set by whoever calls the
     * constructor or setSyncTime.
     */
    @Column(name = "time")
    private long mSyncTime;

    public UserPlan() {
        super();
    }

    public UserPlan(String planId, long userId, String subscription_uuid, String subscription_source, String state, String expireAt, long syncTime) {
        this.mUserId = userId;
        this.mPlanId = planId;
        this.mSubscriptionUUID = subscription_uuid;
        this.mSubscriptionSource = subscription_source;
        this.mState = state;
        this.mExpireAt = expireAt;
        this.mSyncTime = syncTime;
    }

    public String getExpireAt() {
        return mExpireAt;
    }

    public String getPlanId() {
        return mPlanId;
    }

    public String getState() {
        return mState;
    }

    public String getSubscriptionSource() {
        return mSubscriptionSource;
    }

    public String getSubscriptionUUID() {
        return mSubscriptionUUID;
    }

    public long getSyncTime() {
        return mSyncTime;
    }

    public long getUserId() {
        return mUserId;
    }

    public void setExpireAt(String expireAt) {
        this.mExpireAt = expireAt;
    }

    public void setPlanId(String planId) {
        this.mPlanId = planId;
    }

    public void setState(String state) {
        this.mState = state;
    }

    public void setSubscriptionSource(String subscriptionSource) {
        this.mSubscriptionSource = subscriptionSource;
    }

    public void setSubscriptionUUID(String subscriptionUUID) {
        this.mSubscriptionUUID = subscriptionUUID;
    }

    /**
     * The parameter shadows the field, so this.mSyncTime is what makes the assignment reach the
     * stored value.
     */
    public void setSyncTime(long mSyncTime) {
        this.mSyncTime = mSyncTime;
    }

    public void setUserId(long userId) {
        this.mUserId = userId;
    }
}
