/*
 * Request body for validating an account. Gson writes the four fields under the snake_case keys in
 * the annotations. The login key always carries the same value as email, because both the
 * constructor and setUserEmail copy the email into it.
 */
package com.jalbebex.framework.service.cloudclient.user.pojo.request;

import com.google.gson.annotations.SerializedName;

public class ValidateUserAccount {

    @SerializedName("activation_code")
    private String mActivationCode;

    @SerializedName("unique_registration_id")
    private String mUniqueRegistrationID;


    @SerializedName("email")
    private String mUserEmail;

    /**
     * There is no setter for this field; it changes only through setUserEmail, so email and login
     * always match.
     */
    @SerializedName("login")
    private String mLogin;

    public ValidateUserAccount(String userEmail, String uniqueRegistrationID, String activationCode) {
        mUserEmail = userEmail;
        mUniqueRegistrationID = uniqueRegistrationID;
        mActivationCode = activationCode;
        mLogin = userEmail;
    }

    public String getActivationCode() {
        return mActivationCode;
    }

    public String getUniqueRegistrationID() {
        return mUniqueRegistrationID;
    }

    public void setActivationCode(String mActivationCode) {
        this.mActivationCode = mActivationCode;
    }

    public void setUniqueRegistrationID(String mUniqueRegistrationID) {
        this.mUniqueRegistrationID = mUniqueRegistrationID;
    }

    public String getUserEmail() {
        return mUserEmail;
    }

    public void setUserEmail(String mUserEmail) {
        this.mUserEmail = mUserEmail;
        mLogin = mUserEmail;
    }

}
