/*
 * String keys and action names shared between the code that completes push registration and the
 * code that receives and forwards notifications; sender and receiver must use the same constant.
 */
package com.jalbebex.framework.service.notification;

public class NotificationConstant
{
    public static final String BAIDU_REGISTRATION_COMPLETE = "baiduRegistrationCompleted";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String REGISTRATION_FAILED = "registrationFailed";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String SUBSCRIBE_MARKETING_CONSENT = "SubscribeMarketing";
    public static final String UPDATE_MARKETING_CONSENT_CRM_INTENT = "UpdateMarketingConsent";
    public static final String NOTIFICATION_RECEIVED = "notification_received";

    /**
     * Extra names under which a notification or its raw Bundle is attached to an intent.
     */
    public static final String EXTRA_DATA_NOTIFICATION = "extra_data_notification";
    public static final String EXTRA_BUNDLE_DATA_NOTIFICATION = "extra_bundle_data_notification";
    public static final String EXTRA_REGISTRATION_COMPLETE_EXTRA_ID = "app_id";
}
