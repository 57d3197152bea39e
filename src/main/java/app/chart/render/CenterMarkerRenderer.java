/*
 * Draws a horizontal line across the full width of the plot region at the screen y of the second
 * data point and, when filled, a marker at the region's horizontal centre on that line. draw
 * strokes the line, extends the inherited outline path from it, and leaves the marker shape in
 * markerPath. hitTest turns markerPath into a region, so hit results follow the most recent draw.
 */
package app.chart.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import app.chart.base.ChartRenderer;
import app.chart.base.DataPoint;
import app.chart.model.ChartPoint;
import app.chart.model.StyleScope;
import app.chart.util.PathUtils;
import app.chartdata.DataNode;

/**
 * 中心标记渲染器 (mode == 20)。
 * <p>
 * 在第二个数据点 point[1] 的 y 位置绘制横贯区域的水平线，并在区域水平中点处绘制标记。
 */
public class CenterMarkerRenderer extends ChartRenderer {

    /** 标记的尺寸。 */
    private static final double MARKER_SIZE = 10;

    /**
     * Holds the marker shape from the last filled draw. It is reset at each draw, so it stays
     * empty when filled is false, and hitTest then reports no hit.
     */
    private Path markerPath = new Path();

    public CenterMarkerRenderer(DataNode dataNode, Paint paint) {
        super(dataNode, paint);
        // Only point[1] is marked, and hitIndex is never changed here, so every hit refers to
        // index 1.
        this.hitIndex = 1;
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn unless there are exactly two points, and in that case markerPath keeps
        // what the previous draw left.
        if (context.points.size() != 2) {
            return;
        }
        super.draw(canvas);
        markerPath.reset();

        DataPoint point_b = context.points.get(1);

        ChartPoint style_point_0 = new ChartPoint();
        style_point_0.x = region.left;
        style_point_0.y = toScreenY(point_b.y);
        ChartPoint style_point_1 = new ChartPoint();
        style_point_1.x = region.right;
        style_point_1.y = toScreenY(point_b.y);
        ChartPoint[] style_points = new ChartPoint[2];
        style_points[0] = style_point_0;
        style_points[1] = style_point_1;

        StyleScope scope = context.scope;
        scope.apply(paint);

        Path curvePath = new Path();
        PathUtils.strokeSegments(canvas, region, style_points, curvePath, paint);
        outline.set(curvePath);
        // Continues the outline from the end of curvePath to 10 px below the right edge, then
        // closes it. For example, with right 200 and line y 50 the corner is (200, 60).
        outline.lineTo(((float) style_point_1.x), ((float) style_point_1.y) + (float) MARKER_SIZE);
        outline.close();

        curvePath.reset();

        if (filled) {
            // The paint switches to FILL only for the marker and then gets its old style back, so
            // the style set by scope stays in force for later drawing.
            Paint.Style ps = paint.getStyle();
            paint.setStyle(Paint.Style.FILL);
            ChartPoint cp = new ChartPoint();
            cp.x = (region.left + region.right) / 2.0;
            cp.y = toScreenY(point_b.y);
            PathUtils.fillMarker(canvas, region, cp, MARKER_SIZE, markerPath, paint);
            paint.setStyle(ps);
        }
        // Undoes scope.apply only after every use of paint in this draw.
        scope.restore(paint);
    }

    @Override
    public boolean hitTest(Region region) {
        Region fillRegion = new Region();
        fillRegion.setPath(markerPath, new Region(this.region.getBounds()));
        if (region.quickReject(fillRegion)) {
            return false;
        }
        return region.op(fillRegion, Region.Op.INTERSECT);
    }

    @Override
    public int getKind() {
        return 20;
    }
}
