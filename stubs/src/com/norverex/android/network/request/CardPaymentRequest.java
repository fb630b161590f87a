package com.norverex.android.network.request;

import com.norverex.android.model.Address;

/**
 * Stand-in for the Norverex payment SDK's card tokenization request (the SDK is not served).
 */
public class CardPaymentRequest {
    public final String firstName;
    public final String lastName;
    public final String number;
    public final String cvv;
    public final String expirationMonth;
    public final String expirationYear;
    public final Address billingAddress;

    private CardPaymentRequest(Builder b) {
        firstName = b.firstName;
        lastName = b.lastName;
        number = b.number;
        cvv = b.cvv;
        expirationMonth = b.expirationMonth;
        expirationYear = b.expirationYear;
        billingAddress = b.billingAddress;
    }

    public static class Builder {
        private String firstName;
        private String lastName;
        private String number;
        private String cvv;
        private String expirationMonth;
        private String expirationYear;
        private Address billingAddress;

        public Builder setFirstName(String firstName) {
            this.firstName = firstName;
            return this;
        }

        public Builder setLastName(String lastName) {
            this.lastName = lastName;
            return this;
        }

        public Builder setNumber(String number) {
            this.number = number;
            return this;
        }

        public Builder setCvv(String cvv) {
            this.cvv = cvv;
            return this;
        }

        public Builder setExpirationMonth(String expirationMonth) {
            this.expirationMonth = expirationMonth;
            return this;
        }

        public Builder setExpirationYear(String expirationYear) {
            this.expirationYear = expirationYear;
            return this;
        }

        public Builder setBillingAddress(Address billingAddress) {
            this.billingAddress = billingAddress;
            return this;
        }

        public CardPaymentRequest build() {
            return new CardPaymentRequest(this);
        }
    }
}
