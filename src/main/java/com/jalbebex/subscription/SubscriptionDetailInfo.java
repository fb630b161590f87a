/*
 * Stores one subscription plan as a row of the subscription_plan_info table through ActiveAndroid,
 * keyed by a unique plan id, so saving a plan whose id already exists replaces the old row. The
 * response constructor walks the plan's entitlements, lifts four capabilities into flat columns
 * (video analytics, smart zone, max devices and cloud storage days) and keeps the whole
 * entitlement list as a JSON string. Entitlement and parameter lists exist only as JSON text: each
 * setter serializes with Gson and each getter parses the text again, so a returned list is a fresh
 * copy and edits to it persist only after being passed back to the setter.
 */
package com.jalbebex.subscription;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalbebex.framework.service.cloudclient.subscription.pojo.response.SubscriptionPlanResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * SubscriptionDetailInfo for holding the stored details of a subscription plan.
 */
@Table(name = "subscription_plan_info")
public class SubscriptionDetailInfo extends Model {

    /**
     * Plan id for which this information belongs to.
     */
    @Column(name = "plan_id", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private String mPlanId;
    /**
     * mRenewalPeriodMonth for the plan.
     */
    @Column(name = "renewal_period_month")
    private int mRenewalPeriodMonth;
    /**
     * Type of the plan.
     */
    @Column(name = "plan_type")
    private String mPlanType;
    /**
     * Plan entitlement Information, stored as JSON.
     */
    @Column(name = "plan_entitlements")
    private String mPlanEntitlement;
    /**
     * Plan Parameters, stored as JSON.
     */
    @Column(name = "plan_parameters")
    private String mPlanParameter;
    /**
     * Maximum devices that are supported by this plan.
     */
    @Column(name = "max_devices")
    private int mMaxDevices;
    /**
     * Cloud storage for how many days.
     */
    @Column(name = "cloud_storage")
    private int mCloudStorage;
    /**
     * Video analytics to be shown to user or not .
     */
    @Column(name = "video_analytics")
    private boolean mIsVideoAnalytics;
    /**
     * Is Smart zone to be shown to user or not.
     */
    @Column(name = "smart_zone")
    private boolean mIsSmartZone;


    /**
     * Flat fields start at zero or false, so a plan lacking a matching entitlement reports no
     * devices, no storage and neither feature. Capability names match case-insensitively, and if
     * one capability appears twice the later entry overwrites the earlier value. A null or empty
     * entitlement array still stores an empty JSON list.
     */
    public SubscriptionDetailInfo(SubscriptionPlanResponse.Subscription subscription) {

        mMaxDevices = 0;
        mCloudStorage = 0;
        mIsVideoAnalytics = false;
        mIsSmartZone = false;
        mPlanId = subscription.getSubPlanID();
        mRenewalPeriodMonth = subscription.getSubRenewalPeriodMonth();
        mPlanType = subscription.getSubPlanType();

        List<PlanEntitlement> planEntitlements = new ArrayList<PlanEntitlement>();
        SubscriptionPlanResponse.SubPlanEntitlements[] subPlanEntitlementses = subscription.getmSubPlanEntitlements();

        if (subPlanEntitlementses != null && subPlanEntitlementses.length > 0) {
            for (SubscriptionPlanResponse.SubPlanEntitlements subPlanEntitlements : subPlanEntitlementses) {
                PlanEntitlement planEntitlement = new PlanEntitlement(subPlanEntitlements);
                if (planEntitlement.getSubPlanEntlCapability().equalsIgnoreCase("VIDEO_ANALYTICS")) {
                    mIsVideoAnalytics = planEntitlement.isSubPlanEntlShowCapability();
                } else if (planEntitlement.getSubPlanEntlCapability().equalsIgnoreCase("CLOUD_STORAGE")) {
                    // Storage is normalised to days: 2 with "week" gives 14, 3 with "MONTH" gives
                    // 90 because a month counts as 30 days, and any other unit keeps the number
                    // unchanged.
                    int cloudStorage = Integer.valueOf(planEntitlement.getSubPlanEntlLimitation());
                    String unit = planEntitlement.getSubPlanEntlUnit();
                    // Storage is kept in days
                    if (unit.equalsIgnoreCase("WEEK")) {
                        mCloudStorage = cloudStorage * 7;
                    } else if (unit.equalsIgnoreCase("MONTH")) {
                        mCloudStorage = cloudStorage * 30;
                    } else {
                        mCloudStorage = cloudStorage;
                    }
                } else if (planEntitlement.getSubPlanEntlCapability().equalsIgnoreCase("MAX_DEVICES")) {
                    // The limit counts only when the entitlement is shown; a limitation of 4 with
                    // the flag false yields 0 devices.
                    if (planEntitlement.isSubPlanEntlShowCapability()) {
                        mMaxDevices = Integer.valueOf(planEntitlement.getSubPlanEntlLimitation());
                    }
                    else{
                        mMaxDevices = 0;
                    }

                } else if (planEntitlement.getSubPlanEntlCapability().equalsIgnoreCase("SMART_ZONE")) {
                    mIsSmartZone = planEntitlement.isSubPlanEntlShowCapability();
                }
                // Every entitlement is kept, including capabilities that set no flat column, so
                // the JSON list mirrors the response.
                planEntitlements.add(planEntitlement);
            }
        }


        // The flat columns and this JSON come from the same loop here, but later calls to
        // setMaxDevices, setCloudStorageDays or the feature setters change only the flat column
        // and leave the stored entitlements as they were.
        setPlanEntitlement(planEntitlements);

        ArrayList<PlanParameter> arrayList = new ArrayList<PlanParameter>();

        // Plan parameters are not mapped; an empty list is stored.
        subscription.getSubPlanParas();

        setPlanParameter(arrayList);

    }

    public int getCloudStorageDays() {
        return mCloudStorage;
    }

    public int getMaxDevices() {
        return mMaxDevices;
    }

    /**
     * Parses mPlanEntitlement on each call; a row whose entitlement text was never set yields null
     * rather than an empty list.
     */
    public List<PlanEntitlement> getPlanEntitlement() {
        Gson gson = new Gson();
        Type type = new TypeToken<List<PlanEntitlement>>() {
        }.getType();
        List<PlanEntitlement> planEntitlements = gson.fromJson(mPlanEntitlement, type);
        return planEntitlements;
    }

    public String getPlanId() {
        return mPlanId;
    }

    /**
     * Same parse-on-read pattern as the entitlements, reading the parameter JSON into a new list
     * each time.
     */
    public List<PlanParameter> getPlanParameter() {

        Gson gson = new Gson();
        Type type = new TypeToken<List<PlanParameter>>() {
        }.getType();
        List<PlanParameter> planParameter = gson.fromJson(mPlanParameter, type);
        return planParameter;
    }

    public String getPlanType() {
        return mPlanType;
    }

    public int getRenewalPeriodMonth() {
        return mRenewalPeriodMonth;
    }

    public boolean isSmartZone() {
        return mIsSmartZone;
    }

    public boolean isVideoAnalytics() {
        return mIsVideoAnalytics;
    }

    /**
     * Takes a count already in days; unlike the response constructor, no unit conversion is
     * applied.
     */
    public void setCloudStorageDays(int cloudStorageDays) {
        mCloudStorage = cloudStorageDays;
    }

    public void setMaxDevices(int maxDevices) {
        mMaxDevices = maxDevices;
    }

    /**
     * Replaces the whole stored entitlement text; the row in the table changes only when the model
     * is saved.
     */
    public void setPlanEntitlement(List<PlanEntitlement> planEntitlement) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<PlanEntitlement>>() {
        }.getType();
        String json = gson.toJson(planEntitlement, type);
        mPlanEntitlement = json;
    }

    public void setPlanId(String planId) {
        mPlanId = planId;
    }

    /**
     * Replaces the whole stored parameter text with the serialized list.
     */
    public void setPlanParameter(List<PlanParameter> planParameter) {

        Gson gson = new Gson();
        Type type = new TypeToken<List<PlanParameter>>() {
        }.getType();
        String json = gson.toJson(planParameter, type);
        mPlanParameter = json;
    }

    public void setRenewalPeriodMonth(int renewalPeriodMonth) {
        mRenewalPeriodMonth = renewalPeriodMonth;
    }

    public void setSmartZone(boolean smartZone) {
        mIsSmartZone = smartZone;
    }

    public void setVideoAnalytics(boolean videoAnalytics) {
        mIsVideoAnalytics = videoAnalytics;
    }

    public void setmPlanType(String planType) {
        mPlanType = planType;
    }


    /**
     * ActiveAndroid builds loaded rows through this constructor, leaving every field at its
     * default until the columns are filled.
     */
    public SubscriptionDetailInfo() {
        super();
    }

}
