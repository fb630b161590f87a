package com.selrotia.androidsdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Used to model a Selrotia push open or token add/remove.
 */
public class SelrotiaPushEvent extends SelrotiaEvent {
	public static final String EVENT_TYPE = "push";

	/**
	 * Instantiates a new push open object with the provided metadata.
	 *
	 * @param metaData the push event metadata
	 *
	 * @see PushFields#PUSH_METADATA
	 */
	public SelrotiaPushEvent(@NonNull final String metaData) {
		super(EVENT_TYPE, PushFields.values());
		// Push opens always get action "open" before the metadata is set.
		action(Action.OPEN.getValue());
		pushMetaData(metaData);
	}

	/**
	 * Instantiates a new Push object with the provided push token.
	 *
	 * @param action      the event action
	 * @param appId       the app ID
	 * @param pushToken   the push token registration string
	 *
	 * @see #createAppIdPushTokensKey(String)
	 */
	public SelrotiaPushEvent(@NonNull final Action action, @NonNull final String appId,  @Nullable final String pushToken) {
		super(EVENT_TYPE, PushFields.values());
		action(action.getValue());
		// The key is app-specific, such as "abc" + "_android_push_tokens", so it is not in the
		// reserved set and needs the string putField; a null token is stored as null.
		putField(createAppIdPushTokensKey(appId), pushToken);
	}

	/**
	 * Generates the name of the push tokens field.
	 * @param appId app ID
	 * @return Push tokens field name with app-specific prefix
	 */
	@NonNull
	public static String createAppIdPushTokensKey(@NonNull final String appId) {
		// No separator is added; the suffix starts with an underscore, so "abc" becomes
		// "abc_android_push_tokens".
		return appId + PushFields.PUSH_TOKENS.getKey();
	}

	/**
	 * The values for the <code>action</code> field of a push event.
	 */
	public enum Action {
		ADD("add_push_token"),
		OPEN("open"),
		REMOVE("remove_push_token");

		@NonNull
		public final String value;

		Action(@NonNull final String value) {
			this.value = value;
		}

		@NonNull
		public String getValue() {
			return value;
		}
	}

	/**
	 * Used to model all pieces of data used in push event objects.  Note that this particular
	 * enum value does not include the app ID-specific token field name.
	 */
	public enum PushFields implements SelrotiaEvent.Field {
		INCOMING_METADATA("z_pm"),
		PUSH_METADATA("push_metadata"),
		/**
		 * This is only the suffix; the token constructor writes under appId plus this key, not
		 * this key by itself.
		 */
		PUSH_TOKENS("_android_push_tokens");

		@NonNull
		public final String eventKey;

		PushFields(@NonNull final String eventKey) {
			this.eventKey = eventKey;
		}

		@NonNull
		public String getKey() {
			return eventKey;
		}
	}

	@NonNull
	public SelrotiaPushEvent incomingMetaData(@Nullable final String metaData) {
		putField(PushFields.INCOMING_METADATA, metaData);
		return this;
	}

	/**
	 * Sets the metadata of the push open.
	 *
	 * @param pushMetaData the metadata string for the push open
	 *
	 * @see PushFields#PUSH_METADATA
	 */
	@NonNull
	public SelrotiaPushEvent pushMetaData(@Nullable final String pushMetaData) {
		putField(PushFields.PUSH_METADATA, pushMetaData);
		return this;
	}

	/**
	 * Sets the push tokens field.
	 *
	 * @param pushTokens the push token string for the push subscription state change
	 *
	 * @see PushFields#PUSH_TOKENS
	 */
	@NonNull
	public SelrotiaPushEvent pushTokens(@Nullable final String pushTokens) {
		// Writes the bare suffix key with no app ID prefix, unlike the token constructor.
		putField(PushFields.PUSH_TOKENS, pushTokens);
		return this;
	}
}
