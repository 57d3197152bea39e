/*
 * Collects header and footer views, each wrapped in a FullWidthFixedViewLayout, and records of
 * open child rows, then passes them with a data adapter to HeaderFooterGridViewAdapter, which lays
 * them out among the grid positions. Child rows and cell lookup depend on that wrapper, so
 * lu_setAdapter must come first. Opening or closing a child row recomputes every child row's slots
 * and notifies the wrapper. Clicks are mapped back to data cells through cellAt.
 */
package axis.form.customs.list

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.GridView

/**
 * A GridView with full-width header and footer rows and child rows that open under a clicked cell's row.
 * Child entries are [childRow, col, startPos, endPos]: childRow is the data manager's row of the child data
 * (the negative of the cell's row), the positions are the child row's first and last slot among the data slots.
 */
class HeaderFooterGridView(context: Context) : GridView(context) {
    class FixedViewInfo {
        @JvmField var view: View? = null
        @JvmField var viewContainer: ViewGroup? = null
        @JvmField var data: Any? = null
        @JvmField var isSelectable = false
    }

    private val headerViewInfos = ArrayList<FixedViewInfo>()
    private val footerViewInfos = ArrayList<FixedViewInfo>()
    /**
     * Keyed by the clicked cell's row, so each row holds at most one open child row; opening
     * another cell in the same row replaces it.
     */
    private val childViewInfos = HashMap<Int, ArrayList<Int>>()
    private var wrapper: HeaderFooterGridViewAdapter? = null
    /**
     * Mirrors setNumColumns for the slot arithmetic and for a wrapper made later; starts at 1.
     */
    private var columns = 1

    val headerViewCount: Int
        get() = headerViewInfos.size

    val footerViewCount: Int
        get() = footerViewInfos.size

    override fun setNumColumns(numColumns: Int) {
        columns = numColumns
        super.setNumColumns(numColumns)
        wrapper?.setNumColumns(numColumns)
    }

    fun addHeaderView(v: View) = headerViewInfos.add(fixedInfo(v)).also { wrapper?.notifyDataSetChanged() }

    fun addFooterView(v: View) = footerViewInfos.add(fixedInfo(v)).also { wrapper?.notifyDataSetChanged() }

    fun removeHeaderView(v: View): Boolean = wrapper?.removeHeader(v) ?: headerViewInfos.removeAll { it.view == v }

    fun removeFooterView(v: View): Boolean = wrapper?.removeFooter(v) ?: footerViewInfos.removeAll { it.view == v }

    private fun fixedInfo(v: View) = FixedViewInfo().apply {
        (v.parent as? ViewGroup)?.removeView(v)
        view = v
        viewContainer = FullWidthFixedViewLayout(context, this@HeaderFooterGridView).also { it.addView(v) }
    }

    fun lu_setAdapter(adapter: AxGridAdapter) {
        wrapper = HeaderFooterGridViewAdapter(headerViewInfos, footerViewInfos, childViewInfos, adapter)
        // Columns set before the adapter still reach the new wrapper.
        wrapper!!.setNumColumns(columns)
        setAdapter(wrapper)
    }

    fun setOnClickListener(listener: HeaderFooterGridViewClickListener) {
        // cellAt is null for headers, footers and child rows, so those clicks never reach the
        // listener.
        setOnItemClickListener { _, _, position, _ -> cellAt(position)?.let { listener.onCellClick(it[0], it[1]) } }
    }

    /** The 1-based row and column of the data cell at a grid position; null for headers, footers and child rows. */
    fun cellAt(position: Int): IntArray? {
        // Take 3 columns, one header, at least two data rows and a child row under row 1 (slots 3
        // to 5). Position 7 is slot 4, inside the child, so it gives null. Position 9 is slot 6,
        // past the child, shifts back 3 to slot 3 and gives row 2, column 1.
        var slot = position - headerViewInfos.size * columns
        if (slot < 0) return null
        val at = slot
        // Sorted by start slot so the loop stops at the first child row beyond the position; the
        // unshifted slot is compared because the stored starts already count earlier child rows.
        for (info in childViewInfos.values.sortedBy { it[2] }) {
            if (at < info[2]) break
            if (at <= info[3]) return null
            slot -= columns
        }
        val row = slot / columns + 1
        // Positions after the last data row belong to footers and give null.
        val rows = (wrapper?.wrappedAdapter?.count ?: 0) / columns
        return if (row > rows) null else intArrayOf(row, slot % columns + 1)
    }

    fun hasChild(row: Int, col: Int): Boolean = childViewInfos[row]?.get(1) == col

    /** Opens the cell's child row; a cell without child data has none. */
    fun addChildView(row: Int, col: Int) {
        // Does nothing unless the wrapped adapter is an AxGridAdapter whose item manager holds
        // child data at row -row, column col.
        if ((wrapper?.wrappedAdapter as? AxGridAdapter)?.getItemManager()?.getItemInfo(-row, col) == null) return
        childViewInfos[row] = arrayListOf(-row, col, 0, 0)
        placeChildRows()
    }

    fun removeChildView(row: Int, col: Int) {
        // A child of another column in the same row stays open, but the slots are still
        // recomputed.
        if (hasChild(row, col)) childViewInfos.remove(row)
        placeChildRows()
    }

    fun removeAllChildView() {
        childViewInfos.clear()
        placeChildRows()
    }

    /** Places each open child row right after its cell's row, rows ascending. */
    private fun placeChildRows() {
        var opened = 0
        for (row in childViewInfos.keys.sorted()) {
            // Each earlier open child adds one row. With 2 columns and children under rows 1 and
            // 3, row 1's child gets slots 2 to 3 and row 3's gets (3 + 1) * 2 = 8 to 9. Slots do
            // not include header positions.
            val start = (row + opened) * columns
            childViewInfos[row]!!.apply { set(2, start); set(3, start + columns - 1) }
            opened++
        }
        wrapper?.notifyDataSetChanged()
    }

    fun free() {
        wrapper?.free()
    }
}
