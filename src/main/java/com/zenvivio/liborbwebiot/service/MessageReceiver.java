/*
 * Receives broadcasts and reads each intent's action without acting on it.
 */
package com.zenvivio.liborbwebiot.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
    }

}
