package app.chart.marker;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** Regression channel: the least-squares line of the last p closes; its ChannelLineIndicators run through the farthest close above and below. */
public class ChannelIndicator extends Indicator {

    /** Largest residual above and below the line (below as a negative number). */
    public double above, below;

    public ChannelIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "Channel";
    }

    @Override
    protected double[] defaults() {
        return new double[]{60};
    }

    @Override
    protected double[][] compute() {
        int p = Math.min(period(0), n), from = n - p;
        double sx = 0, sy = 0, sxx = 0, sxy = 0;
        for (int i = from; i < n; i++) {
            sx += i;
            sy += c[i];
            sxx += (double) i * i;
            sxy += i * c[i];
        }
        double d = p * sxx - sx * sx, slope = d == 0 ? 0 : (p * sxy - sx * sy) / d, base = (sy - slope * sx) / p;
        double[] r = nan(n);
        above = below = 0;
        for (int i = from; i < n; i++) {
            r[i] = base + slope * i;
            above = Math.max(above, c[i] - r[i]);
            below = Math.min(below, c[i] - r[i]);
        }
        return new double[][]{r};
    }
}
