/*
 * Draws text notes anchored at (x1, y1). box() measures the text with the paint into a screen
 * rectangle whose baseline is the anchor. drawShape() draws the text, plus the box for option 1,
 * and near() hit-tests against that same box.
 */
package app.chart.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.HashMap;

import app.chart.base.ChartRenderer;
import app.chartdata.DataNode;

/** Text notes at a point; option 1 draws a box around them. */
public class TextDrawingIndicator extends DrawingIndicator {

    public TextDrawingIndicator(DataNode node, Paint paint, int dataIndex, int index, int option) {
        super(node, paint, dataIndex, index, null, option);
    }

    @Override
    protected boolean owns(int tool) {
        return tool == TEXT;
    }

    protected RectF box(HashMap<String, Object> shape, ChartRenderer r) {
        String text = String.valueOf(shape.get("text"));
        float x = (float) r.toScreenX(num(shape, "x1")), y = (float) r.toScreenY(num(shape, "y1"));
        // The box runs from 2 px left of the anchor to 2 px past the text's width, and from one
        // text height plus 2 px above the baseline to 4 px below it; a missing text becomes the
        // string "null".
        return new RectF(x - 2, y - paint.getTextSize() - 2, x + paint.measureText(text) + 2, y + 4);
    }

    @Override
    protected void drawShape(Canvas canvas, HashMap<String, Object> shape, ChartRenderer renderer) {
        RectF box = box(shape, renderer);
        renderer.getScope().apply(paint);
        if (option == 1) {
            canvas.drawRect(box, paint);
        }
        // Fill style for the text after the optional box outline; the scope's restore follows.
        paint.setStyle(Paint.Style.FILL);
        // box.left + 2 and box.bottom - 4 put the baseline back at the anchor point.
        canvas.drawText(String.valueOf(shape.get("text")), box.left + 2, box.bottom - 4, paint);
        renderer.getScope().restore(paint);
        if (renderers.indexOf(renderer) == selected) {
            renderer.draw(canvas);
        }
    }

    @Override
    protected boolean near(HashMap<String, Object> shape, ChartRenderer renderer, float x, float y) {
        // No margin beyond the box's own 2 px padding.
        return box(shape, renderer).contains(x, y);
    }
}
