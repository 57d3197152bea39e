package util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Converts design units to pixels. ChartView sets the screen size in pixels and the design
 * (layout) size, 540x923 in portrait; a design unit is screen/layout pixels on each axis. Before
 * a layout size is set one unit is one pixel.
 */
public class DisplayUtil {
    private static float density = 1f;
    private static int screenWidth, screenHeight, layoutWidth, layoutHeight;

    public static Typeface typeface = Typeface.DEFAULT;
    public static Typeface regularTypeface = Typeface.DEFAULT;
    public static Typeface boldTypeface = Typeface.DEFAULT_BOLD;
    public static Typeface mainTypeface = Typeface.DEFAULT;
    public static Typeface subTypeface = Typeface.DEFAULT;
    public static Typeface titleTypeface = Typeface.DEFAULT_BOLD;
    public static Typeface valueTypeface = Typeface.DEFAULT;
    public static Typeface headerTypeface = Typeface.DEFAULT_BOLD;
    public static Typeface rowTypeface = Typeface.DEFAULT;

    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public static void setLayoutSize(int width, int height) {
        layoutWidth = width;
        layoutHeight = height;
    }

    private static float ratio(boolean horizontal) {
        if (horizontal) return layoutWidth > 0 ? (float) screenWidth / layoutWidth : 1f;
        return layoutHeight > 0 ? (float) screenHeight / layoutHeight : 1f;
    }

    /** Design units to pixels along x (horizontal) or y. */
    public static float scaleSize(int designUnits, boolean horizontal) {
        return designUnits * ratio(horizontal);
    }

    /** Pixels back to design units along x (horizontal) or y. */
    public static float toBaseUnits(int pixels, boolean horizontal) {
        return pixels / ratio(horizontal);
    }

    /** A design text size to the sp value TextView.setTextSize takes. */
    public static int scaleTextSize(float designUnits) {
        return Math.max(1, Math.round(designUnits * ratio(false) / density));
    }

    public static float density(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

}
