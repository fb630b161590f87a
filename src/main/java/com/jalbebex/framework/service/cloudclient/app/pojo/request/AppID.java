package com.jalbebex.framework.service.cloudclient.app.pojo.request;

import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;

/**
 * Names one registered app; the id goes into the request path, only the token into a body.
 */
public class AppID extends HubbleRequest {

    private transient int mID;

    public AppID(String authToken, int id) {
        super(authToken);
        mID = id;
    }

    public int getID() {
        return mID;
    }
}
