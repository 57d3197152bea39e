/*
 * Draws one edge of a ChannelIndicator by copying that channel's stored upper or lower array
 * rather than recomputing it.
 */
package app.chart.marker;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** The upper or lower line of a price channel: its highest high or lowest low. */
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
        double[] line = up ? channel.upper : channel.lower;
        // A length other than n means the channel has not computed on these bars yet, so no line
        // is returned; the clone keeps this line apart from the channel's next run.
        return line.length != n ? new double[0][] : new double[][]{line.clone()};
    }
}
