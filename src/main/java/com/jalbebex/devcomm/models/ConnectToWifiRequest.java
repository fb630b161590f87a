/*
 * Bundles an Actor with an Android Context into one object; the empty constructor leaves both
 * fields null.
 */
package com.jalbebex.devcomm.models;

import android.content.Context;

import com.jalbebex.actors.Actor;

public class ConnectToWifiRequest {
    public Actor val;
    public Context context;

    public ConnectToWifiRequest(Actor val, Context context) {
        this.val = val;
        this.context = context;
    }

    public ConnectToWifiRequest() {}
}
