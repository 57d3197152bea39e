/*
 * Builds three lines from the close: middle, upper and lower. The first parameter is the period
 * and the second the band width in deviations (defaults 20 and 2).
 */
package app.chart.basic;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** Bollinger bands: moving average of the close and k standard deviations above and below. */
public class BollingerIndicator extends Indicator {

    public BollingerIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "Bollinger";
    }

    @Override
    protected double[] defaults() {
        return new double[]{20, 2};
    }

    @Override
    protected double[][] compute() {
        double[] mid = sma(c, period(0)), sd = stdev(c, period(0)), up = nan(n), down = nan(n);
        for (int i = 0; i < n; i++) {
            // E.g. mid 100, deviation 2 and k 2 give 104 and 96; a NaN average or deviation leaves
            // both bands NaN.
            up[i] = mid[i] + param(1) * sd[i];
            down[i] = mid[i] - param(1) * sd[i];
        }
        return new double[][]{mid, up, down};
    }
}
