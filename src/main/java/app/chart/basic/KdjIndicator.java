package app.chart.basic;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** KDJ: K and D are the raw stochastic smoothed as prev * (m - 1) / m + x / m from 50, J = 3K - 2D. */
public class KdjIndicator extends Indicator {

    public KdjIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "KDJ";
    }

    @Override
    protected double[] defaults() {
        return new double[]{9, 3, 3};
    }

    protected static double[] slow(double[] x, int m) {
        double[] r = nan(x.length);
        double prev = 50;
        for (int i = 0; i < x.length; i++) {
            if (!Double.isNaN(x[i])) {
                prev = prev * (m - 1) / m + x[i] / m;
                r[i] = prev;
            }
        }
        return r;
    }

    @Override
    protected double[][] compute() {
        double[] k = slow(rsv(period(0)), period(1)), d = slow(k, period(2)), j = nan(n);
        for (int i = 0; i < n; i++) {
            j[i] = 3 * k[i] - 2 * d[i];
        }
        return new double[][]{k, d, j};
    }
}
