package app.chart.marker;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** The upper or lower line of a regression channel: its centre line moved to the farthest close. */
public class ChannelLineIndicator extends Indicator {

    private final ChannelIndicator channel;

    private final boolean up;

    public ChannelLineIndicator(DataNode node, Paint paint, int dataIndex, int index, ChannelIndicator channel, boolean up) {
        super(node, paint, dataIndex, index);
        this.channel = channel;
        this.up = up;
    }

    @Override
    protected String name() {
        return up ? "Channel up" : "Channel down";
    }

    @Override
    protected double[][] compute() {
        double[][] centre = channel.getLines();
        if (centre.length == 0 || centre[0].length != n) {
            return new double[0][];
        }
        double[] r = centre[0].clone();
        for (int i = 0; i < n; i++) {
            r[i] += up ? channel.above : channel.below;
        }
        return new double[][]{r};
    }
}
