package com.jalbebex.framework.service.cloudclient.user.pojo.request;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;

/**
 * Request wrapping the parameters of a password change.<br/>
 */
public class ChangePassword extends HubbleRequest {


    /**
     * Serialized as "username", but nothing in this class assigns it.
     */
    @SerializedName("username")
    public String mUserName;

    /**
     * Serialized as "new_password", but no constructor or setter here assigns it.
     */
    @SerializedName("new_password")
    public String newpassword;
    

    @SerializedName("password")
    public String mPassword;

    @SerializedName("password_confirmation")
    public String mConfirmPassword;

    @SerializedName("current_password")
    public String mCurrentPWD;

    /**
     * Parameterized constructor to initialize the ChangePassword class
     *
     * @param stCurrentPWD     A String specifying current password
     * @param stPassword       A String specifying new password
     * @param stConfirmPassord A String specifying confirmed new password
     */
    public ChangePassword(String stAccessToken, String stCurrentPWD, String stPassword, String stConfirmPassord) {
        super(stAccessToken);
        this.mCurrentPWD = stCurrentPWD;
        this.mPassword = stPassword;
        this.mConfirmPassword = stConfirmPassord;
    }

    /**
     * Return method for ConfirmedNewPassword.
     *
     * @return The String specifying new password which is confirmed.
     */
    public String getConfirmPassword() {
        return mConfirmPassword;
    }

    /**
     * Return method for CurrentPassword.
     *
     * @return The String specifying current password.
     */
    public String getCurrentPWD() {
        return mCurrentPWD;
    }

    /**
     * Return method for NewPassword.
     *
     * @return The String specifying new password to be changed.
     */
    public String getPassword() {
        return mPassword;
    }

    /**
     * The method returns the user name.
     *
     * @return The String specifying the user name.
     */
    public String getUserName() {
        return mUserName;
    }

    /**
     * Setter method for ConfirmedNewPassword.
     *
     * @param stConfirmPassord A String specifying new password which is confirmed.
     */
    public void setConfirmPassword(String stConfirmPassord) {
        this.mConfirmPassword = stConfirmPassord;
    }

    /**
     * Setter method for CurrentPassword.
     *
     * @param stCurrentPWD A String specifying current password.
     */
    public void setCurrentPassword(String stCurrentPWD) {
        this.mCurrentPWD = stCurrentPWD;
    }

    /**
     * Setter method for NewPassword.
     *
     * @param stPassword A String specifying new password to be changed.
     */
    public void setPassword(String stPassword) {
        this.mPassword = stPassword;
    }
}
