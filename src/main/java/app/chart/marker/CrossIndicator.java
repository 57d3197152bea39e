/*
 * Marks the bars where the short close average crosses the long one, keeping a value only at
 * crossing bars and NaN elsewhere, and draws them as dots coloured by direction unless custom
 * colours are set.
 */
package app.chart.marker;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** Golden (up) or dead (down) crosses of the short and long moving averages, marked at the short average. */
public class CrossIndicator extends Indicator {

    private final boolean up;

    public CrossIndicator(DataNode node, Paint paint, int dataIndex, int index, boolean up) {
        super(node, paint, dataIndex, index);
        this.up = up;
    }

    @Override
    protected String name() {
        return up ? "Golden cross" : "Dead cross";
    }

    @Override
    protected double[] defaults() {
        return new double[]{5, 20};
    }

    @Override
    protected double[][] compute() {
        double[] s = sma(c, period(0)), g = sma(c, period(1)), r = nan(n);
        for (int i = 1; i < n; i++) {
            // The sign of short minus long decides: a difference of -0.2 before and 0.3 now is a
            // golden cross, marked at s[i]. NaN differences compare false, so no mark appears
            // until both averages exist.
            double before = s[i - 1] - g[i - 1], now = s[i] - g[i];
            if (up ? before <= 0 && now > 0 : before >= 0 && now < 0) {
                r[i] = s[i];
            }
        }
        return new double[][]{r};
    }

    @Override
    public int colorOf(int i) {
        return customColor != null ? super.colorOf(i) : up ? UP_COLOR : DOWN_COLOR;
    }

    @Override
    protected int mode(int line) {
        return DOT;
    }
}
