/*
 * Returns one line: the gap between the period(0)-bar and period(1)-bar volume averages, taken
 * relative to the slower one.
 */
package app.chart.technical;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** Volume oscillator: the short and the long moving average of the volume apart, in percent of the long one. */
public class SarAltIndicator extends Indicator {

    public SarAltIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "Volume OSC";
    }

    @Override
    protected double[] defaults() {
        return new double[]{5, 20};
    }

    @Override
    protected double[][] compute() {
        double[] fast = sma(v, period(0)), slow = sma(v, period(1)), r = new double[n];
        for (int i = 0; i < n; i++) {
            r[i] = fast[i] - slow[i];
        }
        // Scaled by 100 against slow, so averages of 1200 and 1000 give 20.
        return new double[][]{ratio(r, slow, 100)};
    }
}
