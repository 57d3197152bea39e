/*
 * Marks breakouts. compute() compares each close with the prior bars' extremes and stores an up
 * line at the bar's low and a down line at its high, NaN elsewhere. draw() replaces the base line
 * drawing with filled triangles at those points.
 */
package app.chart.marker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** Breakout arrows: up below the low where the close passes the previous p bars' highest high, down above the high where it falls under their lowest low. */
public class ArrowIndicator extends Indicator {

    public ArrowIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "Arrow";
    }

    @Override
    protected double[] defaults() {
        return new double[]{20};
    }

    @Override
    protected double[][] compute() {
        // ref(..., 1) shifts each window one bar later, so with p 20 bar i is compared with bars
        // i-20..i-1 and not with itself; bars without a full prior window get NaN, every
        // comparison with NaN is false, so they get no arrow.
        double[] hh = ref(highest(h, period(0)), 1), ll = ref(lowest(l, period(0)), 1), up = nan(n), down = nan(n);
        for (int i = 0; i < n; i++) {
            if (c[i] > hh[i]) {
                up[i] = l[i];
            }
            if (c[i] < ll[i]) {
                down[i] = h[i];
            }
        }
        return new double[][]{up, down};
    }

    @Override
    public void draw(Canvas canvas) {
        if (!isShown() || n == 0) {
            return;
        }
        int color = paint.getColor();
        Paint.Style style = paint.getStyle();
        paint.setStyle(Paint.Style.FILL);
        for (int k = 0; k < 2; k++) {
            // Fixed colours rather than colorOf().
            paint.setColor(k == 0 ? UP_COLOR : DOWN_COLOR);
            for (int i = first(); i < last(); i++) {
                if (!Double.isNaN(out[k][i])) {
                    // Up arrows start 4 px below the low with the tip on top and the base 10 px
                    // lower; down arrows mirror this above the high.
                    float x = (float) xOf(i), y = (float) yOf(out[k][i]) + (k == 0 ? 4 : -4), d = k == 0 ? 10 : -10;
                    Path arrow = new Path();
                    arrow.moveTo(x, y);
                    arrow.lineTo(x - 5, y + d);
                    arrow.lineTo(x + 5, y + d);
                    arrow.close();
                    canvas.drawPath(arrow, paint);
                }
            }
        }
        paint.setColor(color);
        paint.setStyle(style);
    }
}
