/*
 * Returns a single line from the base class's stdev of the close, using the one parameter, 20 by
 * default, as its window; apart from the name and defaults, nothing else is overridden.
 */
package app.chart.technical;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** Standard deviation of the close over p bars (population). */
public class CostIndicator extends Indicator {

    public CostIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "Stdev";
    }

    @Override
    protected double[] defaults() {
        return new double[]{20};
    }

    @Override
    protected double[][] compute() {
        return new double[][]{stdev(c, period(0))};
    }
}
