/*
 * Plots the close as its only line; subclasses change just the mode and keep this data.
 */
package app.chart.basic;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** The close as a line (subclasses: other plot styles). */
public class LineIndicator extends Indicator {

    public LineIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "Line";
    }

    @Override
    protected double[][] compute() {
        // Cloned so the plotted line has its own array, and changes to it leave c untouched.
        return new double[][]{c.clone()};
    }
}
