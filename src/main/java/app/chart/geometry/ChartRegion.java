/*
 * Holds one rectangle in two redundant forms; set() is what keeps them consistent, so change the
 * fields through it.
 */
package app.chart.geometry;

import android.graphics.Rect;

/** A rectangle in both forms: x/y/width/height and left/top/right/bottom. */
public class ChartRegion {

    public double x, y, width, height;

    public double left, top, right, bottom;

    public ChartRegion() {
    }

    public ChartRegion(double x, double y, double width, double height) {
        set(x, y, width, height);
    }

    public ChartRegion(ChartRegion other) {
        set(other.x, other.y, other.width, other.height);
    }

    public void set(double x, double y, double width, double height) {
        this.x = left = x;
        this.y = top = y;
        this.width = width;
        this.height = height;
        right = x + width;
        bottom = y + height;
    }

    public Rect getBounds() {
        // Left and top truncate while right and bottom round up, so the integer rectangle covers
        // the whole region: left 10.7 and right 20.2 give 10 to 21.
        return new Rect((int) left, (int) top, (int) Math.ceil(right), (int) Math.ceil(bottom));
    }
}
