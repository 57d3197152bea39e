/*
 * Draws Fibonacci levels for a two-point shape. levels() turns the shape's y1 and y2 into values.
 * drawShape() lets the renderer draw first, then maps each level to a screen y and draws a
 * labelled horizontal line from the shape's left point to the region's right edge.
 */
package app.chart.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.HashMap;

import app.chart.base.ChartRenderer;
import app.chartdata.DataNode;

/** Fibonacci retracement: the trend line between two points and level lines at its ratios (option 1 adds 161.8% and 261.8%). */
public class FibDrawingIndicator extends DrawingIndicator {

    public FibDrawingIndicator(DataNode node, Paint paint, int dataIndex, int index, int option) {
        super(node, paint, dataIndex, index, null, option);
    }

    @Override
    protected boolean owns(int tool) {
        return tool == FIB;
    }

    /** The level values: point 2's value moved back toward point 1's by each ratio. */
    public double[] levels(HashMap<String, Object> shape) {
        // Ratio 0 gives y2 and ratio 1 gives y1; with y1 = 100 and y2 = 200, 0.236 gives 176.4 and
        // option 1's 1.618 gives 38.2, past point 1.
        double[] ratios = option == 1 ? new double[]{0, 0.236, 0.382, 0.5, 0.618, 1, 1.618, 2.618} : new double[]{0, 0.236, 0.382, 0.5, 0.618, 1};
        double from = num(shape, "y1"), to = num(shape, "y2");
        double[] levels = new double[ratios.length];
        for (int k = 0; k < ratios.length; k++) {
            levels[k] = to - (to - from) * ratios[k];
        }
        return levels;
    }

    @Override
    protected void drawShape(Canvas canvas, HashMap<String, Object> shape, ChartRenderer renderer) {
        renderer.draw(canvas);
        renderer.getScope().apply(paint);
        // The smaller of x1 and x2, so the levels start at the left point whichever way the shape
        // was drawn.
        float left = (float) renderer.toScreenX(Math.min(num(shape, "x1"), num(shape, "x2")));
        for (double level : levels(shape)) {
            float y = (float) renderer.toScreenY(level);
            canvas.drawLine(left, y, (float) range.right, y, paint);
            // Label just above its line, 2 px in from the start.
            canvas.drawText(fmt(level), left + 2, y - 2, paint);
        }
        renderer.getScope().restore(paint);
    }
}
