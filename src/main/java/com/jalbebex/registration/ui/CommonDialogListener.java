package com.jalbebex.registration.ui;

import androidx.fragment.app.DialogFragment;

/**
 * Callbacks for a dialog's positive, negative and neutral buttons.
 */
public interface CommonDialogListener {
    /**
     * on Positive button of Dialog clicked
     */
    public void onDialogPositiveClick(DialogFragment dialog);

    /**
     * on Negative button of Dialog clicked
     */
    public void onDialogNegativeClick(DialogFragment dialog);

    /**
     * on Neutral button of Dialog clicked
     */
    public void onDialogNeutral(DialogFragment dialog);
}
