/*
 * Returns a copy of the volume and draws it itself: one filled rectangle per visible bar, from a
 * baseline to its volume, coloured by barColor. The shared paint's colour and style are restored
 * before any later lines are drawn through drawSeries.
 */
package app.chart.technical;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** Volume bars from zero, in the up colour when the close rose from the previous bar and the down colour when it fell. */
public class VolumeIndicator extends Indicator {

    public VolumeIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "Volume";
    }

    @Override
    protected double[][] compute() {
        return new double[][]{v.clone()};
    }

    @Override
    protected int mode(int line) {
        return line == 0 ? BAR : LINE;
    }

    @Override
    public double getBottomRatio() {
        return 0;
    }

    /** Colour of bar i: up or down against the previous close (the first two custom colours when given). */
    protected int barColor(int i) {
        // Bar 0 and unchanged closes count as up.
        boolean down = i > 0 && c[i] < c[i - 1];
        if (customColor != null && customColor.size() >= 2) {
            // With two or more custom colours, entry 0 is used for up and entry 1 for down.
            return colorOf(down ? 1 : 0);
        }
        return down ? DOWN_COLOR : UP_COLOR;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!isShown() || n == 0) {
            return;
        }
        int color = paint.getColor();
        Paint.Style style = paint.getStyle();
        paint.setStyle(Paint.Style.FILL);
        // The half width is 35% of a bar and at least 0.5, so a bar width of 10 gives 3.5. The
        // base sits at 0, or at minValue when that is above 0.
        float half = (float) Math.max(0.5, barWidth() * 0.35), base = (float) yOf(Math.max(0, minValue));
        for (int i = first(); i < last(); i++) {
            paint.setColor(barColor(i));
            float x = (float) xOf(i);
            canvas.drawRect(x - half, (float) yOf(out[0][i]), x + half, base, paint);
        }
        paint.setColor(color);
        paint.setStyle(style);
        // Lines after index 0 are drawn through drawSeries with their own mode, colour and dash.
        for (int k = 1; k < out.length; k++) {
            drawSeries(canvas, out[k], mode(k), colorOf(k), dashed(k));
        }
    }
}
