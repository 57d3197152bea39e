/*
 * Computes the price channel's edges and keeps them in public fields that its line indicators
 * read, returning only the middle line itself. compute must therefore run before those readers
 * compute.
 */
package app.chart.marker;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** Price channel: the highest high and the lowest low of the last p bars (its ChannelLineIndicators) and their middle. */
public class ChannelIndicator extends Indicator {

    /** The highest high and the lowest low of the last p bars. */
    public double[] upper = new double[0], lower = upper;

    public ChannelIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "Price channel";
    }

    @Override
    protected double[] defaults() {
        return new double[]{20};
    }

    @Override
    protected double[][] compute() {
        upper = highest(h, period(0));
        lower = lowest(l, period(0));
        // Every slot is overwritten below; example: an upper edge of 110 and a lower edge of 100
        // give 105, and a NaN edge gives a NaN middle.
        double[] r = nan(n);
        for (int i = 0; i < n; i++) {
            r[i] = (upper[i] + lower[i]) / 2;
        }
        return new double[][]{r};
    }
}
