/*
 * Caches the user's subscription state: the plan name, an expiry flag and a plan migration list,
 * held in one lazily created shared instance. Callers obtain it through getInstance, then read or
 * write it through the getters and setters.
 */
package com.jalbebex.cache;

import base.hubble.subscriptions.UserSubscriptionPlanMigrationInfo;

import java.util.List;

public class UserProperty {

    private static UserProperty mInstance = null;
    private List<UserSubscriptionPlanMigrationInfo.UsersSubscriptionPlanInfo> mPlanMigrationInfo;
    /**
     * setUserPlan maps null to "noPlan", but reset stores null, so getUserPlan may return null
     * after reset.
     */
    private String mUserPlan = "noPlan";
    private boolean isPlanExpire = false;

    private UserProperty() {
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized UserProperty getInstance() {
        if (mInstance == null) {
            mInstance = new UserProperty();
        }
        return mInstance;
    }

    public List<UserSubscriptionPlanMigrationInfo.UsersSubscriptionPlanInfo> getPlanMigrationInfo() {
        return mPlanMigrationInfo;
    }

    public String getUserPlan() {
        return mUserPlan;
    }

    public boolean isPlanExpire() {
        return isPlanExpire;
    }

    /**
     * Leaves the migration list as it is.
     */
    public void reset() {
        mUserPlan = null;
        isPlanExpire = false;
    }

    public void setPlanExpire(boolean planExpire) {
        isPlanExpire = planExpire;
    }

    public void setPlanMigrationInfo(List<UserSubscriptionPlanMigrationInfo.UsersSubscriptionPlanInfo> planMigrationInfo) {
        this.mPlanMigrationInfo = planMigrationInfo;
    }

    public void setUserPlan(String userPlan) {
        if (userPlan == null) {
            mUserPlan = "noPlan";
        } else {
            mUserPlan = userPlan;
        }
    }

    @Override
    public String toString() {
        return "{ UserPlan:- " + mUserPlan + " , PlanStatus:- " + isPlanExpire + "}";
    }
}
