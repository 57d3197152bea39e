/*
 * Builds per-bar pressure terms from the highs, lows, opens and previous closes, sums them over
 * the period and returns BR before AR.
 */
package app.chart.technical;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** BR/AR: AR = sum(high - open) / sum(open - low) * 100, BR = sum(max(0, high - prev close)) / sum(max(0, prev close - low)) * 100 over p bars. */
public class BrarIndicator extends Indicator {

    public BrarIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "BRAR";
    }

    @Override
    protected double[] defaults() {
        return new double[]{26};
    }

    @Override
    protected double[][] compute() {
        double[] ho = new double[n], ol = new double[n], hc = nan(n), cl = nan(n);
        for (int i = 0; i < n; i++) {
            ho[i] = h[i] - o[i];
            ol[i] = o[i] - l[i];
            // Bar 0 has no previous close, so its BR terms stay NaN.
            if (i > 0) {
                // Example: high 12, low 9 and previous close 11 give terms of 1 and 2. A low above
                // the previous close clips the second term to 0.
                hc[i] = Math.max(0, h[i] - c[i - 1]);
                cl[i] = Math.max(0, c[i - 1] - l[i]);
            }
        }
        int p = period(0);
        return new double[][]{ratio(sum(hc, p), sum(cl, p), 100), ratio(sum(ho, p), sum(ol, p), 100)};
    }
}
