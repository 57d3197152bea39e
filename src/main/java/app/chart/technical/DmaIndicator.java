/*
 * Derives two lines from the close: the gap between its period(0)-bar and period(1)-bar simple
 * averages, and a period(2)-bar average of that gap.
 */
package app.chart.technical;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** Price oscillator (DMA): short MA - long MA of the close, in points, and its moving average (AMA) as signal. */
public class DmaIndicator extends Indicator {

    public DmaIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "Price OSC";
    }

    @Override
    protected double[] defaults() {
        return new double[]{10, 50, 10};
    }

    @Override
    protected double[][] compute() {
        double[] s = sma(c, period(0)), g = sma(c, period(1)), d = new double[n];
        for (int i = 0; i < n; i++) {
            d[i] = s[i] - g[i];
        }
        return new double[][]{d, sma(d, period(2))};
    }
}
