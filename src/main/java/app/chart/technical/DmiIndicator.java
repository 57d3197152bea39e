/*
 * Turns high, low and close into three lines, +DI, -DI and ADX, all smoothed with period(0)-bar
 * Wilder averages.
 */
package app.chart.technical;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** DMI: +DI, -DI and ADX from Wilder-averaged directional movement and true range. */
public class DmiIndicator extends Indicator {

    public DmiIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "DMI";
    }

    @Override
    protected double[] defaults() {
        return new double[]{14};
    }

    @Override
    protected double[][] compute() {
        int p = period(0);
        double[] pdm = new double[n], mdm = new double[n], tr = new double[n];
        for (int i = 1; i < n; i++) {
            double up = h[i] - h[i - 1], down = l[i - 1] - l[i];
            // Only the larger of the two moves counts, and only when it is positive: high up 2 and
            // low down 3 give pdm 0 and mdm 3, and equal moves give 0 to both.
            pdm[i] = up > down && up > 0 ? up : 0;
            mdm[i] = down > up && down > 0 ? down : 0;
            tr[i] = trueRange(i);
        }
        pdm[0] = mdm[0] = tr[0] = NA;
        double[] atr = wilder(tr, p), pdi = ratio(wilder(pdm, p), atr, 100), mdi = ratio(wilder(mdm, p), atr, 100), dx = nan(n);
        for (int i = 0; i < n; i++) {
            // A zero sum gives dx 0 instead of a division by zero; +DI 30 and -DI 10 give 50.
            dx[i] = pdi[i] + mdi[i] == 0 ? 0 : Math.abs(pdi[i] - mdi[i]) / (pdi[i] + mdi[i]) * 100;
        }
        return new double[][]{pdi, mdi, wilder(dx, p)};
    }
}
