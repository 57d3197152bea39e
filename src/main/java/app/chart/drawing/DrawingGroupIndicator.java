/*
 * Sits over the five drawing parts and routes touches to them. Placing adds a map to the node's
 * shared drawing list, selecting asks each part's hitTest, and moves rewrite the chosen map's
 * coordinates in place, so the parts see the change at their next draw. The tool resets to 0 after
 * each touch up, and every handled down or move notifies the manager.
 */
package app.chart.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.HashMap;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/**
 * The drawing tools of a region: places a drawing with the chosen tool (touch down sets both points, moves
 * drag the second), selects a drawing by touch and drags the marker or the whole drawing it was touched on.
 */
public class DrawingGroupIndicator extends Indicator {

    public static final int TOUCH_DOWN = 0, TOUCH_UP = 1, TOUCH_MOVE = 2;

    private final DrawingIndicator handle;

    /**
     * Order matters here: partFor and hitTest take the first part that matches.
     */
    private final DrawingIndicator[] parts;

    private int tool;

    /**
     * The drawing map being edited between touch down and touch up; null when there is none.
     */
    private HashMap<String, Object> editing;

    /**
     * Which point a move sets: 0 or 1 for point 1 or point 2, and negative to shift the whole
     * drawing.
     */
    private int editPoint;

    /**
     * The bar and unsnapped value of the previous touch, used for whole-drawing moves.
     */
    private double lastX, lastY;

    public DrawingGroupIndicator(DataNode node, Paint paint, int dataIndex, int index, LineDrawingIndicator line, DrawingIndicator handle,
                                 TextDrawingIndicator text, RectDrawingIndicator rect, FibDrawingIndicator fib) {
        super(node, paint, dataIndex, index);
        this.handle = handle;
        this.parts = new DrawingIndicator[]{line, handle, text, rect, fib};
    }

    @Override
    protected String name() {
        return "Drawings";
    }

    @Override
    public String getLabel() {
        return "";
    }

    @Override
    public void prepare() {
        // Left inverted, with max below min; the group itself draws nothing.
        maxValue = -1e20;
        minValue = 1e20;
    }

    @Override
    public void draw(Canvas canvas) {
    }

    /** The tool the next touch places (DrawingIndicator.SEGMENT ...), 0 for selecting. */
    public void setTool(int tool) {
        this.tool = tool;
    }

    public int getTool() {
        return tool;
    }

    public DrawingIndicator partFor(int tool) {
        for (DrawingIndicator part : parts) {
            if (part.owns(tool)) {
                return part;
            }
        }
        return null;
    }

    public HashMap<String, Object> addDrawing(int tool, double x1, double y1, double x2, double y2, String text) {
        HashMap<String, Object> shape = new HashMap<String, Object>();
        shape.put("tool", tool);
        shape.put("x1", x1);
        shape.put("y1", y1);
        shape.put("x2", x2);
        shape.put("y2", y2);
        shape.put("text", text);
        DrawingIndicator.drawings(node).add(shape);
        return shape;
    }

    /** The part holding the drawing at (x, y), that drawing selected in it and none in the others; null when none. */
    public DrawingIndicator hitTest(float x, float y) {
        DrawingIndicator found = null;
        for (DrawingIndicator part : parts) {
            // Once a part has a hit, later parts are not asked and get -1, so at most one part
            // holds a selection.
            int k = found == null ? part.hitTest(x, y) : -1;
            part.select(k);
            if (k >= 0) {
                found = part;
            }
        }
        return found;
    }

    /** A touch at screen (x, y); true when it placed, picked or moved a drawing (the manager then hears of the change). */
    public boolean touch(int action, float x, float y) {
        // Values snap through the handle part's option; bar stays fractional, and only the snap
        // uses its rounded index.
        double bar = indexAt(x), value = handle.snap(Math.round(bar), valueAt(y));
        if (action == TOUCH_DOWN) {
            if (tool != 0) {
                // Both points start at the touch, and the second point then follows the finger.
                // This returns without recording lastX or notifying the manager.
                editing = addDrawing(tool, bar, value, bar, value, tool == DrawingIndicator.TEXT ? "Text" : "");
                editPoint = 1;
                return true;
            }
            DrawingIndicator part = hitTest(x, y);
            if (part == null) {
                editing = null;
                return false;
            }
            // anchor() from the hitTest just above says whether a marker (0 or 1) or the body (-1)
            // was touched.
            editing = part.shapes().get(part.getSelected());
            editPoint = part.anchor();
        } else if (action == TOUCH_MOVE && editing != null) {
            if (editPoint < 0) {
                for (String k : new String[]{"1", "2"}) {
                    // Shifts both points by the change since the last touch, using raw values so a
                    // body drag is not snapped.
                    editing.put("x" + k, DrawingIndicator.num(editing, "x" + k) + bar - lastX);
                    editing.put("y" + k, DrawingIndicator.num(editing, "y" + k) + valueAt(y) - lastY);
                }
            } else {
                editing.put("x" + (editPoint + 1), bar);
                editing.put("y" + (editPoint + 1), value);
            }
        } else if (action == TOUCH_UP) {
            boolean was = editing != null;
            editing = null;
            // A tool places one drawing; after the finger lifts, touches select again.
            tool = 0;
            return was;
        }
        // Also reached by a move with nothing being edited and by unknown actions, which only
        // record the position.
        lastX = bar;
        lastY = valueAt(y);
        if (editing != null && manager != null) {
            manager.onValuesChanged(index, first(), 0);
        }
        return editing != null;
    }
}
