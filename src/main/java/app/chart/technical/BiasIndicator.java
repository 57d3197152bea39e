/*
 * Computes one disparity line per parameter, each comparing the close with the simple moving
 * average for that parameter's period.
 */
package app.chart.technical;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** Disparity: close / MA * 100, one line per period. */
public class BiasIndicator extends Indicator {

    public BiasIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "Disparity";
    }

    @Override
    protected double[] defaults() {
        return new double[]{6, 12, 24};
    }

    @Override
    protected double[][] compute() {
        double[][] lines = new double[paramCount()][];
        for (int k = 0; k < lines.length; k++) {
            double[] ma = sma(c, period(k));
            lines[k] = nan(n);
            for (int i = 0; i < n; i++) {
                // A zero average gives NA. Example: a close of 105 over an average of 100 gives
                // 105, and a NaN average gives NaN.
                lines[k][i] = ma[i] == 0 ? NA : c[i] / ma[i] * 100;
            }
        }
        return lines;
    }
}
