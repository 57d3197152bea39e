/*
 * Takes the A/D line from WilliamsIndicator's compute and returns one line: its period(0)-bar EMA
 * less its period(1)-bar EMA.
 */
package app.chart.technical;

import android.graphics.Paint;

import app.chartdata.DataNode;

/** Chaikin oscillator: the short less the long EMA of the accumulation/distribution line. */
public class EmvIndicator extends WilliamsIndicator {

    public EmvIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "Chaikin OSC";
    }

    @Override
    protected double[] defaults() {
        return new double[]{3, 10};
    }

    @Override
    protected double[][] compute() {
        double[] ad = super.compute()[0], fast = ema(ad, period(0)), slow = ema(ad, period(1)), r = new double[n];
        for (int i = 0; i < n; i++) {
            r[i] = fast[i] - slow[i];
        }
        return new double[][]{r};
    }
}
