package app.chart.technical;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** Average cost: the volume-weighted average close over p bars. */
public class CostIndicator extends Indicator {

    public CostIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "Cost";
    }

    @Override
    protected double[] defaults() {
        return new double[]{20};
    }

    @Override
    protected double[][] compute() {
        double[] cv = new double[n];
        for (int i = 0; i < n; i++) {
            cv[i] = c[i] * v[i];
        }
        return new double[][]{ratio(sum(cv, period(0)), sum(v, period(0)), 1)};
    }
}
