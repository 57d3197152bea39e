/*
 * Returns one line: rising volume over falling volume, each summed over period(0) bars, times 100.
 */
package app.chart.technical;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** Volume ratio: (rising volume + half unchanged) / (falling volume + half unchanged) * 100 over p bars. */
public class VrIndicator extends Indicator {

    public VrIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "VR";
    }

    @Override
    protected double[] defaults() {
        return new double[]{26};
    }

    @Override
    protected double[][] compute() {
        double[] up = nan(n), down = nan(n);
        for (int i = 1; i < n; i++) {
            // A bar with an unchanged close adds half its volume to each side. So 400 rising, 200
            // falling and 200 unchanged give 500 / 300 * 100, about 167.
            double flat = c[i] == c[i - 1] ? v[i] / 2 : 0;
            up[i] = (c[i] > c[i - 1] ? v[i] : 0) + flat;
            down[i] = (c[i] < c[i - 1] ? v[i] : 0) + flat;
        }
        return new double[][]{ratio(sum(up, period(0)), sum(down, period(0)), 100)};
    }
}
