/*
 * Computes moving averages of the highs and of the lows, fills the band between them with a
 * translucent tint, then draws the two lines over it.
 */
package app.chart.marker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** High-low spread band: the moving averages of the highs and of the lows, the space between them shaded. */
public class SpreadIndicator extends Indicator {

    public SpreadIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "Spread";
    }

    @Override
    protected double[] defaults() {
        return new double[]{10};
    }

    @Override
    protected double[][] compute() {
        return new double[][]{sma(h, period(0)), sma(l, period(0))};
    }

    @Override
    public void draw(Canvas canvas) {
        if (!isShown() || n == 0) {
            return;
        }
        Path band = new Path();
        // Starts no earlier than bar p - 1, the first bar with a full p-bar window, and ends at
        // the last visible bar.
        int from = Math.max(first(), period(0) - 1), to = last() - 1;
        for (int i = from; i <= to; i++) {
            if (i == from) {
                band.moveTo((float) xOf(i), (float) yOf(out[0][i]));
            } else {
                band.lineTo((float) xOf(i), (float) yOf(out[0][i]));
            }
        }
        // Walking back along the lows closes the outline, so the path encloses the band.
        for (int i = to; i >= from; i--) {
            band.lineTo((float) xOf(i), (float) yOf(out[1][i]));
        }
        int color = paint.getColor();
        Paint.Style style = paint.getStyle();
        paint.setStyle(Paint.Style.FILL);
        // Keeps the colour's RGB and sets alpha to 0x30; for example, 0xFF3070E0 becomes
        // 0x303070E0.
        paint.setColor((getColor() & 0x00FFFFFF) | 0x30000000);
        if (from <= to) {
            canvas.drawPath(band, paint);
        }
        paint.setColor(color);
        paint.setStyle(style);
        // Colour and style are restored first, so the lines draw over the fill with the normal
        // paint.
        super.draw(canvas);
    }
}
