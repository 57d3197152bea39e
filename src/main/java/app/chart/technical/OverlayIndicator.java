package app.chart.technical;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** The close in a region of its own, for overlaying other indicators on price. */
public class OverlayIndicator extends Indicator {

    public OverlayIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "Price";
    }

    @Override
    protected double[][] compute() {
        return new double[][]{c.clone()};
    }
}
