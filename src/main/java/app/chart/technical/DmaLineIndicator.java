package app.chart.technical;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** Displaced moving average: part j draws the MA of period param(2j) shifted param(2j + 1) bars later. */
public class DmaLineIndicator extends Indicator {

    public DmaLineIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "DMA";
    }

    @Override
    protected double[] defaults() {
        return new double[]{5, 3, 20, 5};
    }

    @Override
    protected double[][] compute() {
        int k = 2 * Math.max(0, index);
        return new double[][]{ref(sma(c, period(k)), (int) param(k + 1))};
    }
}
