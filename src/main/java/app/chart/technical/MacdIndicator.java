/*
 * Builds three lines from the close, in this order: the EMA gap, its period(2)-bar EMA as signal,
 * and their difference. DivergenceIndicator depends on this order and takes index 2.
 */
package app.chart.technical;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** MACD: EMA(short) - EMA(long) of the close, its EMA signal, and the difference as bars. */
public class MacdIndicator extends Indicator {

    public MacdIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "MACD";
    }

    @Override
    protected double[] defaults() {
        return new double[]{12, 26, 9};
    }

    @Override
    protected double[][] compute() {
        double[] s = ema(c, period(0)), g = ema(c, period(1)), m = new double[n];
        for (int i = 0; i < n; i++) {
            m[i] = s[i] - g[i];
        }
        double[] sig = ema(m, period(2)), hist = new double[n];
        for (int i = 0; i < n; i++) {
            // With MACD 1.5 and signal 1.2, the bar is 0.3.
            hist[i] = m[i] - sig[i];
        }
        return new double[][]{m, sig, hist};
    }

    @Override
    protected int mode(int line) {
        return line == 2 ? BAR : LINE;
    }
}
