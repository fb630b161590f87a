/*
 * Shows a fixed failure message from the free-trial failure layout in a borderless dialog whose OK
 * label closes it.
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

public class FreeTrialFailureDialog extends Dialog {

    private Context mContext;
    private TextView mOk;

    public FreeTrialFailureDialog(Context context) {
        super(context);
        mContext = context;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, or Android throws; the
        // transparent background lets the layout's own shape show.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.free_trial_failure_layout);
        mOk = (TextView) findViewById(R.id.free_trial_failure_ok);
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only while the dialog is on screen.
                if (isShowing()) {
                    dismiss();
                }
            }
        });
    }
}
