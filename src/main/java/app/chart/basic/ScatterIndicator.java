/*
 * compute keeps a copy of the close so the value axis spans it. draw places each visible bar at
 * volumeX of its volume and yOf of its close.
 */
package app.chart.basic;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** A scatter of the visible bars: volume across (left small, right large), close up the value axis. */
public class ScatterIndicator extends Indicator {

    public ScatterIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "Scatter";
    }

    @Override
    protected double[][] compute() {
        return new double[][]{c.clone()};
    }

    /** Screen x of a volume within the visible volume range. */
    public double volumeX(double volume) {
        // Scans the visible volumes again on every call.
        double lo = Double.MAX_VALUE, hi = -Double.MAX_VALUE;
        for (int i = first(); i < last(); i++) {
            lo = Math.min(lo, v[i]);
            hi = Math.max(hi, v[i]);
        }
        // Equal volumes, or no visible bars, place the point mid-range.
        double f = hi > lo ? (volume - lo) / (hi - lo) : 0.5;
        // Keeps 6 px clear at both ends; e.g. left 0, padding 40 and width 440 map the smallest
        // volume to 46 and the largest to 434.
        return range.left + leftPadding + 6 + f * (range.width - leftPadding - 12);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!isShown() || n == 0) {
            return;
        }
        int color = paint.getColor();
        Paint.Style style = paint.getStyle();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getColor());
        for (int i = first(); i < last(); i++) {
            canvas.drawCircle((float) volumeX(v[i]), (float) yOf(c[i]), 3, paint);
        }
        paint.setColor(color);
        paint.setStyle(style);
    }
}
