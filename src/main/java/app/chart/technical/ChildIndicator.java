/*
 * Smooths the parent indicator's first line with a simple moving average. It reads the parent's
 * lines at compute time, so the parent must already have computed on the same bars.
 */
package app.chart.technical;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** The signal line of its parent: the p-bar moving average of the parent's first line. */
public class ChildIndicator extends Indicator {

    private final Indicator parent;

    public ChildIndicator(DataNode node, Paint paint, int dataIndex, int index, Indicator parent) {
        super(node, paint, dataIndex, index);
        this.parent = parent;
    }

    @Override
    protected String name() {
        return "Signal";
    }

    @Override
    protected double[] defaults() {
        return new double[]{9};
    }

    @Override
    protected double[][] compute() {
        double[][] lines = parent == null ? new double[0][] : parent.getLines();
        // No parent, no lines, or a length other than n gives no line rather than a mismatched
        // average.
        if (lines.length == 0 || lines[0].length != n) {
            return new double[0][];
        }
        return new double[][]{sma(lines[0], period(0))};
    }
}
