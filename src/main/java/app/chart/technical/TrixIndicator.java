package app.chart.technical;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** TRIX: the percent change of the triple EMA of the close. */
public class TrixIndicator extends Indicator {

    public TrixIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "TRIX";
    }

    @Override
    protected double[] defaults() {
        return new double[]{12};
    }

    @Override
    protected double[][] compute() {
        return new double[][]{trix()};
    }

    /** TRIX, for TrixSignalIndicator too. */
    protected double[] trix() {
        double[] e = ema(ema(ema(c, period(0)), period(0)), period(0)), r = nan(n);
        for (int i = 1; i < n; i++) {
            r[i] = e[i - 1] == 0 ? NA : (e[i] - e[i - 1]) / e[i - 1] * 100;
        }
        return r;
    }
}
