/*
 * Draws and hit-tests rectangle drawings: rect() maps the two stored corners to screen space,
 * drawShape() draws it with the scope's paint, and near() tests touches against it.
 */
package app.chart.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.HashMap;

import app.chart.base.ChartRenderer;
import app.chartdata.DataNode;

/** Rectangles between two corners; when selected its renderer adds the diagonal and the corner markers. */
public class RectDrawingIndicator extends DrawingIndicator {

    public RectDrawingIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index, null, 0);
    }

    @Override
    protected boolean owns(int tool) {
        return tool == RECT;
    }

    protected RectF rect(HashMap<String, Object> shape, ChartRenderer r) {
        RectF rect = new RectF((float) r.toScreenX(num(shape, "x1")), (float) r.toScreenY(num(shape, "y1")),
                (float) r.toScreenX(num(shape, "x2")), (float) r.toScreenY(num(shape, "y2")));
        // Corners may come in any order and screen y grows downward, so sort() puts left <= right
        // and top <= bottom before drawing or hit-testing.
        rect.sort();
        return rect;
    }

    @Override
    protected void drawShape(Canvas canvas, HashMap<String, Object> shape, ChartRenderer renderer) {
        renderer.getScope().apply(paint);
        canvas.drawRect(rect(shape, renderer), paint);
        renderer.getScope().restore(paint);
        // The renderer's own drawing is added only for the selected shape.
        if (renderers.indexOf(renderer) == selected) {
            renderer.draw(canvas);
        }
    }

    @Override
    protected boolean near(HashMap<String, Object> shape, ChartRenderer renderer, float x, float y) {
        RectF rect = rect(shape, renderer);
        // Grows the rectangle by 6 px on every side so a touch just outside an edge still selects
        // it.
        rect.inset(-6, -6);
        return rect.contains(x, y);
    }
}
