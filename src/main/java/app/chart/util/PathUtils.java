/*
 * Static helpers that add shapes to a Path the caller supplies and draw it at once. Neither resets
 * out, so out must be empty or meant to include earlier shapes.
 */
package app.chart.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import app.chart.geometry.ChartRegion;
import app.chart.model.ChartPoint;

/** Path helpers the drawing renderers share. */
public class PathUtils {

    /** Adds the polyline through points to out and strokes it, clipped to the region. */
    public static void strokeSegments(Canvas canvas, ChartRegion region, ChartPoint[] points, Path out, Paint paint) {
        if (points.length == 0) {
            return;
        }
        out.moveTo((float) points[0].x, (float) points[0].y);
        for (int i = 1; i < points.length; i++) {
            out.lineTo((float) points[i].x, (float) points[i].y);
        }
        // save and restore keep the clip to the region's bounds from affecting later drawing on
        // the canvas.
        canvas.save();
        canvas.clipRect(region.getBounds());
        canvas.drawPath(out, paint);
        canvas.restore();
    }

    /** Adds a square marker of the given size centred on point to out and draws it with the paint's style. */
    public static void fillMarker(Canvas canvas, ChartRegion region, ChartPoint point, double size, Path out, Paint paint) {
        // A size of 8 gives a square that reaches 4 left and above the point and 4 right and below
        // it.
        float h = (float) (size / 2);
        out.addRect((float) point.x - h, (float) point.y - h, (float) point.x + h, (float) point.y + h, Path.Direction.CW);
        canvas.drawPath(out, paint);
    }
}
