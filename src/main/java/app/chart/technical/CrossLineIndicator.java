/*
 * Draws a simple moving average of the close and puts dots where the close crosses it in the
 * instance's direction. crossesAt reads the computed line, so compute must run before it.
 */
package app.chart.technical;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** A moving average of the close (period = parameter index) marking where the close crosses it upward (up) or downward. */
public class CrossLineIndicator extends Indicator {

    private final boolean up;

    public CrossLineIndicator(DataNode node, Paint paint, int dataIndex, int index, boolean up) {
        super(node, paint, dataIndex, index);
        this.up = up;
    }

    @Override
    protected String name() {
        return up ? "Cross up" : "Cross down";
    }

    @Override
    protected double[] defaults() {
        return new double[]{5, 20};
    }

    public boolean isUp() {
        return up;
    }

    @Override
    protected double[][] compute() {
        // The instance's index picks its period, so index 1 uses 20 by default; a negative index
        // falls back to parameter 0.
        return new double[][]{sma(c, period(Math.max(0, index)))};
    }

    /** Whether the close crosses this line at bar i in this view's direction. */
    public boolean crossesAt(int i) {
        double[] m = out.length > 0 ? out[0] : null;
        // Bars without a previous bar, or with NaN averages, are never crossings.
        if (m == null || i < 1 || i >= n || Double.isNaN(m[i - 1]) || Double.isNaN(m[i])) {
            return false;
        }
        // Example for up: a close of 99 at or below an average of 100, then 101 above 100.5.
        return up ? c[i - 1] <= m[i - 1] && c[i] > m[i] : c[i - 1] >= m[i - 1] && c[i] < m[i];
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!isShown() || n == 0) {
            return;
        }
        int color = paint.getColor();
        // Dots use the fixed up or down colour with a 4-pixel radius, drawn after the line so they
        // sit on top of it.
        paint.setColor(up ? UP_COLOR : DOWN_COLOR);
        for (int i = first(); i < last(); i++) {
            if (crossesAt(i)) {
                canvas.drawCircle((float) xOf(i), (float) yOf(out[0][i]), 4, paint);
            }
        }
        paint.setColor(color);
    }
}
