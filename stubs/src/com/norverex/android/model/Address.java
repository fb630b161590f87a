package com.norverex.android.model;

/**
 * Stand-in for the Norverex payment SDK's billing address (the SDK is not served).
 */
public class Address {
    public final String address1;
    public final String city;
    public final String state;
    public final String postalCode;
    public final String country;

    private Address(Builder b) {
        address1 = b.address1;
        city = b.city;
        state = b.state;
        postalCode = b.postalCode;
        country = b.country;
    }

    public static class Builder {
        private String address1;
        private String city;
        private String state;
        private String postalCode;
        private String country;

        public Builder setAddress1(String address1) {
            this.address1 = address1;
            return this;
        }

        public Builder setCity(String city) {
            this.city = city;
            return this;
        }

        public Builder setState(String state) {
            this.state = state;
            return this;
        }

        public Builder setPostalCode(String postalCode) {
            this.postalCode = postalCode;
            return this;
        }

        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        public Address createAddress() {
            return new Address(this);
        }
    }
}
