package app.chart.technical;

import android.graphics.Paint;

import app.chartdata.DataNode;

/** Volume bars with moving averages of the volume. */
public class VolumeAltIndicator extends VolumeIndicator {

    public VolumeAltIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected double[] defaults() {
        return new double[]{5, 20};
    }

    @Override
    protected double[][] compute() {
        // One slot more than paramCount, so the defaults give three lines: volume, the 5-bar
        // average and the 20-bar average.
        double[][] lines = new double[paramCount() + 1][];
        lines[0] = v.clone();
        for (int i = 1; i < lines.length; i++) {
            lines[i] = sma(v, period(i - 1));
        }
        return lines;
    }
}
