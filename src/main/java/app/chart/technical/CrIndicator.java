/*
 * Computes the mass index from the bar range smoothed twice by a fixed 9-bar exponential average;
 * only the summing window is a parameter.
 */
package app.chart.technical;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** Mass index: the p-bar sum of EMA9(high - low) / EMA9(EMA9(high - low)). */
public class CrIndicator extends Indicator {

    public CrIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "Mass";
    }

    @Override
    protected double[] defaults() {
        return new double[]{25};
    }

    @Override
    protected double[][] compute() {
        double[] range = new double[n];
        for (int i = 0; i < n; i++) {
            range[i] = h[i] - l[i];
        }
        double[] single = ema(range, 9);
        // The single-smoothed range is divided by the double-smoothed one, scaled by 1, and summed
        // over the last p bars.
        return new double[][]{sum(ratio(single, ema(single, 9), 1), period(0))};
    }
}
