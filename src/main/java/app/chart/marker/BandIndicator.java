package app.chart.marker;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** Keltner band line: EMA(close) plus (up) or minus k times the average true range. */
public class BandIndicator extends Indicator {

    private final boolean up;

    public BandIndicator(DataNode node, Paint paint, int dataIndex, int index, boolean up) {
        super(node, paint, dataIndex, index);
        this.up = up;
    }

    @Override
    protected String name() {
        return up ? "Band up" : "Band down";
    }

    @Override
    protected double[] defaults() {
        return new double[]{20, 2, 10};
    }

    @Override
    protected double[][] compute() {
        double[] mid = ema(c, period(0)), tr = new double[n], r = nan(n);
        for (int i = 0; i < n; i++) {
            tr[i] = trueRange(i);
        }
        double[] atr = wilder(tr, period(2));
        for (int i = 0; i < n; i++) {
            r[i] = mid[i] + (up ? 1 : -1) * param(1) * atr[i];
        }
        return new double[][]{r};
    }
}
