/* Stand-in for MPAndroidChart v3.0.x (com.github.PhilJay:MPAndroidChart, not served): only the members the app calls, drawing simply. */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public enum LegendForm { NONE, EMPTY, DEFAULT, SQUARE, CIRCLE, LINE }

    @Deprecated
    public enum LegendPosition {
        RIGHT_OF_CHART, RIGHT_OF_CHART_CENTER, RIGHT_OF_CHART_INSIDE, LEFT_OF_CHART, LEFT_OF_CHART_CENTER,
        LEFT_OF_CHART_INSIDE, BELOW_CHART_LEFT, BELOW_CHART_RIGHT, BELOW_CHART_CENTER, ABOVE_CHART_LEFT,
        ABOVE_CHART_RIGHT, ABOVE_CHART_CENTER, PIE_CHART_CENTER
    }

    private LegendForm mShape = LegendForm.SQUARE;
    private LegendPosition mPosition = LegendPosition.BELOW_CHART_LEFT;
    private boolean mWordWrapEnabled = false;
    private float mXEntrySpace = 6f;

    public void setForm(LegendForm shape) { mShape = shape; }
    public LegendPosition getPosition() { return mPosition; }
    /**
     * Only stored here, whereas MPAndroidChart also sets the matching alignment, orientation and
     * inside flag from the position.
     */
    public void setPosition(LegendPosition newValue) { mPosition = newValue; }
    public void setWordWrapEnabled(boolean enabled) { mWordWrapEnabled = enabled; }
    public void setXEntrySpace(float space) { mXEntrySpace = space; }
}
