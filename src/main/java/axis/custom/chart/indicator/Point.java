/*
 * A mutable pair of float screen coordinates that the constructor sets.
 */
package axis.custom.chart.indicator;

/** A screen point of an indicator's path. */
public class Point {
    public float m_x;
    public float m_y;

    public Point(float x, float y) {
        m_x = x;
        m_y = y;
    }
}
