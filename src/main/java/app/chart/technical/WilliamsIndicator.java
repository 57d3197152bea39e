package app.chart.technical;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** Williams accumulation/distribution: the running sum of close - min(low, prev close) on rising bars and close - max(high, prev close) on falling ones. */
public class WilliamsIndicator extends Indicator {

    public WilliamsIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "W A/D";
    }

    @Override
    protected double[][] compute() {
        double[] r = new double[n];
        for (int i = 1; i < n; i++) {
            double step = c[i] > c[i - 1] ? c[i] - Math.min(l[i], c[i - 1]) : c[i] < c[i - 1] ? c[i] - Math.max(h[i], c[i - 1]) : 0;
            r[i] = r[i - 1] + step;
        }
        return new double[][]{r};
    }
}
