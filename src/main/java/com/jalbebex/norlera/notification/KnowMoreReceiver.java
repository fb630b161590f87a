/*
 * Turns a broadcast into a web page: the address comes in an intent extra and is passed to
 * WebViewActivity under the "URL" key.
 */
package com.jalbebex.norlera.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garvinix.WebViewActivity;

/**
 * The "know more" action of the growth reminder: opens the page at "tracker_know_more_url".
 */
public class KnowMoreReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String url = intent.getStringExtra("tracker_know_more_url");
        // isEmpty covers both a missing extra (null) and an empty string; either way no page
        // opens.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent open = new Intent(context, WebViewActivity.class);
        open.putExtra("URL", url);
        // A receiver's context is not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(open);
    }
}
