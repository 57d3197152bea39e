/*
 * Both outputs go through change. compute applies it to one EMA of the close and adds a
 * period(1)-bar EMA as signal. trix applies it to a triple EMA for the subclass.
 */
package app.chart.technical;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** Sona momentum: the change of the close's p-bar EMA from the bar before in percent, and its s-bar EMA as signal. */
public class TrixIndicator extends Indicator {

    public TrixIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "Sona momentum";
    }

    @Override
    protected double[] defaults() {
        return new double[]{26, 9};
    }

    @Override
    protected double[][] compute() {
        double[] r = change(ema(c, period(0)));
        return new double[][]{r, ema(r, period(1))};
    }

    /** TRIX, for TrixSignalIndicator: the percent change of the triple EMA of the close. */
    protected double[] trix() {
        // All three passes use period(0).
        return change(ema(ema(ema(c, period(0)), period(0)), period(0)));
    }

    /** e's change from the bar before, in percent. */
    private double[] change(double[] e) {
        double[] r = nan(n);
        for (int i = 1; i < n; i++) {
            // A previous value of 0 gives NA, and 200 then 202 give 1. Bar 0 stays as nan(n) set
            // it.
            r[i] = e[i - 1] == 0 ? NA : (e[i] - e[i - 1]) / e[i - 1] * 100;
        }
        return r;
    }
}
