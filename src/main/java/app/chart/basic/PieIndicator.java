/*
 * bands() sums the visible bars into volume bands and also stores their low and high in fields.
 * draw then uses those fields to place each band on the value axis, so draw must call bands()
 * first.
 */
package app.chart.basic;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/**
 * Selling bars: the visible bars' volume by price, in p equal bands of their high-low range (each bar's volume
 * in its close's band, bought when it closed at or above its open, sold otherwise), drawn as bars from the
 * region's left edge, the fullest band a third of the region wide.
 */
public class PieIndicator extends Indicator {

    private double low, high;

    public PieIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "Selling bar";
    }

    @Override
    protected double[] defaults() {
        return new double[]{10};
    }

    /** {bought, sold} volume of each band, the lowest band first. */
    public double[][] bands() {
        double[][] s = new double[2][period(0)];
        // Both start inverted so the first visible bar sets them; with no visible bar they stay
        // inverted and every band stays empty.
        low = Double.MAX_VALUE;
        high = -Double.MAX_VALUE;
        for (int i = first(); i < last(); i++) {
            low = Math.min(low, l[i]);
            high = Math.max(high, h[i]);
        }
        for (int i = first(); i < last(); i++) {
            // This is the band of the close; e.g. a range of 100..110 with 10 bands puts 103.5 in
            // band 3, while 110 would give 10 and is clamped to 9. A flat range puts every bar in
            // band 0.
            int k = high > low ? Math.min(s[0].length - 1, (int) ((c[i] - low) / (high - low) * s[0].length)) : 0;
            s[c[i] >= o[i] ? 0 : 1][k] += v[i];
        }
        return s;
    }

    @Override
    public int colorOf(int i) {
        // Without a custom colour, bought (0) takes the up colour and sold (1) the down colour.
        return customColor != null ? super.colorOf(i) : i == 0 ? UP_COLOR : DOWN_COLOR;
    }

    @Override
    public void prepare() {
        // Leaves an inverted range, with max below min, instead of bounds taken from a line.
        maxValue = -1e20;
        minValue = 1e20;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!isShown() || n == 0) {
            return;
        }
        double[][] s = bands();
        double most = 0, step = (high - low) / s[0].length;
        for (int k = 0; k < s[0].length; k++) {
            most = Math.max(most, s[0][k] + s[1][k]);
        }
        int color = paint.getColor();
        Paint.Style style = paint.getStyle();
        paint.setStyle(Paint.Style.FILL);
        // The most > 0 test skips drawing when every band is empty, so the width never divides by
        // zero.
        for (int k = 0; k < s[0].length && most > 0; k++) {
            double x = range.left + leftPadding;
            for (int j = 0; j < 2; j++) {
                double width = s[j][k] / most * range.width / 3;
                // Forces half alpha (0x80) while keeping the colour's RGB.
                paint.setColor(colorOf(j) & 0x00FFFFFF | 0x80000000);
                canvas.drawRect((float) x, (float) yOf(low + (k + 1) * step), (float) (x + width), (float) yOf(low + k * step), paint);
                x += width;
            }
        }
        paint.setColor(color);
        paint.setStyle(style);
    }
}
