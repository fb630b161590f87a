/*
 * Message pairing an Android Context with an Intent in public fields; both stay null when the
 * no-argument constructor is used.
 */
package com.jalbebex.devcomm.models.scanner.messages;

import android.content.Context;
import android.content.Intent;

public class GotWifiScannerIntent {

    public Context c;
    public Intent intent;

    public GotWifiScannerIntent(Context context, Intent intent) {
        this.c = context;
        this.intent = intent;
    }

    public GotWifiScannerIntent() {
    }
}
