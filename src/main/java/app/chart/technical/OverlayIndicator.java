/*
 * Returns one simple moving average of the volume per parameter, so the number of lines follows
 * paramCount.
 */
package app.chart.technical;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** Volume moving averages: one line per period. */
public class OverlayIndicator extends Indicator {

    public OverlayIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "Volume MA";
    }

    @Override
    protected double[] defaults() {
        return new double[]{5, 20};
    }

    @Override
    protected double[][] compute() {
        double[][] lines = new double[paramCount()][];
        for (int k = 0; k < lines.length; k++) {
            lines[k] = sma(v, period(k));
        }
        return lines;
    }
}
