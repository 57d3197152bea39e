/*
 * compute converts both settings with fraction and runs sar over the high, low and close. The
 * result is NaN at bar 0, and NaN everywhere when there are fewer than two bars.
 */
package app.chart.basic;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** Parabolic SAR with acceleration step and maximum, as fractions or percents (drawn as dots). */
public class SarIndicator extends Indicator {

    public SarIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "SAR";
    }

    @Override
    protected double[] defaults() {
        return new double[]{0.02, 0.2};
    }

    @Override
    protected int mode(int line) {
        return DOT;
    }

    /** A setting of 1 or more is in percent (2 = 0.02). */
    protected static double fraction(double value) {
        // So 1 itself means 0.01, not 1.
        return value >= 1 ? value / 100 : value;
    }

    /** Starts rising at bar 1 when its close is above bar 0, falling otherwise. */
    protected double[] sar(double step, double max) {
        double[] r = nan(n);
        if (n < 2) {
            return r;
        }
        boolean up = c[1] >= c[0];
        // A rising trend starts below the lower of the first two lows, with the extreme at bar 1's
        // high; a falling trend mirrors this.
        double sar = up ? Math.min(l[0], l[1]) : Math.max(h[0], h[1]), ep = up ? h[1] : l[1], af = step;
        r[1] = sar;
        for (int i = 2; i < n; i++) {
            // Moves the stop af of the way toward the extreme; e.g. sar 100, extreme 110 and af
            // 0.02 give 100.2.
            sar = sar + af * (ep - sar);
            if (up) {
                // A rising stop may not pass above the previous two lows.
                sar = Math.min(sar, Math.min(l[i - 1], l[i - 2]));
                if (l[i] < sar) {
                    up = false;
                    // On a reversal the stop jumps to the old extreme and the step restarts.
                    sar = ep;
                    ep = l[i];
                    af = step;
                } else if (h[i] > ep) {
                    ep = h[i];
                    // Each new extreme raises af by one step, up to the maximum: 0.02, 0.04 ...
                    // 0.2.
                    af = Math.min(max, af + step);
                }
            } else {
                sar = Math.max(sar, Math.max(h[i - 1], h[i - 2]));
                if (h[i] > sar) {
                    up = true;
                    sar = ep;
                    ep = h[i];
                    af = step;
                } else if (l[i] < ep) {
                    ep = l[i];
                    af = Math.min(max, af + step);
                }
            }
            r[i] = sar;
        }
        return r;
    }

    @Override
    protected double[][] compute() {
        return new double[][]{sar(fraction(param(0)), fraction(param(1)))};
    }
}
