/*
 * Puts each bar's typical price times volume into positive or negative flow by comparing it with
 * the previous bar's typical price. It sums both over period(0) bars and turns their ratio into a
 * 0-100 index.
 */
package app.chart.technical;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** Money flow index: 100 - 100 / (1 + positive / negative money flow) over p bars, flow = TP * volume. */
public class MfiIndicator extends Indicator {

    public MfiIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "MFI";
    }

    @Override
    protected double[] defaults() {
        return new double[]{14};
    }

    @Override
    protected double[][] compute() {
        double[] pos = nan(n), neg = nan(n), r = nan(n);
        for (int i = 1; i < n; i++) {
            double tp = (h[i] + l[i] + c[i]) / 3, prev = (h[i - 1] + l[i - 1] + c[i - 1]) / 3;
            pos[i] = tp > prev ? tp * v[i] : 0;
            // Equal typical prices add to neither side.
            neg[i] = tp < prev ? tp * v[i] : 0;
        }
        double[] sp = sum(pos, period(0)), sn = sum(neg, period(0));
        for (int i = 0; i < n; i++) {
            // NA where the positive sum is NaN. No negative flow gives 100, and sums of 300 and
            // 100 give 100 - 100 / 4 = 75.
            r[i] = Double.isNaN(sp[i]) ? NA : sn[i] == 0 ? 100 : 100 - 100 / (1 + sp[i] / sn[i]);
        }
        return new double[][]{r};
    }
}
