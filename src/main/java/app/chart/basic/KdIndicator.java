package app.chart.basic;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** KD: the K and D lines of KDJ. */
public class KdIndicator extends KdjIndicator {

    public KdIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "KD";
    }

    @Override
    protected double[][] compute() {
        double[][] kdj = super.compute();
        return new double[][]{kdj[0], kdj[1]};
    }
}
