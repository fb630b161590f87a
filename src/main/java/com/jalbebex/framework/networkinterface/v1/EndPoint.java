/*
 * Holds the relative URL paths and query fragments for the cloud API, grouped by resource in
 * nested classes that callers reach as, for example,
 * EndPoint.Subscription.GET_SUBSCRIPTION_PLAN_URI. Callers append a path to the server base URL
 * and fill placeholders with String.format. A %s placeholder takes any value through its string
 * form, while %d needs an integer. Fragments starting with ? open a query string and those
 * starting with & extend one, so the order in which pieces are joined matters.
 */
package com.jalbebex.framework.networkinterface.v1;

public class EndPoint {

	/**
	 * Opens a query string, so it must come right after a path that has no ?. SubscriptionManager
	 * appends it to the plan path with the auth token.
	 */
	public static final String GET_API_KEY = "?api_key=%s";

	public class Job {
		/**
		 * The job id fills %s; for example, 42 gives /v1/jobs/42.
		 */
		public static final String GET_JOB_STATUS_URI = "/v1/jobs/%s";
	}

	public class User {
		public static final String REGISTER_URI = "/v1/users/register.json";
		public static final String ME_URI = "/v1/users/me.json";
		public static final String AUTHENTICATION_URI = "/v1/users/authentication_token.json";
		public static final String FORGOT_PASSWORD_URI = "/v1/users/forgot_password.json";
		public static final String UPLOAD_TOKEN_URI = "/v1/users/upload_token.json";
		public static final String USER_CERTIFICATE = "/v1/users/certificates";
		public static final String RESET_UPLOAD_URI = "/v1/users/reset_upload_token.json";
		/**
		 * Unlike the paths above, these already include their api_key query, so any further
		 * parameters must be added with &, not ?.
		 */
		public static final String CHANGE_PASSWORD_URI = "/v1/users/me/change_password.json?api_key=%s";
		public static final String USER_CERTIFICATES_URI = "/v1/users/certificates.json?api_key=%s";
		public static final String DELETE_ACCOUNT_URI = "/v9/users/confirm_delete_instant?api_key=%s";

		public static final String USER_SUBSCRIPTION = "/v1/users/subscriptions.json";
		/**
		 * The subscription id fills %s; the update, cancel and reactivate paths share the
		 * /v1/users/subscriptions/<id> prefix.
		 */
		public static final String UPDATE_SUBSCRIPTION_PLAN = "/v1/users/subscriptions/%s.json";
		public static final String CANCEL_SUBSCRIPTION_PLAN = "/v1/users/subscriptions/%s/cancel.json";
		public static final String REACTIVE_SUBSCRIPTION_PLAN = "/v1/users/subscriptions/%s/reactivate.json";
		public static final String BILLING_INFO = "/v1/users/subscriptions/billing_info";

		public static final String DEVICE_MODELS = "/v1/users/device_models?api_key=%s";
	}

	public class Subscription {
		/**
		 * Has no query of its own, so GET_API_KEY can follow it directly.
		 */
		public static final String GET_SUBSCRIPTION_PLAN_URI = "/v1/subscription_plans.json";

		public static final String GET_COUNTRY_URI = "/currency/me";
	}

	public class App {
		public static final String GET_APP_URI = "/v1/apps.json";
		public static final String REGISTER_URI = "/v1/apps/register.json";
		/**
		 * These use %d, so String.format needs an integer id. format(UPDATE_APP_URI, 42) gives
		 * /v1/apps/42.json, while a String argument throws IllegalFormatConversionException.
		 */
		public static final String REGISTER_NOTIFICATION_URI = "/v1/apps/%d/register_notifications.json";
		public static final String UNREGISTER_NOTIFICATION_URI = "/v1/apps/%d/unregister_notifications.json";
		public static final String UPDATE_APP_URI = "/v1/apps/%d.json";
		public static final String DELETE_APP_URI = "/v1/apps/%d/unregister.json";
		public static final String CAMERA_CREDENTIAL = "/v1/apps/camera_credentials.json";
		/**
		 * Two placeholders filled in order, path first and api_key second.
		 */
		public static final String FORCE_UPGRADE_APP_VERSION_URI = "/v1/apps/forced_upgrade_version?path=%s&api_key=%s";

		/**
		 * Bare name=value pairs with no leading ? or &, so the caller supplies the separator when
		 * joining them.
		 */
		public static final String NOTIFICATION_TYPE = "notification_type=%s";
		public static final String CERT_TYPE = "cert_type=%s";
		public static final String REGISTRATION_ID = "registration_id=%s";
		public static final String APP_UNIQUE_ID = "app_unique_id=%s";

	}

	public class Uploads {
		public static final String UPLOAD_URI = "/v1/uploads/app_log";
	}

	public class Device {

		/**
		 * These two carry the token as auth_token rather than api_key, and they already include
		 * the full query with the command name.
		 */
		public static final String STORE_DEVICE_SETTINGS_URI = "/BMS/cameraservice?action=command&command=set_camera_setting&auth_token=%s";
		public static final String GET_DEVICE_SETTINGS_URI = "/BMS/cameraservice?action=command&command=get_camera_setting&auth_token=%s";
		public static final String DEVICE_STATUS_URI = "/v1/devices/status";
		/**
		 * Joined after DEVICE_STATUS_URI, it supplies the ? and takes api_key, then
		 * registration_id, in that order.
		 */
		public static final String DEVICE_STATUS_PARAMS = "?api_key=%s&registration_id=%s";
		public static final String GET_DEVICE_CERTIFICATE_URI = "/v1/devices/certificates.json?api_key=%s&registration_id=%s";
		public static final String GET_DEVICE_TOKEN_URI = "/v1/devices/get_device_token?api_key=%s&registration_id=%s";
		/**
		 * Same string as DEVICE_URI below, just as DELETE_DEVICE_EVENT_URI matches
		 * DEVICE_EVENT_URI; only the constant name tells the uses apart.
		 */
		public static final String DELETE_DEVICE_URI = "/v1/devices/%s.json";

		public static final String REGISTER_URI = "/v1/devices/register.json";
		public static final String SECURE_KEY_URI = "/v1/devices/%s/secure_key.json";
		public static final String SEND_COMMAND_DEVICE_URI = "/v1/devices/%s/send_command.json";
		public static final String PUBLISH_COMMAND_DEVICE_URI = "/v1/devices/%s/publish_command.json";
		public static final String DELETE_DEVICE_EVENT_URI = "/v1/devices/%s/events.json";
		public static final String SCHEDULE_URI = "/v1/devices/schedule.json";
		public static final String OWN_DEVICE_URI = "/v1/devices/own.json";
		public static final String DEVICE_URI = "/v1/devices/%s.json";
		public static final String FREE_TRIAL_DEVICE_URI = "/v1/devices/%s/free_trial.json";
		public static final String GET_SCHEDULE_URI = "/v1/devices/%s/schedule.json";
		public static final String WAKE_UP_DEVICE_URI = "/v1/devices/wakeup";
		public static final String IS_AVAILABLE_URI = "/v1/devices/%s/is_available.json";
		public static final String START_TALKBACK_SESSION_URI = "/v1/devices/%s/create_talkback_session.json";

		/**
		 * GET and REGISTER share one string, as do UPDATE_PROFILE_URI and DELETE_PROFILE_URI.
		 */
		public static final String GET_PROFILE_URI = "/v1/profile?api_key=%s";
		public static final String REGISTER_PROFILE_URI = "/v1/profile?api_key=%s";
		public static final String UPDATE_PROFILE_URI = "/v1/profile/%s?api_key=%s";
		public static final String DEVICE_REGISTRATION_URI = "/v1/devices/registration_detail.json";
		public static final String UPLOAD_PROFILE_IMAGE_URI = "/v1/profile/%s/picture?api_key=%s";
		public static final String UPLOAD_TRACKER_PROFILE_IMAGE_URI = "/v1/baby_tracker/%s/picture?api_key=%s";
		public static final String DELETE_PROFILE_IMAGE_URI = "/v1/profile/%s/picture?api_key=%s";
		public static final String GET_ALL_DEVICE_EVENT_URI = "/v1/devices/events.json";

		public static final String DELETE_MEDIA_FILE_PREFERENCE = "/v1/device_preferences/%s/delete_media";
		public static final String START_AUDIO_SESSION_URI = "/v1/devices/start_audio_session.json";
		public static final String STOP_AUDIO_SESSION_URI = "/v1/devices/stop_audio_session.json";
		public static final String VERIFY_DEVICE_URI = "/v1/devices/verify_devices.json";

		public static final String CREATE_SESSION_URI = "/v1/devices/%s/create_session.json";
		public static final String CREATE_FILE_SESSION_URI = "/v1/devices/%s/create_file_session.json";
		public static final String DELETE_PROFILE_URI = "/v1/profile/%s?api_key=%s";
		public static final String DEVICE_EVENT_URI = "/v1/devices/%s/events.json";
		public static final String DEVICE_BASIC_URI = "/v1/devices/%s/basic.json";

		/**
		 * Fragments from here on start with &, so they only extend a query already opened with ?
		 * by an earlier piece such as DEVICE_STATUS_PARAMS or GET_API_KEY.
		 */
		public static final String DEVICE_REGISTRATION_URI_PARAMS = "&device_address=%s";
		public static final String VERIFY_DEVICE_URI_PARAMS = "&registration_ids=%s";
		public static final String DELETE_ALL_PROFILE_URI = "/v1/profiles?api_key=%s";

		public static final String GET_ALL_DEVICE_EVENT_URI_REG_ID_PARAM = "&reg_ids=%s";
		public static final String DELETE_DEVICE_EVENT_URI_EVENT_ID = "&event_ids=%s";
		public static final String DELETE_DEVICE_EVENT_URI_CHILD_ID_EVENTS = "&delete_child_events=%s";
		public static final String DEVICE_EVENT_URI_EVENT_CODE_PARAM = "&event_code=%s";
		public static final String DEVICE_EVENT_URI_PROFILE_ID_PARAM = "&profile_id=%s";
		/**
		 * Page and size use %d and need integer arguments, unlike the other event fragments.
		 */
		public static final String DEVICE_EVENT_URI_PAGE_PARAM = "&page=%d";
		public static final String DEVICE_EVENT_URI_SIZE_PARAM = "&size=%d";
		public static final String DEVICE_EVENT_URI_ALERT_PARAM = "&alerts=%s";
		public static final String DEVICE_EVENT_URI_BEFORE_START_TIME_PARAM = "&before_start_time=%s";

		public static final String DEVICE_ATTRIBUTE = "/v1/devices/%s/attribute";

		public static final String DEVICE_EVENT_AFTER_DAY = "&after_start_time=%s";
		/**
		 * Same text as DEVICE_EVENT_URI_BEFORE_START_TIME_PARAM; both produce a before_start_time
		 * parameter.
		 */
		public static final String DEVICE_EVENT_BEFORE_DAY = "&before_start_time=%s";
		/**
		 * Takes a parameter name, then its value: format(DEVICE_SETTINGS_PARAM, "a", "b") gives
		 * &a=b.
		 */
		public static final String DEVICE_SETTINGS_PARAM = "&%s=%s";
		public static final String CHECK_EXIST_URI = "/v1/devices/%s/check_exist.json";
		public static final String CHECK_STATUS_URI = "/v1/devices/%s/check_status.json";
		public static final String SMART_ZONE = "/v2/smartzone";

	}

	public class DeviceModel {

        public static final String GET_DEVICE_MODEL_URI = "/v1/device_models/%s";
    }

	public class Media {

        public static final String MEDIA_URI = "/v1/media";
		/**
		 * Fills the path id first, then the api_key; the preferenceType parameter is fixed.
		 */
		public static final String MEDIA_DOWNLOADED_URI = "/v1/device_preferences/%s/downloaded?api_key=%s&preferenceType=downloaded_media";
		public static final String MEDIA_PRELOADED_URI = "/v1/media/%s/preloaded_media?api_key=%s";
		public static final String MEDIA_UPLOAD_URI = "/v1/uploads/audio_recording";
	    public static final String MEDIA_DOWNLOAD_URI = "/v1/media/%s/download.json";
        /**
         * These media list fragments use %s even for page number and size, so integer arguments
         * are formatted through their string form without error.
         */
        public static final String MEDIA_KEYWORD_PARAM = "&keyword=%s";
        public static final String MEDIA_CONTENT_TYPE_PARAM = "&content_type=%s";
        public static final String MEDIA_PAGE_NO_PARAM = "&page_no=%s";
        public static final String MEDIA_PAGE_SIZE_PARAM = "&page_size=%s";
    }

	public class Params {
		/**
		 * Plain parameter names, not format strings, so they hold no placeholder.
		 */
		public static final String API_KEY = "api_key";
		public static final String REGISTRATION_ID = "registration_id";

	}

	public class Amazon {

		public static final String AMAZON_STS_APP_SYNC = "/v1/amazon_sts/appsync/getOpenIdToken.json";

	}

}
