/*
 * Gson reads a billing reply whose "data" object becomes BillingDetails: a card summary, expiry
 * month and year, address, contact and tax details, and a nested "account" object mapped to
 * BillingAccount. Both classes have only getters, so their values come solely from
 * deserialisation. BillingDetails keys are snake_case while BillingAccount keys are camelCase,
 * matching two differently shaped JSON objects. getCreatedTime is the one getter that transforms
 * its value; every other getter returns the stored field as is.
 */
package com.jalbebex.framework.service.cloudclient.user.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

import java.util.Date;

public class BillingInfoResponse extends HubbleResponse {
    @SerializedName("data")
    private BillingDetails mBillingDetails;

    public BillingDetails getBillingDetails() {
        return mBillingDetails;
    }

    /**
     * Fields and their getters are interleaved here. The annotated key, not the field name,
     * decides which JSON value lands in each field.
     */
    public class BillingDetails {

        /**
         * This is null when the reply has no "account" key, so callers of getAccount must check it
         * before reading account members.
         */
        @SerializedName("account")
        private BillingAccount mAccount;

        public BillingAccount getAccount() {
            return mAccount;
        }

        @SerializedName("address1")
        private String mAddress1;

        public String getAddress1() {
            return mAddress1;
        }

        @SerializedName("address2")
        private String mAddress2;

        public String getAddress2() {
            return mAddress2;
        }

        /**
         * Holds the whole "first_six" value as a string, so leading zeros survive; the getter
         * returns all of it.
         */
        @SerializedName("first_six")
        private String mCardFirstDigit;

        public String getCardFirstDigit() {
            return mCardFirstDigit;
        }

        /**
         * Holds the whole "last_four" value as a string, for the same reason of keeping leading
         * zeros.
         */
        @SerializedName("last_four")
        private String mCardLastDigit;

        public String getCardLastDigit() {
            return mCardLastDigit;
        }

        @SerializedName("card_type")
        private String mCardType;

        public String getCardType() {
            return mCardType;
        }

        @SerializedName("city")
        private String mCity;

        public String getCity() {
            return mCity;
        }

        @SerializedName("company")
        private String mCompanyName;

        public String getCompanyName() {
            return mCompanyName;
        }

        @SerializedName("country")
        private String mCountry;

        public String getCountry() {
            return mCountry;
        }

        @SerializedName("first_name")
        private String mFirstName;

        public String getFirstName() {
            return mFirstName;
        }

        @SerializedName("ip_address")
        private String mIPAddress;

        public String getIPAddress() {
            return mIPAddress;
        }

        @SerializedName("ip_address_country")
        private String mIPAddressCountry;

        public String getIPAddressCountry() {
            return mIPAddressCountry;
        }

        @SerializedName("last_name")
        private String mLastName;

        public String getLastName() {
            return mLastName;
        }

        /**
         * This is a primitive int, so a missing "month" key leaves it at 0, and that cannot be
         * told apart from an explicit 0 in the reply.
         */
        @SerializedName("month")
        private int mMonth;

        public int getMonth() {
            return mMonth;
        }

        @SerializedName("phone")
        private String mPhoneNumber;

        public String getPhoneNumber() {
            return mPhoneNumber;
        }

        @SerializedName("state")
        private String mState;

        public String getState() {
            return mState;
        }

        @SerializedName("text")
        private String mTextMessage;

        public String getTextMessage() {
            return mTextMessage;
        }

        @SerializedName("vat_number")
        private String mVatNumber;

        public String getVatNumber() {
            return mVatNumber;
        }

        /**
         * This is a primitive int, so a missing "year" key leaves it at 0, just as with month.
         */
        @SerializedName("year")
        private int mYear;

        public int getYear() {
            return mYear;
        }

        @SerializedName("zip")
        private String mZip;

        public String getZipCode() {
            return mZip;
        }

    }


    /**
     * Inner class for the "account" object. Every member is read as a string, including
     * "adjustments", "invoices", "subscriptions" and "transactions". Those keys therefore have to
     * arrive as JSON strings or null, because a JSON object or array under them would make Gson's
     * String reading fail.
     */
    public class BillingAccount {


        @SerializedName("acceptLanguage")
        private String mAcceptLanguage;

        public String getAcceptLanguage() {
            return mAcceptLanguage;
        }

        @SerializedName("accountCode")
        private String mAccountCode;

        public String getAccountCode() {
            return mAccountCode;
        }

        @SerializedName("address")
        private String mAddress;

        public String getAddress() {
            return mAddress;
        }

        @SerializedName("adjustments")
        private String mAdjustMents;

        public String getAdjustMents() {
            return mAdjustMents;
        }

        @SerializedName("billingInfo")
        private String mBillingInfo;

        public String getBillingInfo() {
            return mBillingInfo;
        }

        @SerializedName("companyName")
        private String mCompanyName;

        public String getCompanyName() {
            return mCompanyName;

        }

        /**
         * This is kept as the raw text from the reply; conversion to a Date happens only inside
         * getCreatedTime.
         */
        @SerializedName("createdAt")
        private String mCreatedTime;

        /**
         * Converts the stored "createdAt" text through getLocaleTime on every call, so the Date is
         * rebuilt each time and nothing is cached.
         */
        public Date getCreatedTime() {
            return getLocaleTime(mCreatedTime);
        }

        @SerializedName("email")
        private String mEmail;

        public String getEmail() {
            return mEmail;
        }

        @SerializedName("firstName")
        private String mFirstName;

        public String getFirstName() {
            return mFirstName;
        }

        @SerializedName("hostedLoginToken")
        private String mHostLoginToken;

        public String getHostLoginToken() {
            return mHostLoginToken;
        }

        @SerializedName("invoices")
        private String mInvoice;

        public String getInvoice() {
            return mInvoice;
        }

        @SerializedName("lastName")
        private String mLastName;

        public String getLastName() {
            return mLastName;
        }

        @SerializedName("state")
        private String mState;

        public String getState() {
            return mState;
        }

        @SerializedName("subscriptions")
        private String mSubscription;

        public String getSubscription() {
            return mSubscription;
        }

        @SerializedName("transactions")
        private String mTransactions;

        public String getTransactions() {
            return mTransactions;
        }

        @SerializedName("username")
        private String mUserName;

        public String getUserName() {
            return mUserName;
        }


    }

}
