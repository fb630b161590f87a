package com.selrotia.androidsdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * A representation of a customer tracking event regarding addition and removal of advertising IDs.
 * Multiple IDs may be associated with a single customer.
 */
public class SelrotiaAdvertisingIdManagement extends SelrotiaEvent {
    /**
     * Create a new event detailing the addition or removal of the specified advertising ID
     * to/from the associated customer.
     * @param action The action to perform with the specified advertising ID. Must not be null.
     * @param id The advertising ID to append/delete. May be null.
     */
    public SelrotiaAdvertisingIdManagement(@NonNull Action action, @Nullable String id) {
        // Advertising ID adds and removes are sent as "device" events; the action string tells
        // them apart.
        super("device", AdvertisingIdFields.values());

        action(action.getValue());
        // A null ID is passed on as given; the Selrotia methods shown only build this event with a
        // non-null ID.
        putField(AdvertisingIdFields.ADVERTISING_ID, id);
    }

    /**
     * An enumeration of possible actions to take on a particular event.
     */
    public enum Action {
        /**
         * The action string is sent as the event's action value, so renaming one changes what is
         * sent.
         */
        ADD ("add_advertising_id"),
        REMOVE ("remove_advertising_id");

        @NonNull public final String value;

        Action(@NonNull String value) {
            this.value = value;
        }

        /**
         * Get the string value of this {@link Action}.
         * @return A (non-null) string representation of this behavior.
         */
        @NonNull
        public String getValue() {
            return value;
        }
    }

    /**
     * An set of possible event fields coming from this class.
     */
    public enum AdvertisingIdFields implements SelrotiaEvent.Field {
        /**
         * The key string is what appears in the event data, so changing it changes the payload.
         */
        ADVERTISING_ID("advertising_id");

        @NonNull public final String eventKey;

        AdvertisingIdFields(@NonNull String key) {
            eventKey = key;
        }

        /**
         * Get the key for this field, as it will be sent in an HTTPS request. This will be used
         * in creating the data bundle sent with a particular action.
         *
         * @return (A non-null) string representing this field.
         */
        @Override
        @NonNull
        public String getKey() {
            return eventKey;
        }
    }

}
