/*
 * The constructor stores the five address strings as given, and there are no setters. Nothing here
 * validates, trims or formats them, and any of them may be null.
 */
package com.jalbebex.framework.service.subscription;

/**
 * The billing address entered with a card payment.
 */
public class BillingDetails {
    private String mAddress1;
    private String mCity;
    private String mState;
    private String mPostalCode;
    private String mCountry;

    /**
     * The order is address, city, state, postal code, country. Since all five are strings,
     * swapping two still compiles.
     */
    public BillingDetails(String address1, String city, String state, String postalCode, String country) {
        mAddress1 = address1;
        mCity = city;
        mState = state;
        mPostalCode = postalCode;
        mCountry = country;
    }

    public String getAddress1() {
        return mAddress1;
    }

    public String getCity() {
        return mCity;
    }

    public String getState() {
        return mState;
    }

    public String getPostalCode() {
        return mPostalCode;
    }

    public String getCountry() {
        return mCountry;
    }
}
