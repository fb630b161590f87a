/*
 * Holds one entitlement of a subscription plan: its own id, the id of the plan it belongs to, a
 * capability name, a numeric limit with its unit, and a flag saying whether the capability is
 * shown. An instance is filled through setters, all at once through the six-argument constructor,
 * or copied field by field from one entitlement of a cloud plan response. SubscriptionDetailInfo
 * builds these from a response, reads the capability, limit, unit and flag to derive its own
 * columns, and stores lists of them as JSON text.
 */
package com.jalbebex.subscription;

import com.jalbebex.framework.service.cloudclient.subscription.pojo.response.SubscriptionPlanResponse;

/**
 * PlanEntitlement POJO class for holding the entitlements of any subscription plan .
 *
 */

public class PlanEntitlement {
    /**
     * mSubPlanEntlID being unique id for an entitlement.
     */
    private String mSubPlanEntlID;
    /**
     * Plan id to which this entitlement belongs to.
     */
    private String mSubPlanEntlPlanId;
    /**
     * mSubPlanEntlCapability it tells what plan is all about.
     */
    private String mSubPlanEntlCapability;
    /**
     * Numeric limit whose meaning depends on mSubPlanEntlUnit; for example, a limitation of 2 with
     * unit "WEEK" on a CLOUD_STORAGE entitlement becomes 14 days in SubscriptionDetailInfo.
     */
    private int mSubPlanEntlLimitation;
    /**
     * Unit of the limitation, compared case-insensitively against "WEEK" and "MONTH" by
     * SubscriptionDetailInfo.
     */
    private String mSubPlanEntlUnit;
    /**
     * For VIDEO_ANALYTICS and SMART_ZONE this becomes the feature flag, and for MAX_DEVICES a
     * false value forces the device count to 0.
     */
    private boolean mSubPlanEntlShowCapability;

    /**
     * Leaves strings null, the limitation 0 and the flag false until setters run.
     */
    public PlanEntitlement() {
    }

    public String getSubPlanEntlCapability() {
        return mSubPlanEntlCapability;
    }

    public String getSubPlanEntlID() {
        return mSubPlanEntlID;
    }

    public int getSubPlanEntlLimitation() {
        return mSubPlanEntlLimitation;
    }

    public String getSubPlanEntlPlanId() {
        return mSubPlanEntlPlanId;
    }

    public String getSubPlanEntlUnit() {
        return mSubPlanEntlUnit;
    }

    public boolean isSubPlanEntlShowCapability() {
        return mSubPlanEntlShowCapability;
    }

    public void setSubPlanEntlCapability(String subPlanEntlCapability) {
        mSubPlanEntlCapability = subPlanEntlCapability;
    }

    public void setSubPlanEntlID(String subPlanEntlID) {
        mSubPlanEntlID = subPlanEntlID;
    }

    public void setSubPlanEntlLimitation(int subPlanEntlLimitation) {
        mSubPlanEntlLimitation = subPlanEntlLimitation;
    }

    public void setSubPlanEntlPlanId(String subPlanEntlPlanId) {
        mSubPlanEntlPlanId = subPlanEntlPlanId;
    }

    public void setSubPlanEntlShowCapability(boolean subPlanEntlShowCapability) {
        mSubPlanEntlShowCapability = subPlanEntlShowCapability;
    }

    public void setSubPlanEntlUnit(String subPlanEntlUnit) {
        mSubPlanEntlUnit = subPlanEntlUnit;
    }

    /**
     * Stores every argument as given, with no checks on ranges or nulls.
     */
    public PlanEntitlement(String subPlanEntlID, String subPlanEntlPlanId,
                      String subPlanEntlCapability, int subPlanEntlLimitation,
                      String subPlanEntlUnit, boolean subPlanEntlShowCapability) {
        mSubPlanEntlID = subPlanEntlID;
        mSubPlanEntlPlanId = subPlanEntlPlanId;
        mSubPlanEntlCapability = subPlanEntlCapability;
        mSubPlanEntlLimitation = subPlanEntlLimitation;
        mSubPlanEntlUnit = subPlanEntlUnit;
        mSubPlanEntlShowCapability = subPlanEntlShowCapability;
    }

    /**
     * Copies the six values one to one from the response entitlement; a null argument throws
     * NullPointerException on the first getter call.
     */
    public PlanEntitlement(SubscriptionPlanResponse.SubPlanEntitlements subPlanEntitlements) {


        mSubPlanEntlID = subPlanEntitlements.getmSubPlanEntlID();
        mSubPlanEntlPlanId = subPlanEntitlements.getmSubPlanEntlPlanId();
        mSubPlanEntlCapability = subPlanEntitlements.getmSubPlanEntlCapability();
        mSubPlanEntlLimitation = subPlanEntitlements.getmSubPlanEntlLimitation();
        mSubPlanEntlUnit = subPlanEntitlements.getmSubPlanEntlUnit();
        mSubPlanEntlShowCapability = subPlanEntitlements.ismSubPlanEntlShowCapability();
    }
}
