/*
 * Firmware update service built on the Nordic DFU library, naming DfuNotificationActivity as the
 * screen its progress notification opens.
 */
package com.telrezo.helper;

import android.app.Activity;

import com.telrezo.ui.DfuNotificationActivity;

import no.nordicsemi.android.dfu.DfuBaseService;

public class DfuService extends DfuBaseService {

    @Override
    public Class<? extends Activity> getNotificationTarget() {
        return DfuNotificationActivity.class;
    }
}
