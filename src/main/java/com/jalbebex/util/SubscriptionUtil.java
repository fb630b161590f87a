package com.jalbebex.util;

import com.jalbebex.framework.common.util.SDKSharedPreferenceHelper;

/**
 * Plan helpers and the bookkeeping of the plan prompts: how often and when the free-trial offer,
 * free-trial expiry and plan promo tip were shown, per camera (registration id) or per user. The
 * values are kept in the app's shared preferences.
 */
public class SubscriptionUtil {
    /** States of a camera's free trial. */
    public enum FREETRIAL {
        ACTIVE,
        EXPIRED
    }

    /**
     * The mark is matched as a substring, ignoring case: a plan id like "Freemium_Monthly" counts
     * as free.
     */
    private static final String FREE_PLAN_MARK = "freemium";

    /**
     * The shared helper instance is fetched on every call, not cached here.
     */
    private static SDKSharedPreferenceHelper prefs() {
        return SDKSharedPreferenceHelper.getInstance();
    }

    /** A plan is free when its id names the free ("freemium") plan. */
    public static boolean isFreePlan(String planId) {
        // Locale.US keeps the lowercasing independent of the phone's language. A null id is never
        // a free plan.
        return planId != null && planId.toLowerCase(java.util.Locale.US).contains(FREE_PLAN_MARK);
    }

    // ---- free-trial offer, per camera ----

    public static int getFreeTrialOfferDialogShownCount(String regId) {
        // Keys are a prefix plus the id. A null id makes the key end in "null", and all such calls
        // share that one key. A count of 0 means never shown.
        return prefs().getInt("free_trial_offer_count_" + regId, 0);
    }

    public static void setFreeTrialOfferDialogShownCount(int count, String regId) {
        prefs().putInt("free_trial_offer_count_" + regId, count);
    }

    public static long getLastFreeTrialOfferDialogShownLong(String regId) {
        // 0 means never shown. The unit is whatever the caller stored.
        return prefs().getLong("free_trial_offer_last_" + regId, 0L);
    }

    public static void setLastFreeTrialOfferDialogShownLong(long time, String regId) {
        prefs().putLong("free_trial_offer_last_" + regId, time);
    }

    public static boolean getFreeTrialOfferFeedbackDialogShow(String regId) {
        // false until set, so the feedback dialog counts as not yet shown.
        return prefs().getBoolean("free_trial_offer_feedback_" + regId, false);
    }

    public static void setFreeTrialOfferFeedbackDialogShow(boolean shown, String regId) {
        prefs().putBoolean("free_trial_offer_feedback_" + regId, shown);
    }

    public static int getFreeTrialProgressDialogShownDaysLeft(String regId) {
        // -1 means nothing has been recorded yet, which is kept apart from 0 days left.
        return prefs().getInt("free_trial_progress_days_left_" + regId, -1);
    }

    public static void setFreeTrialProgressDialogShownDaysLeft(int daysLeft, String regId) {
        prefs().putInt("free_trial_progress_days_left_" + regId, daysLeft);
    }

    // ---- free-trial expiry, per camera ----

    public static int getFreeTrialExpireDialogShownCount(String regId) {
        // Kept apart from the offer count, so expiry and offer prompts are limited on their own.
        return prefs().getInt("free_trial_expire_count_" + regId, 0);
    }

    public static void setFreeTrialExpireDialogShownCount(int count, String regId) {
        prefs().putInt("free_trial_expire_count_" + regId, count);
    }

    public static long getLastFreeTrialExpireDialogShownLong(String regId) {
        return prefs().getLong("free_trial_expire_last_" + regId, 0L);
    }

    public static void setLastFreeTrialExpireDialogShownLong(long time, String regId) {
        prefs().putLong("free_trial_expire_last_" + regId, time);
    }

    public static boolean getFreeTrialExpiryFeedbackDialogShow(String regId) {
        return prefs().getBoolean("free_trial_expire_feedback_" + regId, false);
    }

    public static void setFreeTrialExpiryFeedbackDialogShow(boolean shown, String regId) {
        prefs().putBoolean("free_trial_expire_feedback_" + regId, shown);
    }

    // ---- plan promo tip, per user ----

    /** Asks (true) or stops asking (false) for the plan promo tip to be shown to the user. */
    public static void showPlanPromoProtip(boolean show, String userId) {
        // These keys use the user id, not a camera, so the tip is tracked once per account.
        prefs().putBoolean("plan_promo_protip_show_" + userId, show);
    }

    public static boolean shouldPlanPromoProtipShow(String userId) {
        // false until showPlanPromoProtip(true, …) has been called for this user.
        return prefs().getBoolean("plan_promo_protip_show_" + userId, false);
    }

    public static int getPlanPromoProtipShownCount(String userId) {
        return prefs().getInt("plan_promo_protip_count_" + userId, 0);
    }

    public static void setPlanPromoProtipShownCount(int count, String userId) {
        prefs().putInt("plan_promo_protip_count_" + userId, count);
    }

    public static long getPlanPromoProtipShownLong(String userId) {
        return prefs().getLong("plan_promo_protip_last_" + userId, 0L);
    }

    public static void setPlanPromoProtipShownLong(long time, String userId) {
        prefs().putLong("plan_promo_protip_last_" + userId, time);
    }
}
