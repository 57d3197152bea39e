/*
 * Extends the label so that each value set picks its text colour from the value's sign, and each
 * pushed value can flash the background for 300 milliseconds before it goes back to the normal
 * paint colour.
 */
package axis.form.objects;

import android.content.Context;
import android.graphics.Rect;

import axis.common.AxisColor;
import axis.common.fmProperties;

/**
 * A data output. With m_properties bit 2048 (step colour) a value starting with '+' shows in the up
 * colour and '-' in the down colour; a pushed value flashes the m_bPaintColor background when
 * m_blinkStyle is 1.
 */
public class axOutput extends axLabel {
    public axOutput(Context context, fmProperties.foLayoutProperties prop, Rect rect) {
        super(context, prop, rect);
    }

    @Override public void setData(String data, boolean flush) {
        String text = data == null ? "" : data;
        // The colour starts again from the base text colour on every call, so a value without a
        // sign undoes an earlier up or down colour.
        long color = m_foLayout.m_textColor;
        if ((m_foLayout.m_properties & 2048L) != 0 && text.startsWith("+")) color = m_foLayout.m_upColor;
        if ((m_foLayout.m_properties & 2048L) != 0 && text.startsWith("-")) color = m_foLayout.m_downColor;
        m_textView.setTextColor(AxisColor.getARGB((int) color));
        m_textView.setText(text);
    }

    @Override public void pushData(String data) {
        setData(data, true);
        if (m_foLayout.m_blinkStyle != 1) return;
        m_textView.setBackgroundColor(AxisColor.getPaintARGB(m_foLayout.m_bPaintColor));
        // The restore reads m_paintColor when it runs, so a setBackColor made during the 300 ms is
        // the colour that returns.
        m_textView.postDelayed(() -> m_textView.setBackgroundColor(AxisColor.getPaintARGB(m_foLayout.m_paintColor)), 300);
    }
}
