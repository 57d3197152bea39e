/*
 * For the second data point, draws a vertical line over the region's full height at its screen x
 * and a horizontal line over the full width at its screen y. When filled, it then draws a marker
 * where the two lines cross. Both lines are appended to the inherited outline path. Only the
 * marker shape kept in fillPath is intersected with the caller's region in hitTest, so the lines
 * themselves are never hit.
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
 * 渲染器 (mode == 22)。
 * <p>
 * 以第二个数据点 point[1] 为准：在其 x 位置绘制纵贯区域的竖线，在其 y 位置绘制横贯区域的横线，
 * 并在两线交点处绘制标记。
 */
public class TopEdgeRenderer extends ChartRenderer {

    /**
     * 标记的尺寸。
     */
    private static final double FILL_SIZE = 10;

    private Path fillPath = new Path();

    public TopEdgeRenderer(DataNode dataNode, Paint paint) {
        super(dataNode, paint);
        // Hits always refer to point[1], the only point this renderer draws from.
        this.hitIndex = 1;
    }

    @Override
    public void draw(Canvas canvas) {
        // Exactly two points are required even though only point[1] is used.
        if (context.points.size() != 2) {
            return;
        }
        super.draw(canvas);
        fillPath.reset();

        DataPoint point = context.points.get(1);

        ChartPoint style_point_0 = new ChartPoint();
        style_point_0.x = toScreenX(point.x);
        style_point_0.y = region.top;
        ChartPoint style_point_1 = new ChartPoint();
        style_point_1.x = toScreenX(point.x);
        style_point_1.y = region.bottom;
        ChartPoint[] style_points = new ChartPoint[2];
        style_points[0] = style_point_0;
        style_points[1] = style_point_1;

        StyleScope scope = context.scope;
        scope.apply(paint);

        Path curvePath = new Path();
        PathUtils.strokeSegments(canvas, region, style_points, curvePath, paint);

        outline.set(curvePath);
        // The first contour gets a corner 10 px below the vertical line's bottom end but is left
        // open. Only the last contour is closed further down.
        outline.lineTo(((float) style_point_1.x), ((float) style_point_1.y) + (float) FILL_SIZE);
        // curvePath is reused for the horizontal line, so it is cleared before the second
        // strokeSegments call.
        curvePath.reset();
        ChartPoint style_point_2 = new ChartPoint();
        style_point_2.x = region.left;
        style_point_2.y = toScreenY(point.y);
        ChartPoint style_point_3 = new ChartPoint();
        style_point_3.x = region.right;
        style_point_3.y = toScreenY(point.y);
        ChartPoint[] style_points2 = new ChartPoint[2];
        style_points2[0] = style_point_2;
        style_points2[1] = style_point_3;

        PathUtils.strokeSegments(canvas, region, style_points2, curvePath, paint);
        // addPath appends the horizontal line as a further contour, whereas set would replace the
        // vertical one.
        outline.addPath(curvePath);
        outline.lineTo(((float) style_point_3.x), ((float) style_point_3.y) + (float) FILL_SIZE);
        outline.close();

        curvePath.reset();
        if (filled) {
            Paint.Style ps = paint.getStyle();
            paint.setStyle(Paint.Style.FILL);
            ChartPoint cp = new ChartPoint();
            cp.x = toScreenX(point.x);
            cp.y = toScreenY(point.y);
            // The marker centre is the crossing point. For example, screen x 80 and y 50 put it at
            // (80, 50).
            PathUtils.fillMarker(canvas, region, cp, FILL_SIZE, fillPath, paint);
            paint.setStyle(ps);
        }
        scope.restore(paint);
    }

    @Override
    public boolean hitTest(Region region) {
        Region fillRegion = new Region();
        fillRegion.setPath(fillPath, new Region(this.region.getBounds()));
        if (region.quickReject(fillRegion)) {
            return false;
        }
        return region.op(fillRegion, Region.Op.INTERSECT);
    }

    @Override
    public int getKind() {
        return 22;
    }
}
