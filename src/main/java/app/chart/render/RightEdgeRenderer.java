/*
 * Draws a vertical line spanning the full height of the plot region at the screen x of the second
 * data point and, when filled, a marker at the region's vertical centre on that line. The marker
 * shape is left in fillPath. hitTest clips fillPath to the region bounds and intersects it with
 * the caller's region, so only the marker is hit-tested.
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
 * 渲染器 (mode == 21)。
 * <p>
 * 在第二个数据点 point[1] 的 x 位置绘制纵贯区域的竖线，并在区域垂直中点处绘制标记。
 */
public class RightEdgeRenderer extends ChartRenderer {

    /**
     * 标记的尺寸。
     */
    private static final double FILL_SIZE = 10;

    /**
     * Holds the marker shape from the last filled draw. It stays empty when filled is false, so no
     * hit is reported.
     */
    private Path fillPath = new Path();

    public RightEdgeRenderer(DataNode dataNode, Paint paint) {
        super(dataNode, paint);
        // The only marker belongs to point[1], so hits always report index 1.
        this.hitIndex = 1;
    }

    @Override
    public void draw(Canvas canvas) {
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
        // The closing corner is offset 10 px to the right of the line's bottom end. For example, x
        // 80 and bottom 300 give (90, 300).
        outline.lineTo(((float) style_point_1.x) + (float) FILL_SIZE, ((float) style_point_1.y));
        outline.close();
        curvePath.reset();
        if (filled) {
            Paint.Style ps = paint.getStyle();
            paint.setStyle(Paint.Style.FILL);
            ChartPoint cp = new ChartPoint();
            cp.x = toScreenX(point.x);
            // This is the vertical centre of the region. For example, top 0 and bottom 300 give
            // 150.
            cp.y = (region.top + region.bottom) / 2.0;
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
        return 21;
    }
}
