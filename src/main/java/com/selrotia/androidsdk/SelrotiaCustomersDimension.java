package com.selrotia.androidsdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.TimeZone;

/**
 * Sends customer profile fields. Every instance carries the device's current default timezone ID.
 */
public class SelrotiaCustomersDimension extends SelrotiaEvent {
    public static final String EVENT_TYPE = "customers_dimension";

    public SelrotiaCustomersDimension()
    {
        super(EVENT_TYPE, CustomerDimensionFields.values());

        // The timezone is read when the event is built, so the value reflects the device setting
        // at that moment.
        putField(CustomerDimensionFields.TIMEZONE_KEY, TimeZone.getDefault().getID());
    }

    /**
     * Add an email address to this dimension, overwriting any existing email address.
     * @param email An email address for this customer
     * @return This event object
     */
    @NonNull
    public SelrotiaCustomersDimension email(@Nullable String email) {
        // Passing null is allowed and overwrites any earlier email with null.
        putField(CustomerDimensionFields.EMAIL_KEY, email);
        return this;
    }

    /**
     * Add a first name for this customer, overwriting any existing first name.
     * @param firstName A first name of this customer.
     * @return This event object
     */
    @NonNull
    public SelrotiaCustomersDimension firstName(@Nullable String firstName) {
        putField(CustomerDimensionFields.FIRST_NAME_KEY, firstName);
        return this;
    }

    /**
     * Add a last name for this customer, overwriting any existing last name.
     * @param lastName A last name of this customer.
     * @return This event object
     */
    @NonNull
    public SelrotiaCustomersDimension lastName(@Nullable String lastName) {
        putField(CustomerDimensionFields.LAST_NAME_KEY, lastName);
        return this;
    }

    public enum CustomerDimensionFields implements SelrotiaEvent.Field {
        EMAIL_KEY ("email"),
        FIRST_NAME_KEY ("first_name"),
        LAST_NAME_KEY ("last_name"),
        /**
         * The key names the timezone as last observed, since each event reports the device's
         * timezone at that moment.
         */
        TIMEZONE_KEY ("last_observed_timezone");

        @NonNull
        public final String eventKey;

        CustomerDimensionFields(@NonNull String key) {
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
