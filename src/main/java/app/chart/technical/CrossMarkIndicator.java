/*
 * Marks bars where the gap between two cross-line indicators' first lines changes sign. crossAt
 * reads that gap at bars i-1 and i. draw then puts an outlined circle in the up or down colour on
 * every nonzero bar in view, and restores the shared paint's colour and style afterwards.
 */
package app.chart.technical;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** Marks where the first cross line crosses the second: +1 above (golden cross), -1 below (dead cross). */
public class CrossMarkIndicator extends Indicator {

    private final CrossLineIndicator first, second;

    public CrossMarkIndicator(DataNode node, Paint paint, int dataIndex, int index, CrossLineIndicator first, CrossLineIndicator second) {
        super(node, paint, dataIndex, index);
        this.first = first;
        this.second = second;
    }

    @Override
    protected String name() {
        return "Cross";
    }

    @Override
    public String getLabel() {
        return label == null ? "" : label;
    }

    /** +1, -1 or 0 at bar i. */
    public int crossAt(int i) {
        double[][] a = first.getLines(), b = second.getLines();
        // Gives 0 when either indicator has no lines, for bar 0, which has no bar before it, and
        // past the end of the shorter line.
        if (a.length == 0 || b.length == 0 || i < 1 || i >= a[0].length || i >= b[0].length) {
            return 0;
        }
        double before = a[0][i - 1] - b[0][i - 1], now = a[0][i] - b[0][i];
        // Only the bar where the gap leaves zero or crosses it is marked: gaps 0 then 0.5 give +1,
        // 0.5 then 0.5 give 0, and 0 then 0 give 0.
        return before <= 0 && now > 0 ? 1 : before >= 0 && now < 0 ? -1 : 0;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!isShown() || n == 0) {
            return;
        }
        int color = paint.getColor();
        Paint.Style style = paint.getStyle();
        paint.setStyle(Paint.Style.STROKE);
        for (int i = first(); i < last(); i++) {
            int cross = crossAt(i);
            if (cross != 0) {
                paint.setColor(cross > 0 ? UP_COLOR : DOWN_COLOR);
                canvas.drawCircle((float) xOf(i), (float) yOf(first.getLines()[0][i]), 7, paint);
            }
        }
        paint.setColor(color);
        paint.setStyle(style);
    }
}
