/*
 * Gives every built-in form object one Android view, stored by setBaseView, which subclasses call
 * in their constructor because nearly every member here uses m_baseView. The current position
 * lives in m_baseRect and is applied as FrameLayout margins. Colours and visibility are read from,
 * and written back into, the shared m_foLayout properties. The data, grid and lifecycle members of
 * AxisForm return empty values or do nothing, so a subclass overrides only what its widget
 * supports.
 */
package axis.form.objects.base;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

import axis.common.AxisColor;
import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.form.define.AxisForm;

/**
 * The base of the built-in form objects: one view placed at its rect (margins in a FrameLayout);
 * the members an object has no use for do nothing.
 */
public abstract class axBaseObject extends AxisForm {
    protected final Context m_baseContext;
    protected Rect m_baseRect;
    protected View m_baseView;

    public axBaseObject(Context context, fmProperties.foLayoutProperties prop, Rect rect) {
        super(context, prop, rect);
        m_baseContext = context;
        // Stored as a copy, so later changes to the caller's Rect don't move the object.
        m_baseRect = new Rect(rect);
    }

    /** Sets the object's view, its background colour and visibility from the properties, and places it. */
    protected void setBaseView(View view) {
        // The view is stored before setRect runs, because setRect and the other view members work
        // on m_baseView.
        m_baseView = view;
        view.setBackgroundColor(AxisColor.getPaintARGB(m_foLayout.m_paintColor));
        // The 2 bit of m_properties is the visible flag. When it is clear the view is INVISIBLE,
        // which still takes up its space.
        view.setVisibility((m_foLayout.m_properties & 2L) != 0 ? View.VISIBLE : View.INVISIBLE);
        setRect(m_baseRect);
    }

    @Override public View getView() { return m_baseView; }

    /**
     * layout true gives the rect from the layout properties and false the current placement from
     * setRect; the two differ once the object has been moved.
     */
    @Override public Rect getRect(boolean layout) { return layout ? m_foLayout.m_rect : m_baseRect; }

    @Override public void setRect(Rect rect) {
        m_baseRect = new Rect(rect);
        // Placement assumes a FrameLayout parent: the view is sized to the rect and shifted by
        // left and top margins from the parent's corner, so Rect(10, 20, 110, 60) gives a 100 by
        // 40 view at (10, 20).
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rect.width(), rect.height(), Gravity.TOP | Gravity.LEFT);
        params.setMargins(rect.left, rect.top, 0, 0);
        m_baseView.setLayoutParams(params);
    }

    /**
     * move has no effect; the object is always placed at rect.
     */
    @Override public void setLayout(Rect rect, boolean move) { setRect(rect); }

    /**
     * Hidden objects use INVISIBLE, so they keep their space in the parent.
     */
    @Override public void setVisible(boolean visible) { m_baseView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE); }

    @Override public boolean isVisible() { return m_baseView.getVisibility() == View.VISIBLE; }

    public void lu_setvisible(boolean visible) { setVisible(visible); }

    @Override public void setEnable(boolean enable) { m_baseView.setEnabled(enable); }

    @Override public boolean isEnable() { return m_baseView.isEnabled(); }

    @Override public void setBackColor(long color) {
        // Stored in the properties too, so getBackColor and axOutput's blink restore both see the
        // new colour.
        m_foLayout.m_paintColor = color;
        m_baseView.setBackgroundColor(AxisColor.getPaintARGB(color));
    }

    @Override public long getBackColor() { return m_foLayout.m_paintColor; }

    @Override public long getTextColor() { return m_foLayout.m_textColor; }

    /**
     * Only stored here; a subclass that shows text also repaints its widget, as axLabel does.
     */
    @Override public void setTextColor(long color) { m_foLayout.m_textColor = color; }

    /**
     * Defaults for objects without data or rows: reads return empty text or zero, and writes do
     * nothing.
     */
    @Override public String getData() { return ""; }
    @Override public void setData(String data, boolean flush) { }
    @Override public void setData(byte[] data, int size, int offset) { }
    @Override public void setAllData(String data) { }
    @Override public void pushData(String data) { }
    @Override public String getItemData(int row, int col) { return ""; }
    @Override public void setItemData(String data, int row, int col, boolean flush) { }
    @Override public void pushItemData(String data, int row, int col) { }
    @Override public void pushObject(String code, ArrayList<AxisPush> list, AxisPush push) { }
    @Override public void insert(int index, String data) { }
    @Override public void remove(int index) { }
    @Override public int getRowCount() { return 0; }
    @Override public int getColCount() { return 0; }
    @Override public int getValidRowCount() { return 0; }
    @Override public int getGridHeaderLength() { return 0; }
    @Override public String getGridHeader() { return ""; }
    @Override public void setGridHeader(String header) { }
    @Override public void reload() { }
    @Override public void refresh() { }
    @Override public void clear() { }
    @Override public void free() { }
    @Override public void setDomino() { }
    /**
     * Focus is the one default that acts, by asking the base view for focus.
     */
    @Override public void setFocus() { m_baseView.requestFocus(); }
    @Override public void timeout(int id) { }
}
