/*
 * Finds one highest high and one lowest low over the last period(0) bars and returns them as two
 * flat lines that span only those bars.
 */
package app.chart.technical;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** Period high and low: the highest high and lowest low of the last p bars, as level lines. */
public class PeriodIndicator extends Indicator {

    public PeriodIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "Period";
    }

    @Override
    protected double[] defaults() {
        return new double[]{20};
    }

    @Override
    protected double[][] compute() {
        // Clamped to n so that from is never negative when there are fewer bars than the period.
        int p = Math.min(period(0), n), from = n - p;
        double hi = -Double.MAX_VALUE, lo = Double.MAX_VALUE;
        for (int i = from; i < n; i++) {
            hi = Math.max(hi, h[i]);
            lo = Math.min(lo, l[i]);
        }
        double[] top = nan(n), bottom = nan(n);
        // Bars before from keep what nan(n) put there, so both levels show only over the window.
        for (int i = from; i < n; i++) {
            top[i] = hi;
            bottom[i] = lo;
        }
        return new double[][]{top, bottom};
    }
}
