package app.chart.technical;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** Volume RSI: 100 * Wilder average of rising-bar volume / (that + Wilder average of falling-bar volume). */
public class VrsiIndicator extends Indicator {

    public VrsiIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "VRSI";
    }

    @Override
    protected double[] defaults() {
        return new double[]{14};
    }

    @Override
    protected double[][] compute() {
        double[] up = nan(n), down = nan(n), r = nan(n);
        for (int i = 1; i < n; i++) {
            up[i] = c[i] > c[i - 1] ? v[i] : 0;
            down[i] = c[i] < c[i - 1] ? v[i] : 0;
        }
        double[] au = wilder(up, period(0)), ad = wilder(down, period(0));
        for (int i = 0; i < n; i++) {
            r[i] = au[i] + ad[i] == 0 ? 50 : au[i] / (au[i] + ad[i]) * 100;
        }
        return new double[][]{r};
    }
}
