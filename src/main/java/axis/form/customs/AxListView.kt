/*
 * Wraps an Android ListView as an AxisForm so a scrolling list can sit among the other form
 * controls. The init block builds and styles the ListView to the size of the given rect, getView
 * hands that view to whoever lays out the form, and lu_setAdapter supplies the rows it displays.
 */
package axis.form.customs

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ListAdapter
import android.widget.ListView
import axis.common.AxisPush
import axis.common.fmProperties
import axis.form.define.AxisForm
import resources.R
import java.util.ArrayList

//---------------------------------------------------------------
class AxListView(context:Context, prop: fmProperties.foLayoutProperties, rect: Rect): AxisForm(context, prop, rect) {
    val m_context = context
    /**
     * Assigned once in init and returned unchanged by getView, so every caller works on the same
     * ListView instance.
     */
    val m_listView: ListView
    val m_rect = rect

    init {
        m_listView = ListView(context)
        // Only the rect's width and height are used, for example Rect(10, 20, 310, 420) gives 300
        // by 400, while zero margins and top-start gravity pin the list to its parent's top-left
        // corner.
        m_listView.layoutParams = FrameLayout.LayoutParams(rect.width(), rect.height()).apply {
            setMargins(0, 0, 0, 0)
            gravity = Gravity.TOP or Gravity.START
        }
        // The selector drawable marks pressed rows, the transparent background lets the form
        // behind show through, and a divider height of zero removes the separator lines between
        // rows.
        m_listView.setSelector(R.drawable.list_selector)
        m_listView.setBackgroundColor(Color.TRANSPARENT)
        m_listView.dividerHeight = 0
        m_listView.visibility = View.VISIBLE
    }
    override fun getRect(flag:Boolean):Rect = throw NotImplementedError("An operation is not implemented: Not yet implemented")
    override fun getView():View { return m_listView }
    override fun isEnable():Boolean = false
    override fun getValidRowCount():Int  = 0
    override fun getData():String = ""
    override fun timeout(time:Int) {}
    override fun free() {}
    override fun isVisible():Boolean = false
    override fun reload() {}
    override fun getColCount():Int = 0
    override fun setTextColor(color:Long) {}
    override fun getItemData(row:Int, column:Int):String = ""
    override fun getRowCount():Int = 0
    override fun setItemData(data:String?, row:Int, column:Int, rebuild:Boolean) {}
    override fun setAllData(data:String?) {}
    override fun insert(index:Int, value:String?) {}
    override fun setVisible(visible:Boolean) {}
    /**
     * Setting the adapter replaces any earlier one, and the ListView then builds its rows from the
     * new adapter.
     */
    fun lu_setAdapter(adapter: ListAdapter) { m_listView.adapter = adapter }
    override fun setFocus() {}
    override fun setEnable(enable:Boolean) {}
    override fun getBackColor():Long = 0
    override fun setDomino() {}
    override fun pushItemData(data:String?, row:Int, column:Int) {}
    override fun setData(data:String?, rebuild:Boolean) {}
    override fun setData(data:ByteArray?, rowBytes:Int, colBytes:Int) {}
    override fun remove(index:Int) {}
    override fun getTextColor():Long = 0
    override fun setRect(rect:Rect?) {}
    override fun getGridHeader():String = ""
    override fun clear() {}
    override fun setGridHeader(header:String?) {}
    override fun refresh() {}
    override fun setLayout(rect:Rect?, move:Boolean) {}
    override fun pushObject(name:String?, list:ArrayList<AxisPush>?, object_push:AxisPush?) {}
    override fun getGridHeaderLength():Int = 0
    override fun setBackColor(color:Long) {}
    override fun pushData(data:String?) {}
}
//---------------------------------------------------------------
