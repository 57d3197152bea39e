/*
 * Returns one line: each close less the close period(0) bars before it.
 */
package app.chart.technical;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** Momentum: close - close p bars earlier. */
public class MomentumIndicator extends Indicator {

    public MomentumIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "Momentum";
    }

    @Override
    protected double[] defaults() {
        return new double[]{10};
    }

    @Override
    protected double[][] compute() {
        double[] prev = ref(c, period(0)), r = new double[n];
        for (int i = 0; i < n; i++) {
            // With period 10, a close of 105 against 100 ten bars back gives 5.
            r[i] = c[i] - prev[i];
        }
        return new double[][]{r};
    }
}
