/*
 * Takes StochIndicator's two lines, computed with three parameters (defaults 5, 3, 3), and returns
 * a single line of their difference, drawn as bars.
 */
package app.chart.basic;

import android.graphics.Paint;

import app.chart.technical.StochIndicator;
import app.chartdata.DataNode;

/** Stochastics oscillator: slow %K - slow %D, as bars from zero. */
public class KdjIndicator extends StochIndicator {

    public KdjIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "Stochastics OSC";
    }

    @Override
    protected double[] defaults() {
        return new double[]{5, 3, 3};
    }

    @Override
    protected double[][] compute() {
        double[][] kd = super.compute();
        double[] r = new double[n];
        for (int i = 0; i < n; i++) {
            // E.g. slow %K 62 and slow %D 55 give a bar of 7 above zero; a NaN in either gives
            // NaN.
            r[i] = kd[0][i] - kd[1][i];
        }
        return new double[][]{r};
    }

    @Override
    protected int mode(int line) {
        return BAR;
    }
}
