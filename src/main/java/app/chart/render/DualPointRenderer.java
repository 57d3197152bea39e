/*
 * Draws a segment from point[0]'s screen position to the point that midpoint returns for the two
 * screen positions. When filled, it also draws markers at both points' own screen positions. The
 * marker shapes go into upperPath and lowerPath, which hitTest checks in that order to set
 * hitIndex to 0 or 1, so hit results follow the latest draw.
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
 * 双点渲染器 (mode == 11)。
 * <p>
 * 从第一个点 point[0] 到 midpoint() 算出的点绘制线段，并在 point[0] 与 point[1] 处各绘制一个标记。
 */
public class DualPointRenderer extends ChartRenderer {

    /**
     * 标记的尺寸。
     */
    private static final double FILL_SIZE = 10;

    /**
     * Marker shapes for point[0] and point[1]. Both stay empty after a draw with filled false, and
     * hitTest then returns false.
     */
    private Path upperPath = new Path();
    private Path lowerPath = new Path();

    public DualPointRenderer(DataNode dataNode, Paint paint) {
        super(dataNode, paint);
    }

    @Override
    public void draw(Canvas canvas) {
        if (context.points.size() != 2) {
            return;
        }
        super.draw(canvas);
        upperPath.reset();
        lowerPath.reset();

        DataPoint point_a = context.points.get(0);
        DataPoint point_b = context.points.get(1);

        ChartPoint style_point_0 = new ChartPoint();
        style_point_0.x = toScreenX(point_a.x);
        style_point_0.y = toScreenY(point_a.y);
        ChartPoint style_point_1 = new ChartPoint();
        style_point_1.x = toScreenX(point_b.x);
        style_point_1.y = toScreenY(point_b.y);
        // The stroked segment ends at this point, not at point_b. point_b is used only for the
        // outline corner and the second marker.
        ChartPoint style_point_2 = midpoint(style_point_0, style_point_1);
        ChartPoint[] style_points = new ChartPoint[2];
        style_points[0] = style_point_0;
        style_points[1] = style_point_2;

        StyleScope scope = context.scope;
        scope.apply(paint);

        Path curvePath = new Path();
        PathUtils.strokeSegments(canvas, region, style_points, curvePath, paint);

        outline.set(curvePath);
        // The outline continues to 10 px below point_b rather than below the segment's end, then
        // closes. For example, point_b at (120, 40) gives (120, 50).
        outline.lineTo(((float) style_point_1.x), ((float) style_point_1.y) + (float) FILL_SIZE);
        outline.close();

        curvePath.reset();
        if (filled) {
            Paint.Style ps = paint.getStyle();
            paint.setStyle(Paint.Style.FILL);
            // Both markers sit at the original points, not at the segment end from midpoint.
            PathUtils.fillMarker(canvas, region, style_point_0, FILL_SIZE, upperPath, paint);
            PathUtils.fillMarker(canvas, region, style_point_1, FILL_SIZE, lowerPath, paint);
            paint.setStyle(ps);
        }
        scope.restore(paint);
    }

    @Override
    public boolean hitTest(Region region) {
        // 依次用两个标记路径进行命中测试，并记录命中的点
        Region fillRegion1 = new Region();
        // Each marker path is clipped to the plot bounds. op with INTERSECT overwrites the passed
        // region with the overlap and reports whether any remains, so the first matching marker
        // decides hitIndex.
        fillRegion1.setPath(upperPath, new Region(this.region.getBounds()));
        if (!region.quickReject(fillRegion1)) {
            if (region.op(fillRegion1, Region.Op.INTERSECT)) {
                hitIndex = 0;
                return true;
            }
        }
        Region fillRegion2 = new Region();
        fillRegion2.setPath(lowerPath, new Region(this.region.getBounds()));
        if (region.quickReject(fillRegion2)) {
            return false;
        }
        if (region.op(fillRegion2, Region.Op.INTERSECT)) {
            hitIndex = 1;
            return true;
        }
        return false;
    }

    @Override
    public int getKind() {
        return 11;
    }
}
