/*
 * Supplies a grid-style list with cell views drawn from three fixed pools (odd-row cells, even-row
 * cells and child rows) rather than from the recycled convertView. The first request for a type
 * measures one freshly created cell against the parent's width, then creates enough more to cover
 * the parent's height plus spare rows; createNewView appends each new view to its pool as a side
 * effect. After that, position modulo pool size picks the view, and getView or getChildView pushes
 * the item's data into it, either directly or through the script function lc_setData. clear()
 * destroys script cells through free(), empties the pools and lets the next request rebuild them.
 */
package axis.form.customs.list

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import axis.form.customs.AxList
import axis.form.define.AxisForm
import script.ScriptCellView

class AxGridAdapter(context: Context, axisForm: AxisForm, itemMng: AxListItemMng) : BaseAdapter() {
    /**
     * Once getViewOf has built this pool, it holds m_nColCnt times a whole number of rows, so
     * position % size keeps each pooled view in the same column.
     */
    private val m_arrOddCell = ArrayList<View>()
    private val m_arrEvenCell = ArrayList<View>()
    /**
     * Built as one FullWidthFixedViewLayout followed by m_nColCnt - 1 invisible placeholder views,
     * repeated row by row.
     */
    private val m_arrChild = ArrayList<View>()
    /**
     * Set by getView to the last position it served.
     */
    private var m_nLastGetViewPos: Int = -1
    private var m_context: Context = context
    private var m_axisForm: AxisForm = axisForm
    private var m_itemMng: AxListItemMng = itemMng

    /**
     * setup runs before attach; callers invoke this only when getViewKey() <= 0, so a cell that
     * already has a positive key is not set up again.
     */
    private fun createAndAttach(cell: ScriptCellView) {
        cell.setup()
        cell.attach()
    }

    // On first use, fills the pool with enough cells to cover the visible area; afterwards cells are reused by position.
    private fun getViewOf(type: VIEW_TYPE, group: ViewGroup, position: Int): View? {
        var v: View? = null

        when (type) {
            VIEW_TYPE.ODD_CELL -> {
                if (m_arrOddCell.size == 0) {
                    // createNewView has already appended firstView to m_arrOddCell, so the loop
                    // below only creates the remaining cnt views.
                    val firstView = createNewView(type, group, position)
                    val height = group.height

                    // The script cell is set up before measuring so that it has content to
                    // measure.
                    if (firstView is ScriptCellView) {
                        if (firstView.getViewKey() <= 0) {
                            this.createAndAttach(firstView)
                        }
                    }

                    // Exact parent width with unspecified height, so measuredHeight is the cell's
                    // natural height at full width.
                    firstView?.measure(
                        View.MeasureSpec.makeMeasureSpec(
                            group.width,
                            View.MeasureSpec.EXACTLY
                        ),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    )

                    val measuredHeight = firstView!!.measuredHeight
                    firstView.minimumHeight = measuredHeight

                    // Example: parent height 1000 and measured height 120 give ceil(8.33) = 9;
                    // with m_nColCnt 2, cnt = 2 * 12 - 1 = 23, so the pool holds 24 views, or 12
                    // rows.
                    val addedCnt: Int = Math.ceil(height / measuredHeight.toDouble()).toInt()
                    val cnt = m_itemMng.m_nColCnt * (addedCnt + 3) - 1

                    var i = 0
                    while (i < cnt) {
                        val view = createNewView(type, group, position)
                        if (view is ScriptCellView) {
                            if (view.getViewKey() <= 0) {
                                this.createAndAttach(view)
                            }
                        }
                        view?.minimumHeight = measuredHeight
                        ++i
                    }
                }
                // A view repeats every pool-size positions; the pool spans three rows more than
                // fit on screen.
                v = m_arrOddCell[position % m_arrOddCell.size]
            }

            VIEW_TYPE.EVEN_CELL -> {
                if (m_arrEvenCell.size == 0) {
                    val firstView = createNewView(type, group, position)
                    val height = group.height

                    if (firstView is ScriptCellView) {
                        if (firstView.getViewKey() <= 0) {
                            this.createAndAttach(firstView)
                        }
                    }

                    firstView?.measure(
                        View.MeasureSpec.makeMeasureSpec(
                            group.width,
                            View.MeasureSpec.EXACTLY
                        ),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    )

                    val measuredHeight = firstView!!.measuredHeight
                    firstView.minimumHeight = measuredHeight

                    val addedCnt: Int = Math.ceil(height / measuredHeight.toDouble()).toInt()
                    // The even pool gets four spare rows instead of three: with the numbers above,
                    // cnt = 2 * 13 - 1 = 25, for a pool of 26.
                    val cnt = m_itemMng.m_nColCnt * (addedCnt + 4) - 1

                    var i = 0
                    while (i < cnt) {
                        val view = createNewView(type, group, position)

                        if (view is ScriptCellView) {
                            if (view.getViewKey() <= 0) {
                                this.createAndAttach(view)
                            }
                        }

                        view?.minimumHeight = measuredHeight
                        ++i
                    }
                }
                // The absolute grid position is used as the index, not the count of even rows.
                v = m_arrEvenCell[position % m_arrEvenCell.size]
            }

            VIEW_TYPE.CHILD_CELL -> {
                if (m_arrChild.size == 0) {
                    // The position is rounded down to its row's first column, so createNewView
                    // takes the branch that builds a FullWidthFixedViewLayout.
                    val layout = createNewView(type, group, position - position % m_itemMng.m_nColCnt) as FullWidthFixedViewLayout
                    val content = layout.getChildAt(0) as View
                    val height = group.height

                    if (content is ScriptCellView) {
                        if (content.getViewKey() <= 0) {
                            this.createAndAttach(content)
                        }
                    }

                    content?.measure(
                        View.MeasureSpec.makeMeasureSpec(
                            group.width,
                            View.MeasureSpec.EXACTLY
                        ),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    )

                    val measuredHeight = content.measuredHeight
                    content.minimumHeight = measuredHeight

                    val addedCnt: Int = Math.ceil((height / measuredHeight).toDouble()).toInt()
                    val cnt = m_itemMng.m_nColCnt * (addedCnt + 3) - 1

                    var i = 0
                    while (i < cnt) {
                        // The offset i + 1 continues from the row start, so every m_nColCnt-th
                        // call lands on a first-column position and builds a layout, while the
                        // rest build placeholders. With m_nColCnt 3, pool indices 0, 3, 6 and so
                        // on hold layouts.
                        val tmpLayout = createNewView(type, group, position - position % m_itemMng.m_nColCnt + i + 1)
                        
                        if (tmpLayout is FullWidthFixedViewLayout) {
                            val cell = tmpLayout.getChildAt(0)

                            if (cell is ScriptCellView) {
                                if (cell.getViewKey() <= 0) {
                                    this.createAndAttach(cell)
                                }
                            }
                        }
                        // Placeholders get the same minimum height, so every slot in a child row
                        // matches.
                        tmpLayout?.minimumHeight = measuredHeight
                        ++i
                    }
                }
                // Layouts sit at multiples of m_nColCnt and the pool size is such a multiple, so a
                // first-column position always maps to a layout and any other column maps to a
                // placeholder.
                v = m_arrChild[position % m_arrChild.size]
            }
        }
        return v
    }

    fun clear() {
        m_itemMng?.clear()
        // free() must run before the pools are emptied, because it walks them to find the cells to
        // destroy.
        free()
        m_arrOddCell.clear()
        m_arrEvenCell.clear()
        m_arrChild.clear()
        // The next getView finds empty pools and rebuilds them with the current parent size.
        notifyDataSetChanged()
    }

    /**
     * Every view created here is appended to the matching pool, and getViewOf relies on that; a
     * call from elsewhere also grows the pool.
     */
    fun createNewView(viewType: VIEW_TYPE, parent: ViewGroup, position: Int): View? {
        var v: View? = null

        when (viewType) {
            VIEW_TYPE.ODD_CELL -> {
                v = AxList.createCustomCell(
                    m_context,
                    m_itemMng?.m_strOddCell!!,
                    2,
                    m_axisForm!!
                ) as View
                m_arrOddCell.add(v)
            }

            VIEW_TYPE.EVEN_CELL -> {
                v = AxList.createCustomCell(
                    m_context,
                    m_itemMng?.m_strEvenCell!!,
                    2,
                    m_axisForm!!
                ) as View
                m_arrEvenCell.add(v)
            }

            VIEW_TYPE.CHILD_CELL -> {
                // Only the first column of a row gets a content layout.
                if (position % m_itemMng.m_nColCnt == 0) {
                    val content = AxList.createCustomCell(
                            m_context,
                            m_itemMng?.m_strChildCell!!,
                            1,
                            m_axisForm!!
                    ) as View
                    val layout = FullWidthFixedViewLayout(m_context!!, parent)
                    layout.addView(content)
                    layout.tag = VIEW_TYPE.CHILD_CELL
                    m_arrChild.add(layout)
                    v = layout
                }
                else {
                    // placeholder for the remaining columns of a child row
                    v = View(parent.context)
                    v.setVisibility(View.INVISIBLE)
                    m_arrChild.add(v)
                }
            }
        }
        return v
    }

    /**
     * Destroys the script cells but leaves them in the pools; clear() empties the pools
     * afterwards. Child placeholders hold no cell and are skipped.
     */
    fun free() {
        for (v in m_arrOddCell) {
            if (v is ScriptCellView) {
                v.destroy()
            }
        }

        for (v in m_arrEvenCell) {
            if (v is ScriptCellView) {
                v.destroy()
            }
        }

        for (v in m_arrChild) {
            if (v is FullWidthFixedViewLayout) {
                val innerView = v.getChildAt(0)

                if (innerView is ScriptCellView) {
                    innerView.destroy()
                }
            }
        }
    }

    fun getChildView(position: Int, convertView: View?, parent: ViewGroup, nRow: Int, nCol: Int): View {
        // convertView is not used; the column of position decides whether a layout or a
        // placeholder comes back.
        val v: View = getViewOf(VIEW_TYPE.CHILD_CELL, parent, position)!!

        if (v is FullWidthFixedViewLayout) {
            val layout: FullWidthFixedViewLayout = v

            // Data comes from nRow and nCol rather than from position.
            if (layout.getChildAt(0) is AxListCell) {
                (layout.getChildAt(0) as AxListCell).setData(
                        "Child of : " + m_itemMng?.getItemInfo(nRow, nCol)!!.m_sData
                )
            }
            else {
                val instance = layout.getChildAt(0)

                if (instance is ScriptCellView) {
                    // The result of getView() is discarded; the call is made before the setup
                    // check.
                    instance.getView()

                    if (instance.getViewKey() <= 0) {
                        this.createAndAttach(instance)
                    }

                    instance.callFunction("lc_setData", m_itemMng?.getItemInfo(nRow, nCol)!!.m_sData)
                }
            }
        }
        // A placeholder is returned unchanged.
        return v
    }

    override fun getCount(): Int {
        // Each row occupies m_nColCnt positions, so the count is rows times columns.
        return m_itemMng.rows * m_itemMng.m_nColCnt
    }

    /**
     * Item and id are both the position itself.
     */
    override fun getItem(position: Int): Any {
        return position
    }

    fun getItemManager(): AxListItemMng? {
        return m_itemMng
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }


    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Example: with m_nColCnt 3, position 4 gives curRow 2, which is even and uses EVEN_CELL;
        // with m_bHeaderUse the parity test sees 3 and uses ODD_CELL.
        val curRow = 1 + (position / m_itemMng.m_nColCnt).toInt()
        val v = getViewOf(
                if ((if (m_itemMng.m_bHeaderUse) (curRow + 1) else curRow) % 2 == 0)
                    VIEW_TYPE.EVEN_CELL else VIEW_TYPE.ODD_CELL,
                parent,
                position
        )!!
        // The item is looked up by flat position here, whereas getChildView uses row and column.
        val info = m_itemMng.getItemInfo(position)

        if (v is AxListCell) {
            v.setData(info.m_sData)
        }
        else if (v is ScriptCellView) {
            v.callFunction("lc_setData", info.m_sData)
        }
        m_nLastGetViewPos = position
        return v
    }

    /**
     * Chooses which pool getViewOf and createNewView work on.
     */
    enum class VIEW_TYPE {
        ODD_CELL,
        EVEN_CELL,
        CHILD_CELL
    }
}
