/*
 * Projects each bar's high and low from the preceding window's open, extremes and close. The two
 * result lines feed the tests in SignalLineIndicator.
 */
package app.chart.marker;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/**
 * DeMark's projected high and low of each bar, from the p bars before it taken as one (p = 1: the bar before; its
 * open, highest high, lowest low and last close): X = H + L + C plus H when it closed above its open, L below, C
 * level; high X / 2 - L, low X / 2 - H. Its SignalLineIndicators mark closes beyond them.
 */
public class SignalIndicator extends Indicator {

    public SignalIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "DeMark";
    }

    @Override
    protected double[] defaults() {
        return new double[]{1};
    }

    @Override
    protected double[][] compute() {
        int p = period(0);
        double[] hh = highest(h, p), ll = lowest(l, p), high = nan(n), low = nan(n);
        // Bars before p have no full prior window and stay NaN; the open comes from the window's
        // first bar, o[i - p].
        for (int i = p; i < n; i++) {
            // Example: O 102, H 110, L 100 and C 108 closed up, so X = 110 + 100 + 108 + 110 =
            // 428, which gives a high of 114 and a low of 104.
            double open = o[i - p], close = c[i - 1], x = hh[i - 1] + ll[i - 1] + close + (close > open ? hh[i - 1] : close < open ? ll[i - 1] : close);
            high[i] = x / 2 - ll[i - 1];
            low[i] = x / 2 - hh[i - 1];
        }
        return new double[][]{high, low};
    }
}
