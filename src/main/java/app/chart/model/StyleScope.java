/*
 * Holds a colour, a width and a dash flag, and swaps them onto a Paint for one drawing. Calls must
 * pair apply, then restore, on the same Paint.
 */
package app.chart.model;

import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;

/** The stroke style of one drawing; apply sets it on the shared Paint and restore puts the Paint back. */
public class StyleScope {

    public int color = 0xFF3070E0;

    public float lineWidth = 2;

    public boolean dashed;

    /**
     * The saved fields hold a single snapshot, so a second apply before restore loses the first.
     */
    private int savedColor;

    private float savedWidth;

    private Paint.Style savedStyle;

    private PathEffect savedEffect;

    public void apply(Paint paint) {
        savedColor = paint.getColor();
        savedWidth = paint.getStrokeWidth();
        savedStyle = paint.getStyle();
        savedEffect = paint.getPathEffect();
        paint.setColor(color);
        paint.setStrokeWidth(lineWidth);
        paint.setStyle(Paint.Style.STROKE);
        // Dashes are 8 pixels on and 6 off; null clears any path effect.
        paint.setPathEffect(dashed ? new DashPathEffect(new float[]{8, 6}, 0) : null);
    }

    public void restore(Paint paint) {
        paint.setColor(savedColor);
        paint.setStrokeWidth(savedWidth);
        paint.setStyle(savedStyle);
        paint.setPathEffect(savedEffect);
    }
}
