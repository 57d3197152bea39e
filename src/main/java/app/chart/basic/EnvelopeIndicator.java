/*
 * Returns middle, upper and lower lines. The first parameter is the averaging period and the
 * second the offset in percent (defaults 20 and 6).
 */
package app.chart.basic;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** Envelope: the moving average of the close and lines a percentage above and below it. */
public class EnvelopeIndicator extends Indicator {

    public EnvelopeIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "Envelope";
    }

    @Override
    protected double[] defaults() {
        return new double[]{20, 6};
    }

    @Override
    protected double[][] compute() {
        double[] mid = sma(c, period(0)), up = nan(n), down = nan(n);
        for (int i = 0; i < n; i++) {
            // E.g. with an offset of 6, an average of 100 gives 106 above and 94 below; NaN
            // averages stay NaN.
            up[i] = mid[i] * (1 + param(1) / 100);
            down[i] = mid[i] * (1 - param(1) / 100);
        }
        return new double[][]{mid, up, down};
    }
}
