package app.chart.technical;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** CR: sum(max(0, high - prev mid)) / sum(max(0, prev mid - low)) * 100, mid = (high + low) / 2, with its moving average. */
public class CrIndicator extends Indicator {

    public CrIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "CR";
    }

    @Override
    protected double[] defaults() {
        return new double[]{26, 10};
    }

    @Override
    protected double[][] compute() {
        double[] up = nan(n), down = nan(n);
        for (int i = 1; i < n; i++) {
            double mid = (h[i - 1] + l[i - 1]) / 2;
            up[i] = Math.max(0, h[i] - mid);
            down[i] = Math.max(0, mid - l[i]);
        }
        double[] cr = ratio(sum(up, period(0)), sum(down, period(0)), 100);
        return new double[][]{cr, sma(cr, period(1))};
    }
}
