/*
 * Draws the library's normal highlight for each selected bar, then paints a translucent filled
 * circle centred on that bar's top. Its radius is the bar's width in pixels, with a minimum of 4.
 */
package com.jalbebex.bta;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws the day bars and a halo (a circle in the highlight colour) on top of each highlighted bar.
 */
public class HaloBarChartRenderer extends BarChartRenderer {
    /**
     * A single paint is reused for every halo, and its colour is reset before each circle.
     */
    private final Paint mHaloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HaloBarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
        mHaloPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        // The base highlight is drawn first so that the halo appears above it.
        super.drawHighlighted(c, indices);
        BarData barData = mChart.getBarData();
        if (barData == null || indices == null) {
            return;
        }
        for (Highlight high : indices) {
            IBarDataSet set = barData.getDataSetByIndex(high.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) {
                continue;
            }
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            float[] top = new float[]{high.getX(), high.getY()};
            // Uses the two edges of the bar at value zero; only their x pixel distance is used.
            float[] width = new float[]{high.getX() - barData.getBarWidth() / 2f, 0f, high.getX() + barData.getBarWidth() / 2f, 0f};
            trans.pointValuesToPixel(top);
            trans.pointValuesToPixel(width);
            // Bar width 0.8 units at 10 pixels per unit gives a radius of 8 pixels; very narrow
            // bars still get 4.
            float radius = Math.max(4f, (width[2] - width[0]));
            mHaloPaint.setColor(set.getHighLightColor());
            // Must come after setColor, which replaces the alpha with the colour's own alpha; 90
            // of 255 makes the halo translucent.
            mHaloPaint.setAlpha(90);
            c.drawCircle(top[0], top[1], radius, mHaloPaint);
        }
    }
}
