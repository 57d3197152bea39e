package app.chart.geometry;

import android.graphics.Rect;

/**
 * A rectangle of the chart, written in both forms the code reads: x/y/width/height and
 * left/top/right/bottom. The constructors keep the two forms in step.
 */
public class ChartRegion {
    public float x, y, width, height;
    public float left, top, right, bottom;

    public ChartRegion() {
    }

    public ChartRegion(float x, float y, float width, float height) {
        set(x, y, width, height);
    }

    public ChartRegion(ChartRegion other) {
        set(other.x, other.y, other.width, other.height);
    }

    public void set(float x, float y, float width, float height) {
        this.x = this.left = x;
        this.y = this.top = y;
        this.width = width;
        this.height = height;
        this.right = x + width;
        this.bottom = y + height;
    }

    public Rect getBounds() {
        return new Rect((int) left, (int) top, (int) right, (int) bottom);
    }

    @Override
    public String toString() {
        return "ChartRegion(" + x + "," + y + "," + width + "," + height + ")";
    }
}
