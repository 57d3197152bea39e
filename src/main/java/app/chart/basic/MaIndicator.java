/*
 * Returns one line per parameter, each an average of the close with that parameter as its period;
 * the defaults give four lines of 5, 20, 60 and 120 bars.
 */
package app.chart.basic;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** Moving averages of the close, one line per period (indicator_option 1: exponential). */
public class MaIndicator extends Indicator {

    public MaIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "MA";
    }

    @Override
    protected double[] defaults() {
        return new double[]{5, 20, 60, 120};
    }

    @Override
    protected double[][] compute() {
        double[][] lines = new double[paramCount()][];
        for (int i = 0; i < lines.length; i++) {
            // Any option other than 1 means simple averages.
            lines[i] = option == 1 ? ema(c, period(i)) : sma(c, period(i));
        }
        return lines;
    }
}
