/*
 * Every part reads and edits the same list in the node's attributes, and shapes() filters that
 * list by owns. Indices in selected, renderers and hitTest therefore count only this part's
 * drawings. renderers() rebuilds each drawing's renderer state from its map before every draw.
 * hitTest then tests the outlines and markers left by that draw, so it must follow a draw.
 */
package app.chart.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import java.util.ArrayList;
import java.util.HashMap;

import app.chart.base.ChartRenderer;
import app.chart.base.DataPoint;
import app.chart.geometry.ChartRegion;
import app.chart.indicator.Indicator;
import app.chart.render.CenterMarkerRenderer;
import app.chart.render.ClippedDualPointRenderer;
import app.chart.render.DualPointRenderer;
import app.chart.render.RightEdgeRenderer;
import app.chart.render.TopEdgeRenderer;
import app.chartdata.DataNode;

/**
 * Drawing tools placed on the chart. They live in the node's "drawing_objects" list as maps (tool, x1, y1,
 * x2, y2 in bar index and value, text); each part draws the tools it owns through one renderer per drawing.
 * This part owns the horizontal (20), vertical (21) and cross (22) lines; with option 1 placed points snap to
 * the nearest open, high, low or close. Its callback hears when its clear() leaves the chart without drawings.
 */
public class DrawingIndicator extends Indicator {

    public interface Callback {

        void onDestroy();
    }

    /**
     * Tool ids stored under "tool"; owns decides which part draws each one.
     */
    public static final int SEGMENT = 10, HALF = 11, HORIZONTAL = 20, VERTICAL = 21, CROSS = 22, RECT = 30, TEXT = 40, FIB = 50;

    protected final Callback callback;

    protected final int option;

    /**
     * Kept in step with shapes() by position, and reused across draws while the kind matches.
     */
    protected final ArrayList<ChartRenderer> renderers = new ArrayList<ChartRenderer>();

    /**
     * An index into shapes(), or -1 for none; the selected drawing's renderer draws its point
     * markers.
     */
    protected int selected = -1;

    public DrawingIndicator(DataNode node, Paint paint, int dataIndex, int index, Callback callback, int option) {
        super(node, paint, dataIndex, index);
        this.callback = callback;
        this.option = option;
    }

    @Override
    protected String name() {
        return "Drawing";
    }

    @Override
    public String getLabel() {
        return "";
    }

    protected boolean owns(int tool) {
        return tool == HORIZONTAL || tool == VERTICAL || tool == CROSS;
    }

    @Override
    public void prepare() {
        maxValue = -1e20;
        minValue = 1e20;
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<HashMap<String, Object>> drawings(DataNode node) {
        Object list = node.getAttribute("drawing_objects");
        // A missing or non-list value is replaced with a new list stored back in the node, so all
        // parts then share one list; its elements are not checked.
        if (!(list instanceof ArrayList)) {
            list = new ArrayList<HashMap<String, Object>>();
            node.putAttribute("drawing_objects", list);
        }
        return (ArrayList<HashMap<String, Object>>) list;
    }

    protected static int tool(HashMap<String, Object> shape) {
        // Every drawing map must hold a Number under "tool"; otherwise this throws.
        return ((Number) shape.get("tool")).intValue();
    }

    protected static double num(HashMap<String, Object> shape, String key) {
        Object value = shape.get(key);
        // A missing or non-numeric value reads as 0.
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    /** The drawings this part owns, in list order. */
    public ArrayList<HashMap<String, Object>> shapes() {
        // Builds a new list on each call, so removing from it leaves the node's list alone.
        ArrayList<HashMap<String, Object>> own = new ArrayList<HashMap<String, Object>>();
        for (HashMap<String, Object> shape : drawings(node)) {
            if (owns(tool(shape))) {
                own.add(shape);
            }
        }
        return own;
    }

    protected ChartRenderer rendererFor(int tool) {
        switch (tool) {
            case HALF:
                return new DualPointRenderer(node, paint);
            case HORIZONTAL:
                return new CenterMarkerRenderer(node, paint);
            case VERTICAL:
                return new RightEdgeRenderer(node, paint);
            case CROSS:
                return new TopEdgeRenderer(node, paint);
            // SEGMENT, RECT, TEXT, FIB and any other tool use the clipped renderer.
            default:
                return new ClippedDualPointRenderer(node, paint);
        }
    }

    /** The renderers, one per owned drawing, with their points, style and frame brought up to date. */
    public ArrayList<ChartRenderer> renderers() {
        ArrayList<HashMap<String, Object>> shapes = shapes();
        // The plot area is the range inset by the left and top padding.
        ChartRegion plot = new ChartRegion(range.left + leftPadding, range.top + topPadding, range.width - leftPadding, range.height - topPadding);
        for (int k = 0; k < shapes.size(); k++) {
            HashMap<String, Object> shape = shapes.get(k);
            // A missing or wrong-kind renderer gets a new one inserted at k, shifting the rest.
            // E.g. kinds [A, B] with renderers [B] become [A, B], and B is reused at index 1.
            if (k >= renderers.size() || renderers.get(k).getKind() != rendererFor(tool(shape)).getKind()) {
                renderers.add(k, rendererFor(tool(shape)));
            }
            ChartRenderer r = renderers.get(k);
            r.getPoints().clear();
            r.getPoints().add(new DataPoint(num(shape, "x1"), num(shape, "y1")));
            // Text has a single anchor, so its second point repeats the first.
            boolean single = tool(shape) == TEXT;
            r.getPoints().add(new DataPoint(num(shape, single ? "x1" : "x2"), num(shape, single ? "y1" : "y2")));
            r.getScope().color = shape.get("color") instanceof Number ? ((Number) shape.get("color")).intValue() : getColor();
            r.getScope().lineWidth = lineWidth;
            r.getScope().dashed = dashed(0);
            r.setFrame(plot, first(), barWidth(), maxValue, minValue);
            // Only the selected drawing is filled, which draws the point markers that hitTest
            // looks for.
            r.setFilled(k == selected);
        }
        // Leftover renderers from inserts or deleted drawings are dropped from the end.
        while (renderers.size() > shapes.size()) {
            renderers.remove(renderers.size() - 1);
        }
        return renderers;
    }

    @Override
    public void draw(Canvas canvas) {
        // Skips drawing while the range is empty, inverted, NaN or still at the sentinel set by
        // prepare.
        if (!isShown() || !(maxValue > minValue) || maxValue >= 1e20) {
            return;
        }
        ArrayList<HashMap<String, Object>> shapes = shapes();
        ArrayList<ChartRenderer> list = renderers();
        for (int k = 0; k < list.size(); k++) {
            drawShape(canvas, shapes.get(k), list.get(k));
        }
    }

    /**
     * Can be overridden per drawing; the base only runs its renderer.
     */
    protected void drawShape(Canvas canvas, HashMap<String, Object> shape, ChartRenderer renderer) {
        renderer.draw(canvas);
    }

    /** Whether the drawn drawing is near (x, y): within 8 px of its outline. */
    protected boolean near(HashMap<String, Object> shape, ChartRenderer renderer, float x, float y) {
        Paint wide = new Paint();
        wide.setStyle(Paint.Style.STROKE);
        // Stroking the outline 16 px wide makes a band that reaches 8 px on each side.
        wide.setStrokeWidth(16);
        Path area = new Path();
        wide.getFillPath(renderer.getOutline(), area);
        Region hit = new Region();
        // The band is clipped to the indicator's range bounds, so touches outside those bounds
        // never hit.
        hit.setPath(area, new Region(range.getBounds()));
        return hit.contains((int) x, (int) y);
    }

    /**
     * The drawing at (x, y) after the last draw, or -1: a selected drawing's point markers first (through
     * its renderer's hitTest; anchor() then tells which point), then any drawing's outline.
     */
    public int hitTest(float x, float y) {
        ArrayList<HashMap<String, Object>> shapes = shapes();
        // Reset first so that a miss or an outline hit reports -1.
        anchor = -1;
        if (selected >= 0 && selected < renderers.size()) {
            // A 12 by 12 px box centred on the touch.
            Region touch = new Region((int) x - 6, (int) y - 6, (int) x + 6, (int) y + 6);
            if (renderers.get(selected).hitTest(touch)) {
                anchor = renderers.get(selected).getHitIndex();
                return selected;
            }
        }
        // The renderers come from the last draw; the smaller count guards against a list that
        // changed since then. The first drawing in list order wins.
        for (int k = 0; k < Math.min(shapes.size(), renderers.size()); k++) {
            if (near(shapes.get(k), renderers.get(k), x, y)) {
                return k;
            }
        }
        return -1;
    }

    private int anchor = -1;

    /** The point (0 or 1) the last hitTest found on the selected drawing's markers, -1 for its body. */
    public int anchor() {
        return anchor;
    }

    public void select(int k) {
        // Not range-checked; -1 clears the selection.
        selected = k;
    }

    public int getSelected() {
        return selected;
    }

    /** Value y snapped to bar x's nearest open, high, low or close when option is 1. */
    public double snap(double x, double y) {
        int i = (int) Math.round(x);
        // y is returned unchanged unless option is 1 and the rounded bar exists.
        if (option != 1 || i < 0 || i >= n) {
            return y;
        }
        double best = o[i];
        for (double value : new double[]{h[i], l[i], c[i]}) {
            // Only a strictly closer price replaces the best, so ties keep the earlier of open,
            // high, low and close. E.g. o 100, h 105, l 98, c 103 and y 104 give 105.
            best = Math.abs(value - y) < Math.abs(best - y) ? value : best;
        }
        return best;
    }

    /** Removes this part's drawings; the callback hears when no drawing is left. */
    public void clear() {
        // Removes by map equality from the shared list; other parts' drawings stay.
        drawings(node).removeAll(shapes());
        selected = -1;
        // onDestroy fires only when no part has a drawing left.
        if (drawings(node).isEmpty() && callback != null) {
            callback.onDestroy();
        }
    }
}
