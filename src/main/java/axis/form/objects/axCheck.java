/*
 * Wraps an Android CheckBox as a form object. The constructor styles it from the layout
 * properties, and every change of the checked state goes out through ObjectUtils as event 101. The
 * form layer reads the state as the string "1" or "0", while scripts use the boolean lu_ pair.
 */
package axis.form.objects;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.widget.CheckBox;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.fmProperties;
import axis.form.objects.base.axBaseObject;
import axis.form.util.ObjectUtils;

/** A check box labelled with m_data; a change is event 101 (arg1 1 checked, 0 not). */
public class axCheck extends axBaseObject {
    private final CheckBox m_check;

    public axCheck(Context context, fmProperties.foLayoutProperties prop, Rect rect) {
        super(context, prop, rect);
        m_check = new CheckBox(context);
        m_check.setText(prop.m_data);
        m_check.setTextSize(TypedValue.COMPLEX_UNIT_PX, AxisFont.getInstance().getFontSizePixelsFromPoints(prop.m_fontSize));
        m_check.setTextColor(AxisColor.getARGB((int) prop.m_textColor));
        // The listener fires on user taps and also when lu_setchecked changes the state, so a
        // change made by a script raises event 101 too.
        m_check.setOnCheckedChangeListener((v, checked) -> ObjectUtils.eventCallWithArguments(this, 101, checked ? 1 : 0, 0));
        setBaseView(m_check);
    }

    public boolean lu_getchecked() { return m_check.isChecked(); }

    public void lu_setchecked(boolean checked) { m_check.setChecked(checked); }

    @Override public String getData() { return m_check.isChecked() ? "1" : "0"; }
}
