/*
 * Replaces the parent's output with the triple-EMA change from trix() and a period(1)-bar simple
 * average of it.
 */
package app.chart.technical;

import android.graphics.Paint;

import app.chartdata.DataNode;

/** TRIX with its signal line, the p-bar MA of TRIX. */
public class TrixSignalIndicator extends TrixIndicator {

    public TrixSignalIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "TRIX";
    }

    @Override
    protected double[] defaults() {
        return new double[]{12, 9};
    }

    @Override
    protected double[][] compute() {
        double[] trix = trix();
        // period(0), 12 by default, drives all three EMA passes inside trix().
        return new double[][]{trix, sma(trix, period(1))};
    }
}
