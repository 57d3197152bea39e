/*
 * Returns one line: the close's percent change against the close period(0) bars before it.
 */
package app.chart.technical;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** Rate of change: (close - close p bars earlier) / that close * 100. */
public class RocIndicator extends Indicator {

    public RocIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "ROC";
    }

    @Override
    protected double[] defaults() {
        return new double[]{12};
    }

    @Override
    protected double[][] compute() {
        double[] prev = ref(c, period(0)), r = new double[n];
        for (int i = 0; i < n; i++) {
            // An earlier close of 0 gives NA instead of a division by zero; 110 against 100 gives
            // 10.
            r[i] = prev[i] == 0 ? NA : (c[i] - prev[i]) / prev[i] * 100;
        }
        return new double[][]{r};
    }
}
