/*
 * Background service that reads an app id and access token from the incoming intent and asks
 * AppManager to delete that app's registration on the server. The request runs asynchronously
 * through Volley listeners, so onHandleIntent returns before the reply arrives. On a successful
 * response nothing further is done, and on an error the stack trace is printed.
 */
package com.jalbebex.notifications;

import android.app.IntentService;
import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalbebex.framework.networkinterface.app.AppManager;
import com.jalbebex.framework.service.cloudclient.app.pojo.request.AppID;
import com.jalbebex.framework.service.cloudclient.app.pojo.response.AppReqStatusDetails;

public class UnRegisterFCMIntentService extends IntentService {

    private static final String TAG = UnRegisterFCMIntentService.class.getSimpleName();

    public UnRegisterFCMIntentService() {
        super(UnRegisterFCMIntentService.class.getSimpleName());
    }

    @Override
    public void onHandleIntent(Intent intent) {

        if (intent != null) {
            // -1 marks a missing id extra; together with the null token check below, the delete
            // request is only sent when both extras are present.
            int appId = intent.getIntExtra("gcm_mananger_app_id", -1);
            String accessToken = intent.getStringExtra("gcm_mananger_access_token");
            if (appId != -1 && accessToken != null) {
                AppID appID = new AppID(accessToken, appId);
                AppManager.getInstance(this).deleteAppRequest(appID, new Response.Listener<AppReqStatusDetails>() {
                    @Override
                    public void onResponse(AppReqStatusDetails response) {
                        if (response.isSucceed()) {
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                });
            }

        }
    }

}
