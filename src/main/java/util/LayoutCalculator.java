package util;

import app.chart.geometry.ChartRegion;

/**
 * Fits a table of regions, given in any common unit, into a width and height in pixels. The
 * table's extent is the largest right and bottom edge among its regions; every region is scaled
 * by width/extentX and height/extentY, so regions that fill the table fill the size.
 */
public class LayoutCalculator {

    public static ChartRegion[] calculate(int width, int height, ChartRegion[] regions) {
        double extentX = 0, extentY = 0;
        for (ChartRegion r : regions) {
            if (r == null) continue;
            extentX = Math.max(extentX, r.x + r.width);
            extentY = Math.max(extentY, r.y + r.height);
        }
        double sx = extentX > 0 ? width / extentX : 0;
        double sy = extentY > 0 ? height / extentY : 0;
        ChartRegion[] results = new ChartRegion[regions.length];
        for (int i = 0; i < regions.length; i++) {
            ChartRegion r = regions[i];
            if (r == null) {
                results[i] = new ChartRegion();
                continue;
            }
            long left = Math.round(r.x * sx), top = Math.round(r.y * sy);
            results[i] = new ChartRegion(left, top, Math.round((r.x + r.width) * sx) - left,
                    Math.round((r.y + r.height) * sy) - top);
        }
        return results;
    }
}
