/*
 * Splits each x-axis label at newlines and draws each part with the base renderer, one line height
 * lower than the previous one. A label without a newline is drawn once, as the base renderer
 * would.
 */
package com.jalbebex.bta;

import android.graphics.Canvas;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * X-axis renderer of the sleep-insight chart: labels may hold several lines ("Mon\n12"), drawn
 * one under the other.
 */
public class HubbleXAxisRenderer extends XAxisRenderer {

    public HubbleXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
    }

    @Override
    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        // A null label draws nothing.
        if (formattedLabel == null) {
            return;
        }
        String[] lines = formattedLabel.split("\n");
        // With 30-pixel text, a line step is 36 pixels, so the "12" in "Mon\n12" sits 36 pixels
        // below "Mon".
        float lineHeight = mAxisLabelPaint.getTextSize() * 1.2f;
        for (int i = 0; i < lines.length; i++) {
            super.drawLabel(c, lines[i], x, y + i * lineHeight, anchor, angleDegrees);
        }
    }
}
