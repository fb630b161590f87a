/*
 * Static helpers that build Android dialogs without showing them, so the caller must still call
 * show() on the result. Three methods build an AlertDialog through AlertDialog.Builder, and one
 * builds an indeterminate ProgressDialog. The alert builders share one rule for buttons: a button
 * is added only when its text is non-null, and a null listener is replaced by one that just
 * dismisses the dialog. Cancel-on-touch-outside is applied to the created dialog rather than the
 * builder, because AlertDialog.Builder has no setter for it.
 */
package com.jalbebex.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class HubbleDialogFactory {


    /**
     * Builds a message-only alert. Unlike the overload that takes a View, this one passes the
     * message to the builder even when it is null. For example, with positive text "OK", a null
     * positive listener and null negative text, the dialog gets a single OK button that closes it
     * and no negative button.
     */
    public static Dialog createAlertDialog(Context context, CharSequence message, String positiveButtonText,
                                           DialogInterface.OnClickListener positiveListener, String negativeButtonText, DialogInterface.OnClickListener negativeListener,
                                           boolean cancelable, boolean canceledOnTouchOutside) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setCancelable(cancelable);

        // A null text means no positive button at all, even if a listener was supplied.
        if (positiveButtonText != null) {
            if (positiveListener != null) {
                builder.setPositiveButton(positiveButtonText, positiveListener);
            } else {
                builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        }

        if (negativeButtonText != null) {
            if (negativeListener != null) {
                builder.setNegativeButton(negativeButtonText, negativeListener);
            } else {
                builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        }

        // create() must run before setCanceledOnTouchOutside, since that flag lives on the Dialog
        // and not on the builder.
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return alertDialog;
    }

    /**
     * Returns a spinner-style progress dialog. Indeterminate mode means no percentage is shown, so
     * the caller never needs to update progress values.
     */
    public static ProgressDialog createProgressDialog(Context context, CharSequence message, boolean cancelable,
                                                      boolean canceledOnTouchOutside) {

        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return progressDialog;
    }

    /**
     * Same button rules as createAlertDialog, but the dialog uses a translucent, title-less
     * full-screen theme, and both the message and the custom view are optional.
     */
    public static Dialog createFullScreenAlertDialog(Context context, CharSequence message,
                                                     View view, String positiveButtonText, DialogInterface.OnClickListener positiveListener,
                                                     String negativeButtonText, DialogInterface.OnClickListener negativeListener, boolean cancelable,
                                                     boolean canceledOnTouchOutside) {

        // Passing the theme to the builder's constructor styles the whole dialog window, which is
        // how it fills the screen with a see-through background.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        // Message and view are each set only when non-null, so a caller can supply just a custom
        // view and no message text.
        if (message != null) {
            builder.setMessage(message);
        }

        if (view != null) {
            builder.setView(view);
        }

        builder.setCancelable(cancelable);

        if (positiveButtonText != null) {
            if (positiveListener != null) {
                builder.setPositiveButton(positiveButtonText, positiveListener);
            } else {
                builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        }

        if (negativeButtonText != null) {
            if (negativeListener != null) {
                builder.setNegativeButton(negativeButtonText, negativeListener);
            } else {
                builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        }

        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return alertDialog;
    }

    /**
     * Default-themed counterpart of createFullScreenAlertDialog, taking the same arguments and
     * following the same null rules for message, view and buttons.
     */
    public static Dialog createAlertDialog(Context context, CharSequence message, View view,
                                           String positiveButtonText, final DialogInterface.OnClickListener positiveListener,
                                           String negativeButtonText, final DialogInterface.OnClickListener negativeListener,
                                           boolean cancelable, boolean canceledOnTouchOutside) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        if (message != null) {
            builder.setMessage(message);
        }

        if (view != null) {
            builder.setView(view);
        }

        builder.setCancelable(cancelable);

        if (positiveButtonText != null) {
            if (positiveListener != null) {
                builder.setPositiveButton(positiveButtonText, positiveListener);
            } else {
                builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        }

        if (negativeButtonText != null) {
            if (negativeListener != null) {
                builder.setNegativeButton(negativeButtonText, negativeListener);
            } else {
                builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        }

        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return alertDialog;
    }
}
