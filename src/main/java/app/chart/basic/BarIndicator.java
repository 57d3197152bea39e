/*
 * Draws OHLC bars for the visible bars first() to last() in place of the line, and widens the
 * value range to take in their highs and lows.
 */
package app.chart.basic;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.chartdata.DataNode;

/** OHLC bars: a vertical high-low line with the open tick left and the close tick right. */
public class BarIndicator extends LineIndicator {

    public BarIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "Bar";
    }

    @Override
    protected void extendRange() {
        // Both ends of every visible bar go into the range, so no wick is clipped.
        for (int i = first(); i < last(); i++) {
            include(h[i]);
            include(l[i]);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (!isShown() || n == 0) {
            return;
        }
        // The Paint's colour, style and width are saved here and put back at the end, so later
        // users of this Paint see it unchanged.
        int color = paint.getColor();
        Paint.Style style = paint.getStyle();
        float width = paint.getStrokeWidth();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);
        // The tick length is 35% of a bar and at least 1 px; e.g. a 10 px bar gets 3.5 px ticks.
        float tick = (float) Math.max(1, barWidth() * 0.35);
        for (int i = first(); i < last(); i++) {
            float x = (float) xOf(i);
            // A close equal to the open counts as up.
            paint.setColor(c[i] >= o[i] ? UP_COLOR : DOWN_COLOR);
            canvas.drawLine(x, (float) yOf(h[i]), x, (float) yOf(l[i]), paint);
            canvas.drawLine(x - tick, (float) yOf(o[i]), x, (float) yOf(o[i]), paint);
            canvas.drawLine(x, (float) yOf(c[i]), x + tick, (float) yOf(c[i]), paint);
        }
        paint.setColor(color);
        paint.setStyle(style);
        paint.setStrokeWidth(width);
    }
}
