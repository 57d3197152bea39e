/*
 * Draws flat lines across every bar at the last close and at that close scaled up and down by each
 * parameter percent, and keeps them out of the value range.
 */
package app.chart.marker;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** Ratio lines: the last close and that close p percent above and below, for each p; they take no part in the value range. */
public class RatioIndicator extends Indicator {

    public RatioIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "Ratio";
    }

    @Override
    protected double[] defaults() {
        return new double[]{5, 10};
    }

    @Override
    protected double[][] compute() {
        // Row 0 is the close itself, odd rows add param((k - 1) / 2) percent and even rows
        // subtract it. With the defaults and a last close of 200 the rows are 200, 210, 190, 220
        // and 180. At least one bar is needed for c[n - 1].
        double[][] r = new double[1 + 2 * paramCount()][n];
        double last = c[n - 1];
        for (int k = 0; k < r.length; k++) {
            double f = k == 0 ? 1 : 1 + (k % 2 == 1 ? 1 : -1) * param((k - 1) / 2) / 100;
            java.util.Arrays.fill(r[k], last * f);
        }
        return r;
    }

    @Override
    public void prepare() {
        maxValue = -1e20;
        minValue = 1e20;
    }
}
