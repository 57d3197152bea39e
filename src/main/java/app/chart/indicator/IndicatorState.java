/*
 * Holds one global flag that every Indicator's prepare() checks; setting it freezes all value
 * ranges at once.
 */
package app.chart.indicator;

/** Shared state of all indicator views: while locked, prepare() keeps each view's value range. */
public class IndicatorState {

    private static boolean locked;

    public static void setLocked(boolean locked) {
        IndicatorState.locked = locked;
    }

    public static boolean isLocked() {
        return locked;
    }
}
