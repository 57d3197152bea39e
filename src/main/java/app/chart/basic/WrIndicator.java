/*
 * Reuses the raw stochastic over the first parameter's period (default 14) and shifts every value
 * down by 100; e.g. 30 becomes -70, and NaN stays NaN.
 */
package app.chart.basic;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** Williams %R: (highest high - close) / (highest high - lowest low) * -100 over p bars. */
public class WrIndicator extends Indicator {

    public WrIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "%R";
    }

    @Override
    protected double[] defaults() {
        return new double[]{14};
    }

    @Override
    protected double[][] compute() {
        double[] r = rsv(period(0));
        for (int i = 0; i < n; i++) {
            r[i] = r[i] - 100;
        }
        return new double[][]{r};
    }
}
