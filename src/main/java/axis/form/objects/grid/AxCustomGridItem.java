/*
 * Extends AxisForm for items drawn inside custom grid cells. It keeps no view of its own and turns
 * the writing, layout and lifecycle members into no-ops, so a subclass overrides only those it
 * supports. Reading members such as getData are not defined here.
 */
package axis.form.objects.grid;

import android.content.Context;
import android.graphics.Rect;

import axis.common.fmProperties;
import axis.form.define.AxisForm;

/** The base of custom grid-cell items: the members a cell item has no use for do nothing. */
public abstract class AxCustomGridItem extends AxisForm {
    public AxCustomGridItem(Context context, fmProperties.foLayoutProperties prop, Rect rect) {
        super(context, prop, rect);
    }

    @Override public void clear() { }
    @Override public void insert(int index, String data) { }
    @Override public void pushData(String data) { }
    @Override public void pushItemData(String data, int row, int col) { }
    @Override public void refresh() { }
    @Override public void reload() { }
    @Override public void remove(int index) { }
    @Override public void setAllData(String data) { }
    @Override public void setBackColor(long color) { }
    @Override public void setData(byte[] data, int size, int offset) { }
    @Override public void setDomino() { }
    @Override public void setEnable(boolean enable) { }
    @Override public void setFocus() { }
    @Override public void setGridHeader(String header) { }
    @Override public void setItemData(String data, int row, int col, boolean flush) { }
    /**
     * setLayout, setEnable and the colour setters are no-ops, so moving, disabling or recolouring
     * an item through the form interface has no effect unless a subclass overrides them.
     */
    @Override public void setLayout(Rect rect, boolean move) { }
    @Override public void setTextColor(long color) { }
    @Override public void timeout(int id) { }
}
