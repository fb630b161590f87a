/*
 * Maps a response whose "data" array lists a user's login sessions. Each session holds an IP, a
 * user agent, a last login time and a session id, all kept as raw strings. Unlike most responses
 * here it does not extend HubbleResponse.
 */
package com.jalbebex.framework.service.cloudclient.user.pojo.response;

import com.google.gson.annotations.SerializedName;

public class UserLoggedSessions {

    /**
     * Null when the JSON has no "data" key. getSessiondetails hands back this same array, not a
     * copy.
     */
    @SerializedName("data")
    private sessioninfo[] mloggedSessions;


    public class sessioninfo{


        @SerializedName("lastLoggedInIP")
        private String mLastLoggedIP;
        @SerializedName("userAgent")
        private String muserAgent;
        /**
         * The login time stays as the server's string and is never parsed here.
         */
        @SerializedName("lastLoggedin")
        private String mLastLoggedTime;
        @SerializedName("id")
        private String mSessionID;

        public String getLastLoggedIP() {
            return mLastLoggedIP;
        }

        public String getLastLoggedTimeStamp() {
            return mLastLoggedTime;
        }

        public String getSessionID() {
            return mSessionID;
        }

        public String getUserAgent() {
            return muserAgent;
        }
    }

    public sessioninfo[] getSessiondetails(){
        return mloggedSessions;
    }

    public String toString() {
        return  null;
    }



}
