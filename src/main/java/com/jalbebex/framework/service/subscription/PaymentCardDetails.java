package com.jalbebex.framework.service.subscription;

/**
 * The card entered for a plan purchase or a billing update; it goes only to the payment
 * tokenizer, never to the backend.
 */
public class PaymentCardDetails {
    private String mFirstName;
    private String mLastName;
    private String mCardNumber;
    private String mCVV;
    private String mMonth;
    private String mYear;

    /**
     * Every value is kept as entered, unchecked and without setters; the month and year stay
     * strings, so their form is left to whoever builds and reads them.
     */
    public PaymentCardDetails(String firstName, String lastName, String cardNumber, String cvv, String month, String year) {
        mFirstName = firstName;
        mLastName = lastName;
        mCardNumber = cardNumber;
        mCVV = cvv;
        mMonth = month;
        mYear = year;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getCardNumber() {
        return mCardNumber;
    }

    public String getCVV() {
        return mCVV;
    }

    public String getMonth() {
        return mMonth;
    }

    public String getYear() {
        return mYear;
    }
}
