/*
 * Overrides only extremes, so the zigzag turns and extends on closing prices alone and ignores
 * highs and lows.
 */
package app.chart.technical;

import android.graphics.Paint;

import app.chartdata.DataNode;

/** Zigzag on the closes only. */
public class ZigzagAltIndicator extends ZigzagIndicator {

    public ZigzagAltIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected double[][] extremes() {
        return new double[][]{c, c};
    }
}
