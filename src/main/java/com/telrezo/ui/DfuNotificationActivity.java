package com.telrezo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened from the firmware (DFU) progress notification: brings the app to the front, starting it
 * when it is not running, and closes itself.
 */
public class DfuNotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Being the task root means no other screen of the app is under this one, so the launcher
        // activity is started. Otherwise finishing brings back the screen already open.
        if (isTaskRoot()) {
            Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (launch != null) {
                // The notification's extras go on to the launched activity.
                launch.putExtras(getIntent());
                startActivity(launch);
            }
        }
        finish();
    }
}
