/*
 * Lays out a wrapped AxGridAdapter in a grid of mNumColumns columns, adding full-width header rows
 * before its items, child rows among them, and footer rows after. Each header, child or footer
 * takes a whole row: column 0 holds the real view, and the other columns get invisible placeholder
 * cells. Every position method first subtracts the header slots, then checks the
 * adapter-plus-child range, then maps the rest to footers, so all of them must use the same
 * arithmetic as getCount. Data-set observers are registered both on this wrapper's own observable
 * and on the wrapped adapter.
 */
package axis.form.customs.list

import android.database.DataSetObservable
import android.database.DataSetObserver
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.ListAdapter
import android.widget.WrapperListAdapter
import script.ScriptCellView

class HeaderFooterGridViewAdapter(
    headerViewInfos: ArrayList<HeaderFooterGridView.FixedViewInfo>,
    footerViewInfos: ArrayList<HeaderFooterGridView.FixedViewInfo>,
    childViewInfos: HashMap<Int, ArrayList<Int>>,
    adapter: AxGridAdapter
                                ) : WrapperListAdapter, Filterable {
    // property
    var mHeaderViewInfos : ArrayList<HeaderFooterGridView.FixedViewInfo>
    var mFooterViewInfos : ArrayList<HeaderFooterGridView.FixedViewInfo>
    /**
     * Keys give the order of child rows. Each value holds a column id at index 0, a column name at
     * index 1, and the first and last adjusted positions of that child row at indexes 2 and 3.
     */
    var mChildViewInfos : HashMap<Int, ArrayList<Int>>

    private val mAdapter : AxGridAdapter
    private var mNumColumns : Int
    private val mDataSetObservable     : DataSetObservable
    private var mIsFilterable: Boolean = false
    /**
     * Combines the header, footer and child selectable checks. The map overload always returns
     * false, so this stays false after construction until removeHeader or removeFooter recomputes
     * it from headers and footers only.
     */
    var mAreAllFixedViewsSelectable: Boolean = false

    init {
        mDataSetObservable = DataSetObservable()
        mAdapter = adapter
        mNumColumns = 1

        mHeaderViewInfos = headerViewInfos
        mFooterViewInfos = footerViewInfos
        mChildViewInfos = childViewInfos

        println("XYZ_HeaderFooterGridViewAdapterkt")


        mAreAllFixedViewsSelectable =
            areAllListInfosSelectable(mHeaderViewInfos)
                    && areAllListInfosSelectable(mFooterViewInfos)
                    && areAllListInfosSelectable(mChildViewInfos)
    }

    private fun areAllListInfosSelectable(infos: ArrayList<HeaderFooterGridView.FixedViewInfo>?): Boolean {
        if (infos != null) {
            for ( info in infos) {
                if (info.isSelectable == false) {
                    return false
                }
            }
        }
        return true
    }
    /**
     * Returns false for any map, empty or not.
     */
    private fun areAllListInfosSelectable(infos: HashMap<Int, ArrayList<Int>>): Boolean {

        return false
    }

    fun getHeadersCount(): Int {
        return mHeaderViewInfos.size
    }

    fun getFootersCount(): Int {
        return mFooterViewInfos.size
    }
    fun getChildrenCount(): Int {
        return mChildViewInfos.size
    }
    fun getRowCount(): Int {
        val adapter: BaseAdapter = mAdapter
        return adapter.count
    }

    /**
     * Subtracts one row of mNumColumns for each child row, in key order, until it reaches one
     * whose end is not before adjPosition. Example: with 3 columns, one child at 6..8 and
     * adjPosition 10, the result is 7.
     */
    private fun toAdapterPosition(adjPosition: Int): Int {
        var tgtPos = adjPosition
        for (key in mChildViewInfos.keys.sorted()) {
            val columnInfo = mChildViewInfos[key] ?: continue
            if (adjPosition < columnInfo[2] || adjPosition <= columnInfo[3]) break
            tgtPos -= mNumColumns
        }
        return tgtPos
    }

    override fun isEnabled(position: Int): Boolean {
        // Each header fills a full row, so it takes mNumColumns slots.
        val numHeadersAndPlaceholders: Int = getHeadersCount() * mNumColumns

        // Header
        if (position < numHeadersAndPlaceholders) {
            // Only column 0 holds the header itself; the other cells in its row are never enabled.
            val columnPosition: Int = position % mNumColumns
            return if (columnPosition == 0) {
                mHeaderViewInfos[position / mNumColumns].isSelectable
            } else {
                false
            }
        }

        // Adapter
        val adjPosition: Int = position - numHeadersAndPlaceholders
        var adapterCount = 0
        val adapter = mAdapter
        if (adapter != null) {
            // The adapter area holds the adapter's items plus one full row per child entry.
            adapterCount = adapter.count + (mChildViewInfos.size)* mNumColumns
            if (adjPosition < adapterCount) {
                return adapter.isEnabled(toAdapterPosition(adjPosition))
            }
        }

        // Footer (off-limits positions will throw an ArrayIndexOutOfBoundsException)
        val footerPosition = adjPosition - (if (adapterCount % mNumColumns != 0) (adapterCount / mNumColumns + 1) * mNumColumns else adapterCount)
        // Footers start at the next row boundary after the adapter area. Example: 3 columns, 7
        // items and 1 child give adapterCount 10, rounded up to 12, so adjPosition 12 is footer 0.
        if (position >= getCount()) {
            throw ArrayIndexOutOfBoundsException(position)
        }
        // A negative value means an empty cell padding the last adapter row.
        if (footerPosition < 0) return false
        return mFooterViewInfos[footerPosition / mNumColumns].isSelectable
    }

    /**
     * Example: 1 header, 1 footer, 1 child, 3 columns and 7 items give 3 + (2 + 1 + 1 + 1) * 3 =
     * 18.
     */
    override fun getCount(): Int {
        return if (mAdapter != null) {

            if (mAdapter.count % mNumColumns == 0) {
                getHeadersCount() * mNumColumns + mAdapter.count + getFootersCount() * mNumColumns + (getChildrenCount()) * mNumColumns
            } else {
                getHeadersCount() * mNumColumns + (mAdapter.count / mNumColumns + 1 + getFootersCount() + (getChildrenCount())) * mNumColumns
            }
        }
        else
        {
            (getHeadersCount() + getFootersCount() + getChildrenCount()) * mNumColumns
        }
    }

    override fun getItem(position: Int): Any? {
        val numHeadersAndPlaceholders: Int = getHeadersCount() * mNumColumns

        // Header
        if (position < numHeadersAndPlaceholders) {
            val columnPosition: Int = position % mNumColumns
            return if (columnPosition == 0) mHeaderViewInfos[position / mNumColumns].data else null
        }

        // Adapter
        val adjPosition: Int = position - numHeadersAndPlaceholders
        var adapterCount = 0
        val adapter: BaseAdapter? = mAdapter

        if (adapter != null) {
            adapterCount = adapter.count + (mChildViewInfos.size)* mNumColumns
            if (adjPosition < adapterCount) {
                return adapter.getItem(toAdapterPosition(adjPosition))
            }
        }

        // Footer (off-limits positions will throw an ArrayIndexOutOfBoundsException)
        val footerPosition = adjPosition - (if (adapterCount % mNumColumns != 0) (adapterCount / mNumColumns + 1) * mNumColumns else adapterCount)
        if (position >= getCount()) {
            throw ArrayIndexOutOfBoundsException(position)
        }

        val data = mFooterViewInfos[footerPosition / mNumColumns].data

        val columnPosition: Int = position % mNumColumns    // 현재 컬럼

        // Footer placeholder columns return a fresh object rather than null, unlike header
        // placeholders.
        return if (columnPosition == 0) data else Any()
    }

    /**
     * Returns -1 for headers, footers and placeholders; only the adapter-plus-child range asks the
     * wrapped adapter.
     */
    override fun getItemId(position: Int): Long {
        val numHeadersAndPlaceholders: Int = getHeadersCount() * mNumColumns
        if (mAdapter != null && position >= numHeadersAndPlaceholders) {
            val adjPosition: Int = position - numHeadersAndPlaceholders
            if (adjPosition < mAdapter.count + (mChildViewInfos.size)* mNumColumns) {
                return mAdapter.getItemId(toAdapterPosition(adjPosition))
            }
        }
        return -1L
    }

    override fun hasStableIds(): Boolean {
        val adapter: BaseAdapter? = mAdapter
        return adapter?.hasStableIds() ?: false
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        val numHeadersAndPlaceholders: Int = getHeadersCount() * mNumColumns

        // Header
        if (position < numHeadersAndPlaceholders) {
            val columnPosition: Int = position % mNumColumns


            val adapter = mHeaderViewInfos[position / mNumColumns].viewContainer

            val cell = mHeaderViewInfos[position / mNumColumns].view


            // The script cell is set up and attached only once its key is not yet positive. After
            // that it gets row data from the item manager's getItemInfo(0, 1) on each call,
            // including calls for placeholder columns of the same row.
            if(cell is ScriptCellView) {

                if(cell.viewKey <= 0) {
                    cell.setup()
                    cell.attach()
                }

                if(cell.viewKey > 0) {

                    var DataInfo:AxListItemInfo? = null

                    val form = mAdapter.getItemManager()
                    if (form != null) {
                        DataInfo = form?.getItemInfo(0, 1)
                     }

                    if (DataInfo != null) {
                        cell.callFunction("lc_setData", DataInfo?.m_sData)
                    }
                }

            }

            // Placeholders copy the header container's height so the row keeps one height across
            // all columns.
            return if (columnPosition == 0) adapter else {
                val dummyView = convertView ?: View(parent.context)
                dummyView.visibility = View.INVISIBLE


                dummyView.minimumHeight = adapter!!.height

                dummyView
            }
        }

        // Adapter
        val adjPosition: Int = position - numHeadersAndPlaceholders
        var adapterCount = 0
        val adapter: BaseAdapter? = mAdapter
        if (adapter != null) {
            adapterCount = adapter.count + (mChildViewInfos.size)* mNumColumns

            if (adjPosition < adapterCount) {
                // Adapter
                val sortedkeyset = mChildViewInfos.keys.toMutableList()
                // Children are checked in ascending key order, and the loop relies on their
                // position ranges rising in that same order.
                sortedkeyset.sort()

                // 대상 columnId 얻기
                var tgtPos:Int = adjPosition
                // If adjPosition falls inside a child's range, the child view is built from
                // tgtPos. Each child fully before adjPosition shifts the adapter index back one
                // row. Example: 3 columns and a child at 6..8; adjPosition 7 goes to
                // getChildView(7), and 10 goes to getView(7).
                for( i in 0 until sortedkeyset.size) {

                    val columnInfo = mChildViewInfos.get(sortedkeyset[i])
                    val startCol = columnInfo?.get(2)
                    val endCol   = columnInfo?.get(3)

                    if(adjPosition >=  startCol!!) {
                        if(adjPosition >=  startCol!! && adjPosition <= endCol!!) {
                            val mColumnId = columnInfo!!.get(0)
                            val columnName = columnInfo!!.get(1)

                            return mAdapter.getChildView(tgtPos, convertView, parent, mColumnId, columnName)
                        }
                        tgtPos -= mNumColumns    // column 수 만큼 변경
                    }
                    else break
                }

                return mAdapter.getView(tgtPos, convertView, parent)
            }
            else if (adapterCount % mNumColumns != 0 && adjPosition < (adapterCount / mNumColumns + 1) * mNumColumns) {

                // placeholder
                val dummyView = convertView ?: run {
                    // With no view to recycle, this borrows the adapter's view for the first item
                    // of the row and hides it. The return inside run leaves getView directly.
                    val view = adapter.getView(toAdapterPosition(adjPosition / mNumColumns * mNumColumns), convertView, parent)
                    view.visibility = View.INVISIBLE
                    return view
                }
                // This branch covers the empty cells after the last adapter item when the count is
                // not a multiple of the column count.
                dummyView.visibility = View.INVISIBLE
                return dummyView
            }
        }

        // Footer (off-limits positions will throw an ArrayIndexOutOfBoundsException)
        val footerPosition = adjPosition - (if (adapterCount % mNumColumns != 0) (adapterCount / mNumColumns + 1) * mNumColumns else adapterCount)
        if (position >= getCount()) {
            throw ArrayIndexOutOfBoundsException(position)
        }

        val adapter2 = mFooterViewInfos[footerPosition / mNumColumns].viewContainer
        val cell = mFooterViewInfos[footerPosition / mNumColumns].view


        // Footer script cells are set up and attached once, but unlike headers they get no data
        // here.
        if(cell is ScriptCellView) {

            if(cell.viewKey <= 0) {
                cell.setup()
                cell.attach()
            }
        }


        return if (position%mNumColumns == 0)

            adapter2

        else {
            // Placeholder cells copy the footer container's height, and a recycled view is reused
            // the same way.
            if (convertView == null) {
                val dummyView = View(parent.context)
                dummyView.visibility = View.INVISIBLE
                dummyView.minimumHeight = adapter2!!.height
                return dummyView
            } else {
                convertView.visibility = View.INVISIBLE
                convertView.minimumHeight = adapter2!!.height
                return convertView
            }
        }
    }

    /**
     * The value -2 is AdapterView's header-or-footer type, which the list does not recycle. Header
     * placeholders use the extra type index equal to the adapter's viewTypeCount.
     */
    override fun getItemViewType(position: Int): Int {
        val numHeadersAndPlaceholders: Int = getHeadersCount() * mNumColumns

        // Header placeholder
        if (position < numHeadersAndPlaceholders) {
            val columnPosition: Int = position % mNumColumns
            if (columnPosition != 0) {
                val adapter = mAdapter
                return adapter?.viewTypeCount ?: 1
            }
        }

        // Adapter
        val adjPosition: Int = position - numHeadersAndPlaceholders
        var adapterCount = 0
        val adapter: BaseAdapter? = mAdapter
        if (adapter != null && position >= numHeadersAndPlaceholders) {
            adapterCount = adapter.count + (mChildViewInfos.size)* mNumColumns
            if (adjPosition < adapterCount) {
                // Child rows count as header-or-footer types, so their views are not recycled as
                // adapter items.
                if (mChildViewInfos.values.any { adjPosition >= it[2] && adjPosition <= it[3] }) return -2
                return adapter.getItemViewType(toAdapterPosition(adjPosition))
            }
        }

        // Header or footer
        return -2
    }

    /**
     * The extra type is the placeholder type returned for header placeholder columns.
     */
    override fun getViewTypeCount(): Int {
        val adapter: BaseAdapter? = mAdapter
        return if (adapter != null) {
            adapter.viewTypeCount + 1
        } else 2
    }

    /**
     * Observers hear both this wrapper's own notifications, such as column or header changes, and
     * the wrapped adapter's changes.
     */
    override fun registerDataSetObserver(observer: DataSetObserver?) {
        mDataSetObservable.registerObserver(observer)
        val adapter: BaseAdapter? = mAdapter
        adapter?.registerDataSetObserver(observer)
    }

    override fun unregisterDataSetObserver(observer: DataSetObserver?) {
        mDataSetObservable.unregisterObserver(observer)
        val adapter: BaseAdapter? = mAdapter
        adapter?.unregisterDataSetObserver(observer)
    }

    override fun getWrappedAdapter(): ListAdapter {
        return mAdapter
    }

    /**
     * Looks only at the wrapped adapter, so a grid with only headers or footers still reports
     * empty.
     */
    override fun isEmpty(): Boolean {
        return mAdapter == null || mAdapter.isEmpty
    }

    /**
     * Rejects values below 1 because every position method divides and takes remainders by this
     * count. Observers are notified only when the value changes.
     */
    fun setNumColumns(numColumns: Int) {
        if (numColumns < 1) {
            throw IllegalArgumentException("Number of columns must be 1 or more")
        }
        if (mNumColumns != numColumns) {
            mNumColumns = numColumns
            notifyDataSetChanged()
        }
    }

    fun removeHeader(v: View): Boolean {
        for (i in mHeaderViewInfos.indices) {
            val info: HeaderFooterGridView.FixedViewInfo = mHeaderViewInfos[i]
            if (info.view == v) {
                mHeaderViewInfos.removeAt(i)
                // The child map is left out of this check, so the flag can now become true.
                mAreAllFixedViewsSelectable = (
                            areAllListInfosSelectable(mHeaderViewInfos)
                            && areAllListInfosSelectable(mFooterViewInfos)
                        )
                mDataSetObservable.notifyChanged()
                return true
            }
        }
        return false
    }

    /**
     * Removes only the first footer whose view matches, then notifies observers of this wrapper
     * but not the wrapped adapter.
     */
    fun removeFooter(v: View): Boolean {
        for (i in mFooterViewInfos.indices) {
            val info: HeaderFooterGridView.FixedViewInfo = mFooterViewInfos[i]
            if (info.view == v) {
                mFooterViewInfos.removeAt(i)
                mAreAllFixedViewsSelectable = (
                         areAllListInfosSelectable(mHeaderViewInfos)
                      && areAllListInfosSelectable(mFooterViewInfos)
                )
                mDataSetObservable.notifyChanged()
                return true
            }
        }
        return false
    }

    /**
     * Notifies only observers registered through this wrapper.
     */
    fun notifyDataSetChanged() {
        mDataSetObservable.notifyChanged()
    }


    /**
     * Item-level enabling is reported only if every fixed view is selectable and the adapter
     * reports all items enabled.
     */
    override fun areAllItemsEnabled(): Boolean {
        val adapter = mAdapter
        return adapter == null || mAreAllFixedViewsSelectable && adapter.areAllItemsEnabled()
    }

    /**
     * Returns null unless mIsFilterable is set, and then casts the wrapped adapter to Filterable.
     */
    override fun getFilter(): Filter? {
        return if (mIsFilterable) {
            (mAdapter as Filterable).filter
        } else null
    }

    /**
     * Hands cleanup to the wrapped adapter.
     */
    fun free() {
        mAdapter.free()
    }

}
