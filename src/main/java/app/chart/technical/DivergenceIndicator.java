package app.chart.technical;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** MACD oscillator: MACD - signal, as bars from zero. */
public class DivergenceIndicator extends Indicator {

    public DivergenceIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "OSC";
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
        double[] sig = ema(m, period(2)), osc = new double[n];
        for (int i = 0; i < n; i++) {
            osc[i] = m[i] - sig[i];
        }
        return new double[][]{osc};
    }

    @Override
    protected int mode(int line) {
        return BAR;
    }
}
