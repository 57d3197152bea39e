/*
 * Reuses the MACD computation but returns only its third line, MACD less signal, and draws it as
 * bars.
 */
package app.chart.technical;

import android.graphics.Paint;

import app.chartdata.DataNode;

/** MACD oscillator: MACD - signal, as bars from zero. */
public class DivergenceIndicator extends MacdIndicator {

    public DivergenceIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "OSC";
    }

    @Override
    protected double[][] compute() {
        // The periods come from the inherited MacdIndicator defaults, 12, 26 and 9.
        return new double[][]{super.compute()[2]};
    }

    @Override
    protected int mode(int line) {
        return BAR;
    }
}
