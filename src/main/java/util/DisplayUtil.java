package util;

/** Minimal (h11 owns the full class): design units to pixels. */
public class DisplayUtil {

    public static float scale = 1;

    public static float toPixels(int designUnits, boolean horizontal) {
        return designUnits * scale;
    }
}
