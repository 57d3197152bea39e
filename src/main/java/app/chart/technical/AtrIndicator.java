/*
 * Runs the whole DmiIndicator computation and keeps only the third line, under its own name.
 */
package app.chart.technical;

import android.graphics.Paint;

import app.chartdata.DataNode;

/** ADX: the average directional index, DMI's third line. */
public class AtrIndicator extends DmiIndicator {

    public AtrIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "ADX";
    }

    @Override
    protected double[][] compute() {
        // Needs the parent to return at least three lines.
        return new double[][]{super.compute()[2]};
    }
}
