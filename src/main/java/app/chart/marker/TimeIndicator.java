/*
 * Draws the time axis as faint vertical lines with centred time labels at evenly spaced visible
 * bars. It reports colour 0 and keeps out of the value range.
 */
package app.chart.marker;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** The time axis: vertical grid lines and the bars' times at about five places along the region's bottom. */
public class TimeIndicator extends Indicator {

    public TimeIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "Time";
    }

    @Override
    public int getColor() {
        return 0;
    }

    @Override
    public void prepare() {
        maxValue = -1e20;
        minValue = 1e20;
    }

    /** The bars that get a label. */
    public int[] labelBars() {
        // Example: 23 visible bars give step 4 and six labels at offsets 0, 4, 8, 12, 16 and 20;
        // three bars give step 1 and three labels; no visible bars give no labels.
        int count = last() - first(), step = Math.max(1, count / 5);
        int[] bars = new int[count == 0 ? 0 : (count - 1) / step + 1];
        for (int k = 0; k < bars.length; k++) {
            bars[k] = first() + k * step;
        }
        return bars;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!isShown() || n == 0) {
            return;
        }
        int color = paint.getColor();
        Paint.Align align = paint.getTextAlign();
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i : labelBars()) {
            float x = (float) xOf(i);
            paint.setColor(0x20909090);
            canvas.drawLine(x, (float) range.top, x, (float) range.bottom, paint);
            paint.setColor(0xFF606060);
            // The text sits 4 pixels above the region's bottom; the paint's colour and alignment
            // are restored after the loop.
            canvas.drawText(fmt(t[i]), x, (float) range.bottom - 4, paint);
        }
        paint.setColor(color);
        paint.setTextAlign(align);
    }
}
