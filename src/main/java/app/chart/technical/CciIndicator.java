/*
 * Computes CCI from the typical price: first its simple average, then each window's mean absolute
 * deviation from that bar's average.
 */
package app.chart.technical;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** Commodity channel index: (TP - MA(TP)) / (0.015 * mean deviation), TP = (high + low + close) / 3. */
public class CciIndicator extends Indicator {

    public CciIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "CCI";
    }

    @Override
    protected double[] defaults() {
        return new double[]{20};
    }

    @Override
    protected double[][] compute() {
        int p = period(0);
        double[] tp = new double[n], r = nan(n);
        for (int i = 0; i < n; i++) {
            tp[i] = (h[i] + l[i] + c[i]) / 3;
        }
        double[] ma = sma(tp, p);
        // Bars before p - 1 have no full window and stay NaN.
        for (int i = p - 1; i < n; i++) {
            double dev = 0;
            for (int j = i - p + 1; j <= i; j++) {
                dev += Math.abs(tp[j] - ma[i]);
            }
            // A flat window gives 0. Example: p 3 and typical prices 10, 11, 12 give average 11,
            // deviation 2, mean deviation 0.667 and CCI 100.
            r[i] = dev == 0 ? 0 : (tp[i] - ma[i]) / (0.015 * dev / p);
        }
        return new double[][]{r};
    }
}
