package app.chart.technical;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** Accumulation/distribution line: the running sum of volume * ((close - low) - (high - close)) / (high - low); with its p-bar moving average. */
public class WilliamsIndicator extends Indicator {

    public WilliamsIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "A/D";
    }

    @Override
    protected double[] defaults() {
        return new double[]{14};
    }

    @Override
    protected double[][] compute() {
        double[] r = new double[n];
        for (int i = 0; i < n; i++) {
            // A bar whose high does not exceed its low adds 0, which keeps the divisor from being
            // zero. High 12, low 10, close 11.5 and volume 100 add 50.
            r[i] = (i > 0 ? r[i - 1] : 0) + (h[i] > l[i] ? (2 * c[i] - h[i] - l[i]) / (h[i] - l[i]) * v[i] : 0);
        }
        return new double[][]{r, sma(r, period(0))};
    }
}
