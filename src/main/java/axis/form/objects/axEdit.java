/*
 * Wraps a single-line EditText whose hint, font size and text colour come from the layout
 * properties. Scripts use lu_getdata and lu_setdata, the form layer uses getData and setData, and
 * both pairs act on the same widget text.
 */
package axis.form.objects;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.widget.EditText;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.fmProperties;
import axis.form.objects.base.axBaseObject;

/** A one-line input box; m_data is its hint. */
public class axEdit extends axBaseObject {
    private final EditText m_edit;

    public axEdit(Context context, fmProperties.foLayoutProperties prop, Rect rect) {
        super(context, prop, rect);
        m_edit = new EditText(context);
        m_edit.setSingleLine(true);
        m_edit.setHint(prop.m_data);
        m_edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, AxisFont.getInstance().getFontSizePixelsFromPoints(prop.m_fontSize));
        m_edit.setTextColor(AxisColor.getARGB((int) prop.m_textColor));
        setBaseView(m_edit);
    }

    public String lu_getdata() { return m_edit.getText().toString(); }

    public void lu_setdata(String data) { m_edit.setText(data); }

    @Override public String getData() { return lu_getdata(); }

    /**
     * The flush flag has no effect here, because the EditText redraws itself on setText.
     */
    @Override public void setData(String data, boolean flush) { m_edit.setText(data); }
}
