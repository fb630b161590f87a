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
            // The candidate value is the field text with the typed text put in place of the
            // replaced range; a value that more digits can still bring into range is kept.
            String text = dest.toString();
            int input = Integer.parseInt(text.substring(0, dstart) + source.subSequence(start, end) + text.substring(dend));
            if (isInRange(min, max, input) || (input != 0 && canStillReach(min, max, input)))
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

    // True if appending digits to c can give a value between the bounds
    private boolean canStillReach(int a, int b, int c) {
        long lo = Math.min(a, b), hi = Math.max(a, b);
        long bound = Math.max(Math.abs(lo), Math.abs(hi));
        long first = c, last = c;
        while (Math.min(Math.abs(first), Math.abs(last)) <= bound) {
            first = c < 0 ? first * 10 - 9 : first * 10;
            last = c < 0 ? last * 10 : last * 10 + 9;
            if (first <= hi && last >= lo)
                return true;
        }
        return false;
    }
}
