package com.jalbebex.framework.service.cloudclient.user.pojo.request;

import com.google.gson.annotations.SerializedName;

/**
 * The class to initialize sending parameters to server
 */
public class ResendVerificationEmail {

    @SerializedName("email")
    private String mUserEmail;

    @SerializedName("unique_registration_id")
    private String mUniqueRegistrationID;

    @SerializedName("new_email")
    private String mNewUserEmail;

    @SerializedName("password")
    private String mPassword;

    /**
     * Always mirrors mUserEmail through the constructor and setUserEmail, so the server receives
     * the same address as both "email" and "login".
     */
    @SerializedName("login")
    private String mLogin;

    /**
     * Parameterized constructor to initialize the ResendVerificationEmail class
     *
     * @param stUserEmail            A string specifying email of the user
     * @param stUniqueRegistrationID A string specifying the unique registration id
     * @param stPassword             A string specifying password of user
     */
    public ResendVerificationEmail(String stUserEmail, String stUniqueRegistrationID, String stPassword) {
        this.mUserEmail = stUserEmail;
        this.mUniqueRegistrationID = stUniqueRegistrationID;
        this.mPassword = stPassword;
        // Keeps "login" equal to "email". Removing this line would send a null login.
        mLogin =stUserEmail;
    }

    /**
     * Return method for NewUserEmail.
     *
     * @return The String specifying new user email.
     */
    public String getNewUserEmail() {
        return mNewUserEmail;
    }

    /**
     * Return method for Password.
     *
     * @return The String specifying password of the user.
     */
    public String getPassword() {
        return mPassword;
    }

    /**
     * Return method for UniqueRegistrationID.
     *
     * @return The String specifying unique registration id.
     */
    public String getUniqueRegistrationID() {
        return mUniqueRegistrationID;
    }

    /**
     * Return method for UserEmail.
     *
     * @return The String specifying user email.
     */
    public String getUserEmail() {
        return mUserEmail;
    }

    /**
     * Setter method for NewUserEmail.
     *
     * @param stNewUserEmail A string specifying new user email
     */
    public void setNewUserEmail(String stNewUserEmail) {
        this.mNewUserEmail = stNewUserEmail;
    }

    /**
     * Setter method for Password.
     *
     * @param stPassword A string specifying the password of the user
     */
    public void setPassword(String stPassword) {
        this.mPassword = stPassword;
    }

    /**
     * Setter method for UniqueRegistrationID.
     *
     * @param stUniqueRegistrationID A string specifying the unique registration id
     */
    public void setUniqueRegistrationID(String stUniqueRegistrationID) {
        this.mUniqueRegistrationID = stUniqueRegistrationID;
    }

    /**
     * Setter method for UserEmail.
     *
     * @param stUserEmail A string specifying the email of the user
     */
    public void setUserEmail(String stUserEmail) {
        this.mUserEmail = stUserEmail;
        this.mLogin = stUserEmail;
    }


}
