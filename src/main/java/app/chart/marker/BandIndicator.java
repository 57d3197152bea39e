/*
 * Computes Ichimoku midpoint series from the bars' highs, lows and closes, and returns either the
 * three up lines or the two down lines, chosen by the up flag given at construction. Both kinds
 * run the same compute, so every instance works out conversion and base each time. Only the down
 * kind also computes the third middle.
 */
package app.chart.marker;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/**
 * Ichimoku in two parts, from the middles of the p1-, p2- and p3-bar high-low ranges: the up part draws the
 * conversion (p1) and base (p2) lines and the close p2 bars back, the down part the cloud, their mean and the
 * p3 middle p2 bars ahead (its colours after the up part's three).
 */
public class BandIndicator extends Indicator {

    private final boolean up;

    public BandIndicator(DataNode node, Paint paint, int dataIndex, int index, boolean up) {
        super(node, paint, dataIndex, index);
        this.up = up;
    }

    @Override
    protected String name() {
        return up ? "Ichimoku" : "Cloud";
    }

    @Override
    protected double[] defaults() {
        return new double[]{9, 26, 52};
    }

    @Override
    public int colorOf(int i) {
        return super.colorOf(up ? i : i + 3);
    }

    /** The middle of the p-bar high-low range. */
    private double[] middle(int p) {
        // Example: a highest high of 110 and a lowest low of 100 over the window give a middle of
        // 105.
        double[] hh = highest(h, p), ll = lowest(l, p), r = new double[n];
        for (int i = 0; i < n; i++) {
            r[i] = (hh[i] + ll[i]) / 2;
        }
        return r;
    }

    @Override
    protected double[][] compute() {
        double[] conversion = middle(period(0)), base = middle(period(1)), mean = new double[n];
        for (int i = 0; i < n; i++) {
            mean[i] = (conversion[i] + base[i]) / 2;
        }
        // With the defaults the shift is 26 bars: the close moves back by it and both cloud lines
        // move forward by it.
        int shift = period(1);
        return up ? new double[][]{conversion, base, ref(c, -shift)} : new double[][]{ref(mean, shift), ref(middle(period(2)), shift)};
    }
}
