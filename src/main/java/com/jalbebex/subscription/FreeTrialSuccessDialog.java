/*
 * Shows a dialog with no title and a transparent window, whose text reports the trial's length in
 * days (given at construction) and whose button closes it.
 */
package com.jalbebex.subscription;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obbetia.carecam.R;

/**
 * Tells the user the free trial is now on for the camera, and for how many days.
 */
public class FreeTrialSuccessDialog extends Dialog {

    private final int mFreeTrialDays;

    /**
     * freeTrialDays goes into the message as-is, e.g. 30 gives the thirty-day text; no range is
     * checked.
     */
    public FreeTrialSuccessDialog(Context context, int freeTrialDays) {
        super(context);
        mFreeTrialDays = freeTrialDays;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Transparent so that only the layout's own background shows around the content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.free_trial_success_layout);
        ((TextView) findViewById(R.id.free_trial_success_text)).setText(
                getContext().getString(R.string.free_trial_success_days, mFreeTrialDays));
        findViewById(R.id.free_trial_success_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
    }
}
