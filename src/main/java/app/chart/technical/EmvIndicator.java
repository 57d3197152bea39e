package app.chart.technical;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** Ease of movement: (mid - prev mid) * (high - low) / volume * 10000, averaged over p bars. */
public class EmvIndicator extends Indicator {

    public EmvIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "EMV";
    }

    @Override
    protected double[] defaults() {
        return new double[]{14};
    }

    @Override
    protected double[][] compute() {
        double[] e = nan(n);
        for (int i = 1; i < n; i++) {
            double move = (h[i] + l[i]) / 2 - (h[i - 1] + l[i - 1]) / 2;
            e[i] = v[i] == 0 ? 0 : move * (h[i] - l[i]) / v[i] * 10000;
        }
        return new double[][]{sma(e, period(0))};
    }
}
