package com.jalbebex.util;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterMinMax implements InputFilter {

    private int min, max;

    public InputFilterMinMax(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public InputFilterMinMax(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // The candidate value is built by appending the typed text to the existing text, so it
            // only holds for input at the end of the field; "12" plus "3" is checked as 123.
            int input = Integer.parseInt(dest.toString() + source.toString());
            if (isInRange(min, max, input))
                return null;
        } catch (NumberFormatException nfe) {
            String msg = nfe.getMessage()+"";
        }
        // Returning an empty string drops the edit; null above keeps it.
        return "";
    }

    // Bounds may be given in either order
    private boolean isInRange(int a, int b, int c) {
        // For example, with bounds 10 and 1, the value 5 passes.
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }
}
