package app.chart.technical;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** Average true range: Wilder's average of the true range. */
public class AtrIndicator extends Indicator {

    public AtrIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "ATR";
    }

    @Override
    protected double[] defaults() {
        return new double[]{14};
    }

    @Override
    protected double[][] compute() {
        double[] tr = new double[n];
        for (int i = 0; i < n; i++) {
            tr[i] = trueRange(i);
        }
        return new double[][]{wilder(tr, period(0))};
    }
}
