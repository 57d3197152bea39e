/*
 * Holds a mutable x and y pair; the no-argument constructor leaves both at zero.
 */
package app.chart.model;

/** A point in screen pixels. */
public class ChartPoint {

    public double x;

    public double y;

    public ChartPoint() {
    }

    public ChartPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
