/*
 * Returns the index, starting at 1000, and its period(0)-bar simple average.
 */
package app.chart.technical;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** Negative volume index: from 1000, moved by the close's change on bars whose volume fell; with its p-bar moving average. */
public class TextIndicator extends Indicator {

    public TextIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "NVI";
    }

    @Override
    protected double[] defaults() {
        return new double[]{14};
    }

    @Override
    protected double[][] compute() {
        double[] r = new double[n];
        r[0] = 1000;
        for (int i = 1; i < n; i++) {
            // The index stays unchanged when volume did not fall or the previous close is 0. At
            // 1000, a close that goes from 50 to 55 on lower volume gives 1100.
            r[i] = v[i] < v[i - 1] && c[i - 1] != 0 ? r[i - 1] * c[i] / c[i - 1] : r[i - 1];
        }
        return new double[][]{r, sma(r, period(0))};
    }
}
