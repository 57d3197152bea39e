/*
 * Draws a segment between the screen positions of the two data points and, when filled, a marker
 * at each one, saving the canvas state before drawing and restoring it after. Each marker's shape
 * has its own path, upperPath for point[0] and lowerPath for point[1]. hitTest checks them in that
 * order and records the matched point in hitIndex, so results follow the latest draw.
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
 * 双点渲染器 (mode == 10)。
 * <p>
 * 在两个数据点之间绘制线段，并在两个点处各绘制一个标记；绘制期间保存并恢复画布状态。
 */
public class ClippedDualPointRenderer extends ChartRenderer {

    /**
     * 标记的尺寸。
     */
    private static final double FILL_SIZE = 10;

    /**
     * Marker shapes for point[0] and point[1]. Both stay empty after a draw with filled false.
     */
    private Path upperPath = new Path();
    private Path lowerPath = new Path();

    public ClippedDualPointRenderer(DataNode dataNode, Paint paint) {
        super(dataNode, paint);
    }

    @Override
    public void draw(Canvas canvas) {
        // Exactly two points are required. The early return comes before canvas.save, so save and
        // restore stay paired.
        if (context.points.size() != 2) {
            return;
        }
        super.draw(canvas);
        // Any clip or transform applied to the canvas while drawing is undone by the matching
        // restore at the end.
        canvas.save();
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
        ChartPoint[] style_points = new ChartPoint[2];
        style_points[0] = style_point_0;
        style_points[1] = style_point_1;

        StyleScope scope = context.scope;
        scope.apply(paint);

        Path curvePath = new Path();
        PathUtils.strokeSegments(canvas, region, style_points, curvePath, paint);

        outline.set(curvePath);
        // The outline closes through a point 10 px below point_b's screen position. For example,
        // point_b at (120, 40) gives (120, 50).
        outline.lineTo(((float) style_point_1.x), ((float) style_point_1.y) + (float) FILL_SIZE);
        outline.close();

        curvePath.reset();
        if (filled) {
            Paint.Style ps = paint.getStyle();
            paint.setStyle(Paint.Style.FILL);
            PathUtils.fillMarker(canvas, region, style_points[0], FILL_SIZE, upperPath, paint);
            PathUtils.fillMarker(canvas, region, style_points[1], FILL_SIZE, lowerPath, paint);
            paint.setStyle(ps);
        }
        scope.restore(paint);
        canvas.restore();
    }

    @Override
    public boolean hitTest(Region region) {
        // 依次用两个标记路径进行命中测试，并记录命中的点
        Region fillRegion1 = new Region();
        // setPath clips the marker path to the plot bounds. op with INTERSECT replaces the
        // caller's region with the overlap and returns whether any overlap remains, so a match
        // sets hitIndex 0 and returns before lowerPath is tried.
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
        return 10;
    }
}
