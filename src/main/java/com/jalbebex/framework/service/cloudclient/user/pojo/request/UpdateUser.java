package com.jalbebex.framework.service.cloudclient.user.pojo.request;

import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;

/**
 * Body of the user update request (POST /v1/users/me.json); carries only the access token of the
 * base request.
 */
public class UpdateUser extends HubbleRequest {
}
