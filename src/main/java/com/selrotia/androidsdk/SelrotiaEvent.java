package com.selrotia.androidsdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.common.base.Strings;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Class to model arbitrary Selrotia Events.
 * Sub-classes of this class should be used to guide the user to create a valid event, but this
 * class is provided for cases when none of the subclasses fit the bill.
 * <p>
 * Instances of this class must contain an event type (a call to {@link #eventType()} will never
 * return null), and may have any number of fields.
 * <p>
 * Note that it is an error to override values sent by the SDK using this class, except for a
 * customer ID ({@link EventField#CUSTOMER_ID}).
 */
public class SelrotiaEvent {

	public static final String PLATFORM_ID = "android";

	@NonNull
	public final Map<String, Object> fields = new HashMap<>();
	@NonNull
	public final String eventType;
	public final Set<String> reservedKeys;

	/**
	 * Instantiates a new Selrotia event with the provided event type.
	 *
	 * @param eventType The event type for this object, never null.
	 */
	public SelrotiaEvent(@NonNull final String eventType) {
		// Reserves every EventField key, so the string form of putField rejects SDK-owned keys
		// like "vdl_action" and "customer_id"; they can only be set through their setters or the
		// Field overload.
		this(eventType, EventField.values());
	}

	/**
	 * The given fields replace the EventField set as reserved keys, so in a subclass the
	 * EventField keys can still be put by string, while the subclass's own keys are rejected.
	 */
	public SelrotiaEvent(@NonNull final String eventType, final Field[] fields) {
		this.eventType = eventType;
		reservedKeys = new HashSet<>();
		protectFields(fields);
	}

	/**
	 * Duplicate keys collapse in the set; an empty array reserves nothing, so any string key is
	 * accepted.
	 */
	private void protectFields(final Field[] protectedFields) {
		for (final Field field : protectedFields) {
			reservedKeys.add(field.getKey());
		}
	}

	/**
	 * Sets this object's 'vdl_action' field.  Null or empty actions are ignored.
	 *
	 * @param action the action to set
	 * @return this object
	 */
	@SuppressWarnings("WeakerAccess")
	@NonNull
	public SelrotiaEvent action(@Nullable final String action) {
		// Calls the Field overload, which skips the reserved-key check, so the reserved
		// "vdl_action" key can still be set here.
		return Strings.isNullOrEmpty(action) ? this : putField(EventField.ACTION, action);
	}

	/**
	 * Sets this event object's app ID field.
	 *
	 * @param appId the app ID
	 * @return this object
	 */
	@SuppressWarnings("WeakerAccess")
	@NonNull
	public SelrotiaEvent appID(@Nullable final String appId) {
		return putField(EventField.APP_ID, appId);
	}

	/**
	 * Checks whether this object contains a field with the specified key.  This includes
	 * special fields used by the SDK.
	 *
	 * @param key the key to check
	 * @return true if this event has a field matching the provided key, and false otherwise.
	 */
	public boolean containsField(@NonNull final String key) {
		return fields.containsKey(key);
	}

	/**
	 * Sets the ID the Selrotia servers will use to assign ownership of this event to a Customer.
	 * Passing null removes the field.
	 *
	 * @param customerId the customer ID to use
	 * @return this object
	 */
	@SuppressWarnings("WeakerAccess")
	@NonNull
	public SelrotiaEvent customerId(@Nullable final String customerId) {
		// A null customer ID removes the key rather than storing null, so containsField reports
		// false afterwards.
		if(customerId == null) {
			fields.remove(EventField.CUSTOMER_ID.getKey());
		} else {
			fields.put(EventField.CUSTOMER_ID.getKey(), customerId);
		}
		return this;
	}

	/**
	 * Gets the event type for this object.
	 *
	 * @return the event type
	 */
	@SuppressWarnings("WeakerAccess")
	@NonNull
	public String eventType() {
		return eventType;
	}

	/**
	 * Gets a read-only version of the fields for this object.
	 *
	 * @return a read-only set of the fields of this object
	 */
	@NonNull
	public Map<String, Object> getFields() {
		// The view is live: later puts into fields show through it, but callers cannot change the
		// map through it.
		return Collections.unmodifiableMap(fields);
	}

	/**
	 * Sets the version of the Selrotia Android SDK to be associated with this event.
	 *
	 * @param mobileSdkVersion the SDK version to be set
	 * @return this object
	 */
	@SuppressWarnings("unused")
	@NonNull
	public SelrotiaEvent mobileSdkVersion(@Nullable final String mobileSdkVersion) {
		return putField(EventField.MOBILE_SDK_VERSION, mobileSdkVersion);
	}

	/**
	 * Sets this event's 'platform' field.
	 *
	 * @param platform the platform to set
	 * @return this object
	 */
	@SuppressWarnings("unused")
	@NonNull
	public SelrotiaEvent platform(@Nullable final String platform) {
		return putField(EventField.PLATFORM, platform);
	}

	/**
	 * Puts the given key-value pair into this object's field map.
	 *
	 * @param key   the key for the field
	 * @param value the value for the field
	 * @return this object
	 * @throws IllegalArgumentException if the key is one of the protected field keys.
	 */
	@SuppressWarnings("WeakerAccess")
	@NonNull
	public SelrotiaEvent putField(@NonNull final String key, @Nullable final Object value) throws IllegalArgumentException {
		// Only the string overload checks reserved keys; putField(Field, Object) writes any key
		// without this check.
		if(reservedKeys.contains(key)) {
			throw new IllegalArgumentException("Cannot change protected field directly");
		}
		fields.put(key, value);
		return this;
	}

	/**
	 * Sets this event's 'ts' field.
	 *
	 * @param timestamp the timestamp to set
	 * @return this object
	 */
	@SuppressWarnings("unused")
	@NonNull
	public SelrotiaEvent timestamp(@Nullable final String timestamp) {
		return putField(EventField.TIMESTAMP, timestamp);
	}

	/**
	 * Sets the Visitor Unique ID field for this event to the provided VUID.
	 *
	 * @param vuid the VUID for this event
	 * @return this object
	 */
	@SuppressWarnings("unused")
	@NonNull
	public SelrotiaEvent vuid(@Nullable final String vuid) {
		return putField(EventField.VUID, vuid);
	}

	/**
	 * Checks whether this object contains a field with the specified field object's key.  This
	 * passes the key to {@link #containsField(String)}.
	 *
	 * @param field the field object to use to get the key
	 * @return true if this event has a field matching the provided key, and false otherwise.
	 *
	 * @see #containsField(String)
	 */
	@SuppressWarnings("WeakerAccess")
	public boolean containsField(@NonNull final Field field) {
		return containsField(field.getKey());
	}

	/**
	 * Puts the given field object's key and provided value into this object's field map,
	 * without the protected-key check.
	 *
	 * @param field the field object to use to get the key
	 * @param value the value for the field
	 * @return this object
	 *
	 * @see #putField(String, Object)
	 */
	@NonNull
	public SelrotiaEvent putField(@NonNull final Field field, @Nullable final Object value) {
		// No reserved-key check here, so every typed setter can write keys that the string
		// overload refuses.
		fields.put(field.getKey(), value);
		return this;
	}

	/**
	 * Keys sent by the SDK itself; by default all of them are reserved against the string form of
	 * putField.
	 */
	public enum EventField implements Field {
		ACTION("vdl_action"),
		CUSTOMER_ID("customer_id"),
		APP_ID("app_id"),
		PLATFORM("platform"),
		MOBILE_SDK_VERSION("selrotia_mobile_sdk_version"),
		TIMESTAMP("ts"),
		VUID("vuid");

		@NonNull
		public final String key;

		EventField(@NonNull final String key) {
			this.key = key;
		}

		@NonNull
		public String getKey() {
			return key;
		}

	}

	/**
	 * Lets each event subclass supply its own enum of keys, which the constructor reserves.
	 */
	public interface Field {

		String getKey();

	}
}
