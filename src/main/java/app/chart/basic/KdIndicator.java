/*
 * Returns two lines, %K then %D: the raw stochastic over the first parameter's period, and its
 * simple average over the second parameter's period (defaults 5 and 3).
 */
package app.chart.basic;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** Fast stochastics: %K the raw stochastic of p bars, %D its m-bar moving average. */
public class KdIndicator extends Indicator {

    public KdIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "Fast stochastics";
    }

    @Override
    protected double[] defaults() {
        return new double[]{5, 3};
    }

    @Override
    protected double[][] compute() {
        double[] k = rsv(period(0));
        return new double[][]{k, sma(k, period(1))};
    }
}
