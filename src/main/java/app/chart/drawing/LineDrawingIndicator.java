/*
 * Handles the two trend-line tools with the drawing behaviour it inherits, adding only which tools
 * it owns.
 */
package app.chart.drawing;

import android.graphics.Paint;

import app.chartdata.DataNode;

/** Trend lines: segments (10) and half segments (11). */
public class LineDrawingIndicator extends DrawingIndicator {

    public LineDrawingIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index, null, 0);
    }

    @Override
    protected boolean owns(int tool) {
        return tool == SEGMENT || tool == HALF;
    }
}
