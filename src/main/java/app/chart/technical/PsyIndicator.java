/*
 * Returns the percentage of rising closes over period(0) bars, plus a period(1)-bar average of it.
 */
package app.chart.technical;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** Psychological line: the share of rising closes in the last p bars, in percent, with its moving average. */
public class PsyIndicator extends Indicator {

    public PsyIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "PSY";
    }

    @Override
    protected double[] defaults() {
        return new double[]{12, 6};
    }

    @Override
    protected double[][] compute() {
        double[] up = nan(n);
        for (int i = 1; i < n; i++) {
            // Scores 100 for a rise and 0 otherwise, so the average is a percentage: 6 rises in 12
            // bars give 50. Bar 0 is left as nan(n) filled it.
            up[i] = c[i] > c[i - 1] ? 100 : 0;
        }
        double[] psy = sma(up, period(0));
        return new double[][]{psy, sma(psy, period(1))};
    }
}
