/*
 * Dialog fragment base that holds a listener, button text resource IDs and a content view.
 * findViewById searches only inside contentView, so contentView must be set before any lookup.
 */
package com.jalbebex.registration.ui;

import android.view.View;

import androidx.fragment.app.DialogFragment;

public class CommonDialog extends DialogFragment{

    public CommonDialogListener commonDialogListener;
    public int nagetiveTextID;
    public int positiveTextID;

    public View contentView=null;

    public View findViewById(int resourseID){
        return contentView.findViewById(resourseID);
    }

    public void setCommonDialogListener(CommonDialogListener baseActivity) {
        commonDialogListener=baseActivity;
    }

}
