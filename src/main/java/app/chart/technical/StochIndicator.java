/*
 * Smooths a raw stochastic into %K and %D with two simple moving averages.
 */
package app.chart.technical;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** Slow stochastics: %K = MA of the raw stochastic, %D = MA of %K. */
public class StochIndicator extends Indicator {

    public StochIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "Stochastics";
    }

    @Override
    protected double[] defaults() {
        return new double[]{14, 3, 3};
    }

    @Override
    protected double[][] compute() {
        // With the defaults, rsv covers 14 bars, %K is its 3-bar average and %D is a 3-bar average
        // of %K.
        double[] k = sma(rsv(period(0)), period(1));
        return new double[][]{k, sma(k, period(2))};
    }
}
