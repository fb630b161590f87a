/*
 * Adds no behaviour of its own to AppCompatEditText. The three constructors pass through to super,
 * so the field can be built in code or inflated from XML with attributes and a default style.
 */
package com.jalbebex.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The geofence radius field (metres), a plain number field.
 */
public class RadiusEditText extends AppCompatEditText {

    public RadiusEditText(Context context) {
        super(context);
    }

    public RadiusEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadiusEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
