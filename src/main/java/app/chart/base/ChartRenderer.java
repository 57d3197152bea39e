/*
 * Subclasses fill the shared context through getPoints and getScope and receive the frame through
 * setFrame. While drawing, they convert their data points with toScreenX and toScreenY. The
 * getters return the live list, scope and path, not copies, so callers edit the renderer's own
 * state.
 */
package app.chart.base;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import java.util.ArrayList;
import java.util.List;

import app.chart.geometry.ChartRegion;
import app.chart.model.ChartPoint;
import app.chart.model.StyleScope;
import app.chartdata.DataNode;

/**
 * Base of the drawing-tool renderers: the tool's points in data units (bar index, value), its stroke
 * style, and the frame (region, first bar, bar width, value range) that maps them to the screen.
 * draw leaves the stroked outline in outline; filled draws the point markers that hitTest tests.
 */
public abstract class ChartRenderer {

    public static class RenderContext {

        public final List<DataPoint> points = new ArrayList<DataPoint>();

        public StyleScope scope = new StyleScope();
    }

    protected final RenderContext context = new RenderContext();

    protected final DataNode dataNode;

    protected final Paint paint;

    protected ChartRegion region = new ChartRegion();

    protected final Path outline = new Path();

    protected boolean filled;

    protected int hitIndex;

    /**
     * The defaults keep the mapping defined before setFrame is called: one pixel per bar, and
     * values from 0 to 1.
     */
    private double firstIndex, barWidth = 1, maxValue = 1, minValue;

    public ChartRenderer(DataNode dataNode, Paint paint) {
        this.dataNode = dataNode;
        this.paint = paint;
    }

    public void draw(Canvas canvas) {
        // Cleared on each draw so the outline holds only the latest drawing when hit testing.
        outline.reset();
    }

    public abstract boolean hitTest(Region region);

    public abstract int getKind();

    public void setFrame(ChartRegion region, double firstIndex, double barWidth, double maxValue, double minValue) {
        this.region = region;
        this.firstIndex = firstIndex;
        this.barWidth = barWidth;
        this.maxValue = maxValue;
        this.minValue = minValue;
    }

    public double toScreenX(double x) {
        // Adds half a bar so points sit at bar centres; e.g. left 0, firstIndex 10 and barWidth 8
        // put index 12 at (12 - 10 + 0.5) * 8 = 20.
        return region.left + (x - firstIndex + 0.5) * barWidth;
    }

    public double toScreenY(double y) {
        // Maps maxValue to the top and minValue to the bottom; e.g. top 0, height 100 and range
        // 100..110 put 105 at 50. A flat or inverted range puts every value at mid-height.
        return maxValue > minValue ? region.top + (maxValue - y) / (maxValue - minValue) * region.height : region.top + region.height / 2;
    }

    public ChartPoint midpoint(ChartPoint a, ChartPoint b) {
        return new ChartPoint((a.x + b.x) / 2, (a.y + b.y) / 2);
    }

    public List<DataPoint> getPoints() {
        return context.points;
    }

    public StyleScope getScope() {
        return context.scope;
    }

    public Path getOutline() {
        return outline;
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
    }

    public int getHitIndex() {
        return hitIndex;
    }
}
