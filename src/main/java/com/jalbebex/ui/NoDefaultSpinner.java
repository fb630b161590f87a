package com.jalbebex.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * The week spinner of the sleep insights (declared in its layout): a spinner that reports a
 * selection even when the already-selected item is chosen again, so picking the current week
 * reloads it.
 */
public class NoDefaultSpinner extends AppCompatSpinner {

    public NoDefaultSpinner(Context context) {
        super(context);
    }

    public NoDefaultSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoDefaultSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setSelection(int position) {
        // This must be read before super.setSelection, which moves the selection to position.
        boolean same = position == getSelectedItemPosition();
        super.setSelection(position);
        // The base spinner stays silent when the same position is set again, so the listener is
        // called here directly. A new position is reported by the base class, so it is not
        // reported twice.
        if (same && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
