/*
 * Wraps a TextView styled from the layout properties: font size and face through AxisFont, text
 * colour through AxisColor, and a gravity built from m_dataAlignment. The text is the object's
 * data, read and written both by scripts (the lu_ methods) and by the form layer. axOutput extends
 * this class and reuses m_textView.
 */
package axis.form.objects;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.fmProperties;
import axis.form.objects.base.axBaseObject;
import axis.form.util.ObjectUtils;

/** A text label showing m_data; alignment 0 left, 1 centre, 2 right. A click is event 101. */
public class axLabel extends axBaseObject {
    protected final TextView m_textView;

    public axLabel(Context context, fmProperties.foLayoutProperties prop, Rect rect) {
        super(context, prop, rect);
        m_textView = new TextView(context);
        m_textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AxisFont.getInstance().getFontSizePixelsFromPoints(prop.m_fontSize));
        // Only font style 3 also asks the TextView for BOLD; every other style relies on the face
        // that getFont returns, with NORMAL.
        m_textView.setTypeface(AxisFont.getInstance().getFont(prop.m_fontName, prop.m_fontStyle, 0), prop.m_fontStyle == 3 ? Typeface.BOLD : Typeface.NORMAL);
        m_textView.setTextColor(AxisColor.getARGB((int) prop.m_textColor));
        // Any alignment other than 1 or 2 falls back to left, and vertical centring is always
        // added.
        int align = prop.m_dataAlignment == 1 ? Gravity.CENTER_HORIZONTAL : prop.m_dataAlignment == 2 ? Gravity.RIGHT : Gravity.LEFT;
        m_textView.setGravity(align | Gravity.CENTER_VERTICAL);
        m_textView.setText(prop.m_data);
        m_textView.setOnClickListener(v -> ObjectUtils.eventCall(this, 101));
        setBaseView(m_textView);
    }

    public void lu_settext(String text) { m_textView.setText(text); }

    public String lu_gettext() { return m_textView.getText().toString(); }

    @Override public String getData() { return lu_gettext(); }

    @Override public void setData(String data, boolean flush) { m_textView.setText(data); }

    @Override public void setTextColor(long color) {
        // Calls super first so that getTextColor reports the new value, then repaints the widget;
        // the base class only stores the colour.
        super.setTextColor(color);
        m_textView.setTextColor(AxisColor.getARGB((int) color));
    }
}
