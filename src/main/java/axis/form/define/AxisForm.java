/*
 * Declares every operation a form object must supply, from data and real-time delivery to layout,
 * colour and teardown, so AxisFormScreen can drive any object through one type. The constructor
 * only stores the layout properties, building defaults around a copy of the rectangle when none
 * are given. Events go up through OnObjectEvent to the owning screen. That path works only once
 * the screen has set m_strObjName and m_pForm, which happens after construction returns.
 */
package axis.form.define;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;

import axis.common.AxisPush;
import axis.common.fmProperties;

/**
 * The base of every form object. The constructor calls none of the abstract members: subclass
 * fields are set only after it returns.
 */
public abstract class AxisForm {
    /**
     * Never null once the constructor returns; when the caller passes properties, rect is not used
     * here.
     */
    public fmProperties.foLayoutProperties m_foLayout;
    /** The object's name in its screen's map, and the screen; both set by the screen that creates it. */
    public String m_strObjName = "";
    public AxisFormScreen m_pForm;

    public AxisForm(Context context, fmProperties.foLayoutProperties prop, Rect rect) {
        if (prop == null) {
            prop = new fmProperties.foLayoutProperties();
            prop.m_rect = new Rect(rect);
        }
        m_foLayout = prop;
    }

    /** Hands an object event (msg.what = event id) to the screen that holds [form]. */
    public void OnObjectEvent(Message msg, AxisForm form) {
        // Only what, arg1 and arg2 travel on. The screen finds listener registrations and scripts
        // by form's name, so an event from an object no screen has claimed is dropped.
        if (m_pForm != null) m_pForm.onObjectEvent(form, msg.what, msg.arg1, msg.arg2);
    }

    public abstract void reload();
    public abstract void refresh();
    public abstract void clear();
    public abstract void free();
    public abstract void setDomino();
    public abstract void setFocus();
    public abstract void timeout(int id);

    public abstract int getRowCount();
    public abstract int getColCount();
    public abstract int getValidRowCount();
    public abstract int getGridHeaderLength();

    public abstract void setEnable(boolean enable);
    public abstract boolean isEnable();
    public abstract void setVisible(boolean visible);
    public abstract boolean isVisible();

    public abstract void setRect(Rect rect);
    public abstract Rect getRect(boolean layout);
    public abstract void setLayout(Rect rect, boolean move);
    /**
     * AxisFormScreen places this view by margins; a null view leaves the object unplaced but still
     * reachable by scripts.
     */
    public abstract View getView();

    public abstract String getGridHeader();
    public abstract void setGridHeader(String header);

    public abstract String getData();
    public abstract void setData(String data, boolean flush);
    public abstract void setData(byte[] data, int size, int offset);
    public abstract void setAllData(String data);
    public abstract String getItemData(int row, int col);
    public abstract void setItemData(String data, int row, int col, boolean flush);
    public abstract void insert(int index, String data);
    public abstract void remove(int index);

    public abstract void pushData(String data);
    public abstract void pushItemData(String data, int row, int col);
    /**
     * AxisFormScreen calls this only for objects its map marks push=1, passing a one-item list
     * that holds push.
     */
    public abstract void pushObject(String code, ArrayList<AxisPush> list, AxisPush push);

    public abstract long getTextColor();
    public abstract void setTextColor(long color);
    public abstract long getBackColor();
    public abstract void setBackColor(long color);
}
