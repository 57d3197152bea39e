/*
 * Gives form text its pixel size, scaled by AxisLayout's width factor, and a typeface loaded once
 * from the assets.
 */
package axis.common;

import android.graphics.Typeface;

import java.util.HashMap;

/** Form fonts: sizes in design points and the typefaces the forms name (assets folder "font"). */
public class AxisFont {
    private static final AxisFont s_font = new AxisFont();
    private final HashMap<String, Typeface> m_cache = new HashMap<>();

    public static AxisFont getInstance() { return s_font; }

    public float getFontSizePixelsFromPoints(int points) {
        // Uses the width scale: 24 points on a 1080-pixel-wide display give 24 × 1.5 = 36 pixels.
        return AxisLayout.sharedLayout().convertToWidth(points);
    }

    /** Style 3 is bold. The forms name one font ("나눔바른고딕", or none for the default): its file serves every name. */
    public synchronized Typeface getFont(String name, int style, int x) {
        String file = "font/NanumBarunGothic.ttf";
        Typeface face = m_cache.get(file);
        if (face == null && AxisEnvironments.appContext != null) {
            try {
                face = Typeface.createFromAsset(AxisEnvironments.appContext.getAssets(), file);
                m_cache.put(file, face);
            } catch (RuntimeException e) {
                face = null;
            }
        }
        if (face == null) face = Typeface.DEFAULT;
        return style == 3 ? Typeface.create(face, Typeface.BOLD) : face;
    }
}
