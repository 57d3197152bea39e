/*
 * Splits each close change into a rise and a fall, smooths both with period(0)-bar Wilder
 * averages, and returns their balance as one line from 0 to 100.
 */
package app.chart.technical;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** RSI: 100 * Wilder average of the close's rises / (that + Wilder average of its falls). */
public class VrsiIndicator extends Indicator {

    public VrsiIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "RSI";
    }

    @Override
    protected double[] defaults() {
        return new double[]{14};
    }

    @Override
    protected double[][] compute() {
        double[] up = nan(n), down = nan(n), r = nan(n);
        for (int i = 1; i < n; i++) {
            up[i] = Math.max(0, c[i] - c[i - 1]);
            down[i] = Math.max(0, c[i - 1] - c[i]);
        }
        double[] au = wilder(up, period(0)), ad = wilder(down, period(0));
        for (int i = 0; i < n; i++) {
            // When both averages are 0, as with flat closes, the result is 50; averages of 2 and 1
            // give about 66.7.
            r[i] = au[i] + ad[i] == 0 ? 50 : au[i] / (au[i] + ad[i]) * 100;
        }
        return new double[][]{r};
    }
}
