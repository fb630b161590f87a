package com.jalbebex.framework.service.cloudclient.user.pojo.request;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;

/**
 * Request wrapping the parameters of a user deletion.
 */
public class DeleteUser extends HubbleRequest {

    /**
     * Sent under the JSON key "comment".
     */
    @SerializedName("comment")
    public String mComments;

    /**
     * Parameterized constructor to initialize the DeleteUser class.
     *
     * @param stComments        A String specifying the comment for deleted user.
     */
    public DeleteUser(String stAccessToken, String stComments) {
        super(stAccessToken);
        this.mComments = stComments;
    }

    /**
     * Return method for Comments.
     *
     * @return The String specifying user comments.
     */
    public String getComments() {
        return mComments;
    }

    /**
     * Setter method for Comments.
     *
     * @param stComments A String specifying user comments.
     */
    public void setComments(String stComments) {
        this.mComments = stComments;
    }

}
