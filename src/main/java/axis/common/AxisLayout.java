/*
 * Converts 720 × 1280 design coordinates to pixels, using separate horizontal and vertical factors
 * taken from the display size. Callers share the one instance from sharedLayout.
 */
package axis.common;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * Design units to pixels: forms are drawn on a 720 x 1280 design screen and scaled to the display.
 */
public class AxisLayout {
    public static final float DESIGN_WIDTH = 720f;
    public static final float DESIGN_HEIGHT = 1280f;
    private static AxisLayout s_layout;
    private final float m_fScaleX;
    private final float m_fScaleY;

    private AxisLayout(DisplayMetrics metrics) {
        m_fScaleX = metrics.widthPixels / DESIGN_WIDTH;
        m_fScaleY = metrics.heightPixels / DESIGN_HEIGHT;
    }

    public static synchronized AxisLayout sharedLayout() {
        // The factors are computed on the first call and never updated afterwards.
        if (s_layout == null) s_layout = new AxisLayout(Resources.getSystem().getDisplayMetrics());
        return s_layout;
    }

    public float convertToWidth(float value) { return value * m_fScaleX; }

    public float convertToWidth(int value) { return value * m_fScaleX; }

    public float convertToHeight(float value) { return value * m_fScaleY; }

    public float convertToHeight(int value) { return value * m_fScaleY; }

    /** Heights inside a form object; forms keep the width's scale so that shapes are not stretched. */
    public float convertToFormHeight(float value) { return value * m_fScaleX; }

    /**
     * Each edge is scaled and rounded on its own. On a 1080 × 1920 display, a design rect from 0
     * to 101 becomes 0 to 152, a width of 152 rather than 151.5.
     */
    public Rect convertRect(Rect design) {
        return new Rect(Math.round(convertToWidth(design.left)), Math.round(convertToHeight(design.top)),
                Math.round(convertToWidth(design.right)), Math.round(convertToHeight(design.bottom)));
    }
}
