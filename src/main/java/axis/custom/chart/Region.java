/*
 * For indexes 10 and 40, the window holds candles 10 through 39, thirty candles drawn in the given
 * rect.
 */
package axis.custom.chart;

import android.graphics.Rect;

/** The visible window of a chart region: candles baseSIndex until baseEIndex (end exclusive) drawn in rectRegion. */
public class Region {
    public int baseSIndex;
    public int baseEIndex;
    public Rect rectRegion;

    public Region(int nSIndex, int nEIndex, Rect rect) {
        baseSIndex = nSIndex;
        baseEIndex = nEIndex;
        // The caller's Rect itself is kept, so later changes to it show here.
        rectRegion = rect;
    }

    public int getBaseSIndex() {
        return baseSIndex;
    }

    public int getBaseEIndex() {
        return baseEIndex;
    }

    public Rect getRectRegion() {
        return rectRegion;
    }
}
