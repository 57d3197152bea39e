/*
 * Mutable coordinate pair; the empty constructor leaves both coordinates at zero.
 */
package app.chart.base;

/** A point in chart data units: x is the bar index, y the value. */
public class DataPoint {

    public double x;

    public double y;

    public DataPoint() {
    }

    public DataPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
