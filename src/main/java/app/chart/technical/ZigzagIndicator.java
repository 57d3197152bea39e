/*
 * Walks the bars while keeping a direction, the bar and value of the current extreme, and the last
 * pivot. When price retreats far enough from the extreme, the bars from the last pivot to the
 * extreme are filled with a straight line, and a new leg starts. The loop runs one step past the
 * end so that the last leg is closed too.
 */
package app.chart.technical;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** Zigzag: joins the highs and lows that the price turned from by at least p percent. */
public class ZigzagIndicator extends Indicator {

    public ZigzagIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "Zigzag";
    }

    @Override
    protected double[] defaults() {
        return new double[]{5};
    }

    /** {highs, lows} the turns are taken from. */
    protected double[][] extremes() {
        return new double[][]{h, l};
    }

    @Override
    protected double[][] compute() {
        double[] hi = extremes()[0], lo = extremes()[1], r = nan(n);
        // param(0) is a percentage, so 5 gives 0.05.
        double t = param(0) / 100;
        int dir = 0, ext = 0, lastPivot = 0;
        double ev = c[0];
        r[0] = c[0];
        for (int i = 1; i <= n; i++) {
            boolean turn = false;
            if (i < n) {
                if (dir == 1 && hi[i] > ev || dir == -1 && lo[i] < ev) {
                    ext = i;
                    ev = dir == 1 ? hi[i] : lo[i];
                } else if (dir == 0 && (hi[i] >= c[0] * (1 + t) || lo[i] <= c[0] * (1 - t))) {
                    dir = hi[i] >= c[0] * (1 + t) ? 1 : -1;
                    ext = i;
                    ev = dir == 1 ? hi[i] : lo[i];
                } else if (dir == 1 && lo[i] <= ev * (1 - t) || dir == -1 && hi[i] >= ev * (1 + t)) {
                    turn = true;
                }
            }
            // ext > lastPivot keeps the divisor below nonzero and skips a leg with no length.
            if ((turn || i == n && dir != 0) && ext > lastPivot) {
                for (int j = lastPivot + 1; j <= ext; j++) {
                    r[j] = r[lastPivot] + (ev - r[lastPivot]) * (j - lastPivot) / (ext - lastPivot);
                }
                lastPivot = ext;
                if (turn) {
                    dir = -dir;
                    ext = i;
                    ev = dir == 1 ? hi[i] : lo[i];
                }
            }
        }
        return new double[][]{r};
    }
}
