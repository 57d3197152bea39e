/*
 * Turns the parent's buying share into a single signed net line, drawn as bars coloured by sign.
 */
package app.chart.technical;

import android.graphics.Paint;

import app.chartdata.DataNode;

/** Net buying volume: buying - selling = volume * (2 * close - high - low) / (high - low), as bars from zero. */
public class BuySellAltIndicator extends BuySellIndicator {

    public BuySellAltIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected double[][] compute() {
        double[] net = new double[n];
        for (int i = 0; i < n; i++) {
            // Buying minus selling equals 2 * buying - volume: a volume of 1000 with buying of 800
            // gives 600.
            net[i] = 2 * buying(i) - v[i];
        }
        return new double[][]{net};
    }

    @Override
    protected int barColor(int i) {
        // Zero counts as up.
        return out[0][i] >= 0 ? UP_COLOR : DOWN_COLOR;
    }

    @Override
    public double getBottomRatio() {
        return 0.1;
    }
}
