/*
 * Forwards every click on the view it is attached to straight to the activity's sdcardFormat
 * method, with no checks of its own.
 */
package com.calrizo.blinkhd.ui;

import android.view.View;

class SdcardFormatClickListener implements View.OnClickListener {
    private final CameraSettingsActivity activity;

    public SdcardFormatClickListener(CameraSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sdcardFormat();
    }
}
