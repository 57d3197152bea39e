/*
 * Holds the per-object layout values that a form map line sets, with defaults for whatever the
 * line leaves out.
 */
package axis.common;

import android.graphics.Rect;

/** Property holders of the form objects. */
public class fmProperties {

    /**
     * Layout properties of one form object, as a map line gives them (see AxisFormScreen).
     * Colours are AxisColor indexes; m_properties bit 2 means visible.
     */
    public static class foLayoutProperties {
        public Rect m_rect = new Rect();
        public String m_data = "";
        /**
         * The default 2 sets the visible flag, so objects show unless told otherwise.
         */
        public long m_properties = 2L;
        public long m_attribute;
        public long m_subAttribute;
        /**
         * Design points: AxisFont turns 24 into 36 pixels on a 1080-pixel-wide display.
         */
        public int m_fontSize = 24;
        public int m_fontStyle;
        public String m_fontName;
        public int m_dataAlignment;
        public long m_textColor = 0L;
        public long m_paintColor = 2L;
        public long m_bPaintColor;
        public long m_upColor = 5L;
        public long m_downColor = 6L;
        public int m_alpha = 100;
        public int m_blinkStyle;
        public String m_Margin;
        public String m_backImage;
        public String m_editFormat;
    }
}
