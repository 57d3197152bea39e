/*
 * Accumulates volume, signed by the close's direction, into one line.
 */
package app.chart.technical;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** On-balance volume: the running sum of volume, added on rising closes and taken off on falling ones. */
public class ObvIndicator extends Indicator {

    public ObvIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "OBV";
    }

    @Override
    protected double[][] compute() {
        double[] r = new double[n];
        for (int i = 1; i < n; i++) {
            // r[0] stays 0, so closes 10, 11, 11, 9 with volumes 5, 6, 7, 8 give 0, 6, 6, -2; an
            // unchanged close adds nothing.
            r[i] = r[i - 1] + (c[i] > c[i - 1] ? v[i] : c[i] < c[i - 1] ? -v[i] : 0);
        }
        return new double[][]{r};
    }
}
