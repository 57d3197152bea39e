/*
 * One class yields either output as a single line: index 0 returns the EMA's change, and any
 * higher index returns its period(1)-bar average.
 */
package app.chart.technical;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** Sonar in two parts: the close's p-bar EMA less that EMA p bars before (part 0), and its s-bar moving average as signal (part 1). */
public class DmaLineIndicator extends Indicator {

    public DmaLineIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return index > 0 ? "Signal" : "Sonar";
    }

    @Override
    public int colorOf(int i) {
        // Offsets by index so the signal instance takes the next colour instead of repeating the
        // first.
        return super.colorOf(i + index);
    }

    @Override
    protected double[] defaults() {
        return new double[]{9, 10};
    }

    @Override
    protected double[][] compute() {
        double[] e = ema(c, period(0)), before = ref(e, period(0)), r = new double[n];
        for (int i = 0; i < n; i++) {
            // With period(0) 9, bar 20 is the EMA at bar 20 less the EMA at bar 11.
            r[i] = e[i] - before[i];
        }
        return new double[][]{index > 0 ? sma(r, period(1)) : r};
    }
}
