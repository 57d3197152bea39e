package app.chart.marker;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** Signal lines: the fast and slow moving averages of the close; its SignalLineIndicators mark their crosses. */
public class SignalIndicator extends Indicator {

    public SignalIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "Signal";
    }

    @Override
    protected double[] defaults() {
        return new double[]{5, 20};
    }

    @Override
    protected double[][] compute() {
        return new double[][]{sma(c, period(0)), sma(c, period(1))};
    }
}
