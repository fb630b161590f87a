package com.jalbebex.norlera.rulerpicker;

/**
 * Told of the value a RulerValuePicker shows: while it moves, and once it settles.
 */
public interface RulerValuePickerListener {
    /**
     * Sent on release and by selectValue, rounded to one decimal.
     */
    void onValueChange(float selectedValue);

    /**
     * Sent on each drag move.
     */
    void onIntermediateValueChange(float selectedValue);
}
