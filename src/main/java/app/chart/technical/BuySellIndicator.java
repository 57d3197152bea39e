package app.chart.technical;

import android.graphics.Paint;

import app.chartdata.DataNode;

/** Buying and selling volume: volume * (close - low) / (high - low) as buying, the rest selling, stacked. */
public class BuySellIndicator extends VolumeIndicator {

    public BuySellIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "Buy/Sell";
    }

    /** Buying share of bar i's volume. */
    protected double buying(int i) {
        // Example: volume 1000, high 110, low 100 and close 108 give 800; a bar with no range
        // splits its volume half and half.
        return h[i] > l[i] ? v[i] * (c[i] - l[i]) / (h[i] - l[i]) : v[i] / 2;
    }

    @Override
    protected double[][] compute() {
        // The clone keeps the returned line apart from the shared volume array.
        double[] total = v.clone(), buy = new double[n];
        for (int i = 0; i < n; i++) {
            buy[i] = buying(i);
        }
        return new double[][]{total, buy};
    }

    @Override
    protected int barColor(int i) {
        return DOWN_COLOR;
    }

    @Override
    protected int mode(int line) {
        return BAR;
    }

    @Override
    public int colorOf(int i) {
        return customColor != null ? super.colorOf(i) : i == 1 ? UP_COLOR : DOWN_COLOR;
    }
}
