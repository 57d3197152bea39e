/*
 * Computes five pivot levels for each bar from the previous bar's windowed high, low and close,
 * and draws them as steps. Bar 0 has no previous bar, so it stays NaN.
 */
package app.chart.marker;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/**
 * Pivot points from the p bars before each bar taken as one (p = 1: the bar before): H their highest high, L their
 * lowest low, C the last close; P = (H + L + C) / 3, R1 = 2P - L, S1 = 2P - H, R2 = P + (H - L), S2 = P - (H - L).
 */
public class PivotIndicator extends Indicator {

    public PivotIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "Pivot";
    }

    @Override
    protected double[] defaults() {
        return new double[]{1};
    }

    @Override
    protected int mode(int line) {
        return STEP;
    }

    @Override
    protected double[][] compute() {
        // Rows are P, R1, S1, R2 and S2, in that order.
        double[][] r = new double[5][];
        for (int k = 0; k < 5; k++) {
            r[k] = nan(n);
        }
        double[] hh = highest(h, period(0)), ll = lowest(l, period(0));
        for (int i = 1; i < n; i++) {
            // Example: H 110, L 100 and C 106 give P 105.33, R1 110.67 and S1 100.67; with a span
            // of 10 they give R2 115.33 and S2 95.33.
            double p = (hh[i - 1] + ll[i - 1] + c[i - 1]) / 3, span = hh[i - 1] - ll[i - 1];
            r[0][i] = p;
            r[1][i] = 2 * p - ll[i - 1];
            r[2][i] = 2 * p - hh[i - 1];
            r[3][i] = p + span;
            r[4][i] = p - span;
        }
        return r;
    }
}
