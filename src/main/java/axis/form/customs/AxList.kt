/*
 * A list form component that shows rows of cells in a HeaderFooterGridView, with optional header
 * and footer views and child views that expand under a clicked cell. The constructor first parses
 * the layout's m_data string into column count, cell names, spacing, colors and expanding mode,
 * and only then builds the item manager and the grid from those fields. Callers fill the
 * AxListItemMng through lu_setData and lu_setChildData, then call lu_update to bind or refresh the
 * adapter. Scroll and click activity is reported through sendEvent, and the cause can be read back
 * with lu_getchgType and the lu_getLastClicked getters.
 */
package axis.form.customs

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Message
import android.view.View
import android.widget.AbsListView
import axis.common.AxisColor
import axis.common.AxisLayout
import axis.common.AxisPush
import axis.common.fmProperties
import axis.custom.define.piAxisFormListener
import axis.form.customs.list.AxGridAdapter
import axis.form.customs.list.AxListItemMng
import axis.form.customs.list.HeaderFooterGridView
import axis.form.customs.list.HeaderFooterGridViewClickListener
import axis.form.define.AxisForm
import axis.form.util.ObjectUtils
import script.ScriptCellView
import java.lang.reflect.InvocationTargetException
import java.util.ArrayList

class AxList(
    val m_context: Context,
    foLayout: fmProperties.foLayoutProperties,
    val m_rect: Rect
) : AxisForm(m_context, foLayout, m_rect), piAxisFormListener, HeaderFooterGridViewClickListener {
    /**
     * Created in initialize and non-null after construction; getView, lu_collapseAll and the
     * header/footer helpers all act on this grid.
     */
    private var m_gridView: HeaderFooterGridView? = null
    private var m_vHeader: View? = null
    private var m_vFooter: View? = null
    /**
     * The first child seen by the first non-empty onScroll call; threshold tracking only runs
     * while the grid's first child is still this same view object.
     */
    private var m_vFirst: View? = null
    private var m_adapter: AxGridAdapter? = null
    private var m_dataMng: AxListItemMng? = null
    private var m_bFooterUse = false
    private var m_bHeaderUse = false
    private var m_strHeaderCell: String? = null
    private var m_strFooterCell: String? = null
    private var m_strOddCell: String? = null
    private var m_strEvenCell: String? = null
    private var m_strChildCell: String? = null
    /**
     * Parsed from "ColumnCount"; it sets the grid's numColumns and is the upper bound checked by
     * lu_getData, lu_setData and lu_setChildData.
     */
    private var m_nColCnt = 1
    private var m_nLineColor = 0
    private var m_nLineThick = 0
    private var m_nBgColor = 0
    /**
     * Value 1 makes onCellClick collapse every open child view before opening a new one, so at
     * most one child is expanded; any other value leaves earlier children open.
     */
    private var m_nExpandingType = 1

    private val CHANGE_TYPE_NONE = 0
    private val CHANGE_TYPE_SCROLL_TOP = 1
    private val CHANGE_TYPE_SCROLL_BOTTOM = 2
    private val CHANGE_TYPE_SCROLL_UP_TO_SPECIFIC_POS = 3
    private val CHANGE_TYPE_SCROLL_DOWN_TO_SPECIFIC_POS = 4

    /**
     * Records why the last event 103 was sent; callers read it through lu_getchgType after
     * receiving the event.
     */
    private var m_nChgType = CHANGE_TYPE_NONE
    /**
     * Threshold in pixels from lu_setSpecificScrollEvent; while it is 0 or negative, onScroll
     * skips the crossing check.
     */
    private var m_nSpecificScrollPos = 0
    private var m_nTotalItemAtScrollEnd = 0
    private var m_nVisibleItemAtScrollEnd = 0
    private var m_nFirstItemAtScrollEnd = 0
    /**
     * Last state passed to onScrollStateChanged; -1 until the first change arrives.
     */
    private var m_nScrollState = -1

    private val m_nLastGetViewPos = -1

    private var m_nLastClickRow = 0
    private var m_nLastClickCol = 0

    /**
     * Previous and current y of the tracked first child. Both start at 0.0, so the first
     * comparison treats 0 as the previous position.
     */
    private var m_dPreScrollY = 0.0
    private var m_dCurrScrollY = 0.0

    // Property Name
    private val PROP_NAME_COL_COUNT            = "ColumnCount"
    private val PROP_NAME_CELL_NAME_ODD        = "OddCell"
    private val PROP_NAME_CELL_NAME_EVEN       = "EvenCell"
    private val PROP_NAME_CELL_NAME_CHILD      = "ChildCell"
    private val PROP_NAME_CELL_NAME_HEADER     = "HeaderCell"
    private val PROP_NAME_CELL_NAME_FOOTER     = "FooterCell"
    private val PROP_NAME_LINE_COLOR           = "LineColor"
    private val PROP_NAME_LINE_THICK           = "LineThick"
    private val PROP_NAME_BACKGROUND_COLOR     = "BgColor"
    private val PROP_NAME_EXPANDING_TYPE       = "ExpandingType"


    /**
     * setProperties must run before initialize, because initialize reads m_nColCnt, the cell names
     * and the colors it fills in. During parsing, lu_setHeaderCell and lu_setFooterCell run while
     * m_gridView is still null. They only create the header or footer view, and initialize
     * attaches it later.
     */
    init {
        setProperties(foLayout)
        initialize()
    }

    private fun initialize() {
        println("DBG_AxListkt_OddCell : $m_strOddCell")
        m_dataMng = AxListItemMng(m_nColCnt, m_bHeaderUse, m_bFooterUse, m_strOddCell, m_strEvenCell, m_strChildCell)

        m_gridView = HeaderFooterGridView(m_context)
        // The width comes from the form rect, and the height wraps the content.
        val params = AbsListView.LayoutParams(m_rect.width(), AbsListView.LayoutParams.WRAP_CONTENT)

        m_gridView?.layoutParams = params
        m_gridView?.setBackgroundColor(AxisColor.getARGB(m_nBgColor))
        m_gridView?.numColumns = m_nColCnt
        // The line thickness is converted separately per axis, so the vertical and horizontal gaps
        // between cells can differ in pixels.
        m_gridView?.verticalSpacing = AxisLayout.sharedLayout().convertToHeight(m_nLineThick).toInt()
        m_gridView?.horizontalSpacing = AxisLayout.sharedLayout().convertToWidth(m_nLineThick).toInt()
        m_gridView?.setOnClickListener(this)
        m_gridView?.selector = ColorDrawable(0)
        m_gridView?.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScroll(
                view: AbsListView?,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {
                // An empty list keeps the last recorded counts, so onScrollStateChanged does not
                // report against a list with no items.
                if (totalItemCount == 0) {
                    return
                }

                val vFirst = m_gridView?.getChildAt(0)
                if (m_vFirst == null) {
                    m_vFirst = vFirst
                } else if (vFirst == m_vFirst && vFirst != null && m_nSpecificScrollPos > 0) {
                    m_dPreScrollY = m_dCurrScrollY
                    m_dCurrScrollY = vFirst.y.toDouble()
                    if (m_dPreScrollY > m_dCurrScrollY) {
                        if (-m_dCurrScrollY >= m_nSpecificScrollPos && -m_dPreScrollY < m_nSpecificScrollPos) {
                            m_nChgType = CHANGE_TYPE_SCROLL_UP_TO_SPECIFIC_POS
                            sendEvent(103)
                        }
                    } else if (m_dPreScrollY < m_dCurrScrollY) {
                        if (-m_dCurrScrollY <= m_nSpecificScrollPos && -m_dPreScrollY > m_nSpecificScrollPos) {
                            m_nChgType = CHANGE_TYPE_SCROLL_DOWN_TO_SPECIFIC_POS
                            sendEvent(103)
                        }
                    }
                }
                // These counts are saved on every call so that onScrollStateChanged can judge the
                // end position once scrolling stops.
                m_nFirstItemAtScrollEnd = firstVisibleItem
                m_nVisibleItemAtScrollEnd = visibleItemCount
                m_nTotalItemAtScrollEnd = totalItemCount
            }

            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
                m_nScrollState = scrollState
                if (m_nTotalItemAtScrollEnd == 0) {
                    return
                }
                // Only the idle state is checked, so an edge is reported once after the scroll
                // settles. The top test comes first, so a list that fits on screen reports TOP.
                // Example for the bottom test: first 10 + visible 5 == total 15.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (m_nFirstItemAtScrollEnd == 0) {
                        m_nChgType = CHANGE_TYPE_SCROLL_TOP
                        sendEvent(103)
                    } else if (
                        m_nFirstItemAtScrollEnd +
                        m_nVisibleItemAtScrollEnd ==
                        m_nTotalItemAtScrollEnd) {
                        m_nChgType = CHANGE_TYPE_SCROLL_BOTTOM
                        sendEvent(103)
                    }
                }
            }
        })
        makeHeaderView()
        makeFooterView()
    }

    /**
     * Keeps the footer in step with m_bFooterUse. The view is created lazily and added only when
     * the grid has no footer yet. When the footer is off, it is removed and the reference is
     * cleared only if the removal succeeded.
     */
    private fun makeFooterView() {
        if (m_bFooterUse) {
            if (m_vFooter == null) {
                m_vFooter = createCustomCell(m_context, m_strFooterCell!!, 1, this) as View?
            }
            if (m_vFooter != null && m_gridView != null) {
                if (m_gridView!!.footerViewCount == 0) {
                    m_gridView!!.addFooterView(m_vFooter!!)
                }
            }
        } else {
            if (m_vFooter != null && m_gridView != null) {
                if (m_gridView!!.removeFooterView(m_vFooter!!)) {
                    m_vFooter = null
                }
            }
        }
    }

    /**
     * Mirrors makeFooterView, except that disabling does not clear m_vHeader. Turning the header
     * back on reuses the same view and adds it again.
     */
    private fun makeHeaderView() {
        if (m_bHeaderUse) {
            if (m_vHeader == null) {
              m_vHeader = createCustomCell(m_context, m_strHeaderCell!!, 1, this) as View?
            }
            if (m_vHeader != null && m_gridView != null) {
                if (m_gridView!!.headerViewCount == 0) {
                    m_gridView!!.addHeaderView(m_vHeader!!)
                }
            }
        } else {
            if (m_vHeader != null && m_gridView != null) {
                m_gridView!!.removeHeaderView(m_vHeader!!)
            }
        }
    }

    /**
     * Parses entries like "ColumnCount=2:OddCell=AxCellA", split on ':' and then '='. Keys match
     * by prefix, and only the text between the first and second '=' is used as the value. A bad
     * number throws and is caught outside the loop, so all later entries are skipped.
     */
    private fun setProperties(prop: fmProperties.foLayoutProperties) {
        if (ObjectUtils.isStringExist(prop.m_data)) {
            try {
                val item = prop.m_data.split(":").toTypedArray()
                var i = 0
                while (i < item.size) {
                    val options = item[i].split("=").toTypedArray()
                    if (options.size > 1) {
                        when {
                            options[0].startsWith(PROP_NAME_COL_COUNT)          -> m_nColCnt = Integer.parseInt(options[1])
                            options[0].startsWith(PROP_NAME_CELL_NAME_ODD)      -> m_strOddCell = options[1].trim()
                            options[0].startsWith(PROP_NAME_CELL_NAME_EVEN)     -> m_strEvenCell = options[1].trim()
                            options[0].startsWith(PROP_NAME_CELL_NAME_CHILD)    -> m_strChildCell = options[1].trim()
                            options[0].startsWith(PROP_NAME_CELL_NAME_HEADER)   -> lu_setHeaderCell(options[1].trim())
                            options[0].startsWith(PROP_NAME_CELL_NAME_FOOTER)   -> lu_setFooterCell(options[1].trim())
                            options[0].startsWith(PROP_NAME_LINE_COLOR)         -> m_nLineColor = Integer.parseInt(options[1])
                            options[0].startsWith(PROP_NAME_LINE_THICK)         -> m_nLineThick = Integer.parseInt(options[1])
                            options[0].startsWith(PROP_NAME_BACKGROUND_COLOR)   -> m_nBgColor = Integer.parseInt(options[1])
                            options[0].startsWith(PROP_NAME_EXPANDING_TYPE)     -> m_nExpandingType = Integer.parseInt(options[1])
                        }
                    }
                    i++
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun reload() {
        TODO("Not yet implemented")
    }

    override fun getRowCount(): Int {
        TODO("Not yet implemented")
    }

    override fun getColCount(): Int {
        TODO("Not yet implemented")
    }

    override fun setEnable(enable: Boolean) {
        TODO("Not yet implemented")
    }

    override fun isEnable(): Boolean {
        TODO("Not yet implemented")
    }

    override fun isVisible(): Boolean {
        TODO("Not yet implemented")
    }

    override fun setVisible(visible: Boolean) {
        TODO("Not yet implemented")
    }

    override fun setRect(rect: Rect?) {
        TODO("Not yet implemented")
    }

    override fun getRect(flag: Boolean): Rect {
        TODO("Not yet implemented")
    }

    override fun setLayout(rect: Rect?, flag: Boolean) {
        TODO("Not yet implemented")
    }

    /**
     * Non-null once the constructor has run, because initialize always creates the grid.
     */
    override fun getView(): View {
        return m_gridView!!
    }

    override fun setDomino() {
        TODO("Not yet implemented")
    }

    override fun remove(pos: Int) {
        TODO("Not yet implemented")
    }

    override fun clear() {
        TODO("Not yet implemented")
    }

    override fun setFocus() {
        TODO("Not yet implemented")
    }

    /**
     * Releases the grid's resources through its own free; the data manager and adapter references
     * are left as they are.
     */
    override fun free() {
        if (m_gridView != null) {
            m_gridView!!.free()
        }
    }

    override fun getGridHeaderLength(): Int {
        TODO("Not yet implemented")
    }

    override fun getGridHeader(): String {
        TODO("Not yet implemented")
    }

    override fun setGridHeader(data: String?) {
        TODO("Not yet implemented")
    }

    override fun getData(): String {
        TODO("Not yet implemented")
    }

    override fun setData(data: String?, flag: Boolean) {
        TODO("Not yet implemented")
    }

    override fun getItemData(nRow: Int, nCol: Int): String {
        TODO("Not yet implemented")
    }

    override fun setItemData(data: String?, nRow: Int, nCol: Int, flag: Boolean) {
        TODO("Not yet implemented")
    }

    override fun getValidRowCount(): Int {
        TODO("Not yet implemented")
    }

    override fun setData(data: ByteArray?, len: Int, offset: Int) {
        TODO("Not yet implemented")
    }

    override fun setAllData(data: String?) {
        TODO("Not yet implemented")
    }

    override fun insert(pos: Int, data: String?) {
        TODO("Not yet implemented")
    }

    override fun pushData(data: String?) {
        TODO("Not yet implemented")
    }

    override fun pushItemData(data: String?, nRow: Int, nCol: Int) {
        TODO("Not yet implemented")
    }

    override fun pushObject(src_id: String?, obj: ArrayList<AxisPush>?, push: AxisPush?) {
        TODO("Not yet implemented")
    }

    override fun getTextColor(): Long {
        TODO("Not yet implemented")
    }

    override fun setTextColor(TextColor: Long) {
        TODO("Not yet implemented")
    }

    override fun getBackColor(): Long {
        TODO("Not yet implemented")
    }

    override fun setBackColor(backColor: Long) {
        TODO("Not yet implemented")
    }

    override fun refresh() {
        TODO("Not yet implemented")
    }

    /**
     * Returns "" for a column beyond m_nColCnt and null when the manager has no item at that
     * position, so callers can tell the two apart. nCol equal to m_nColCnt is accepted.
     */
    fun lu_getData(nRow: Int, nCol: Int): String? {
        if (nCol > m_nColCnt) {
            return ""
        }
        if (m_dataMng != null) {
            val info = m_dataMng!!.getItemInfo(nRow, nCol)
            if (info != null) {
                return info.m_sData
            }
        }
        return null
    }

    /**
     * Writes are ignored for columns beyond m_nColCnt. Nothing is shown until lu_update runs.
     */
    fun lu_setData(nRow: Int, nCol: Int, sData: String) {
        if (nCol > m_nColCnt) {
            return
        }
        if (m_dataMng != null) {
            m_dataMng!!.insertData(nRow, nCol, sData)
        }
    }

    fun lu_setChildData(nRow: Int, nCol: Int, sData: String) {
        if (nCol > m_nColCnt) {
            return
        }
        if (m_dataMng != null) {
            m_dataMng!!.insertChildData(nRow, nCol, sData)
        }
    }

    /**
     * The first call creates the adapter over m_dataMng and attaches it to the grid. Later calls
     * only notify it, so new data from lu_setData appears without rebinding.
     */
    fun lu_update() {
        if (m_adapter == null) {
            m_adapter = AxGridAdapter(m_context, this, m_dataMng!!)
            m_gridView?.lu_setAdapter(m_adapter!!)
        } else {
            m_adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Dropping the adapter makes the next lu_update build and attach a fresh one; the data in
     * m_dataMng is kept.
     */
    fun lu_clearList() {
        if (m_adapter != null) {
            m_adapter!!.clear()
            m_adapter = null
        }
    }

    fun lu_clearAllData() {
        m_dataMng!!.clear()
    }

    /**
     * The header's data is stored as row 0, column 1 in the item manager.
     */
    fun lu_setHeaderData(sData: String) {
        lu_setData(0, 1, sData)
    }

    /**
     * A null or whitespace-only name turns the header off. The flag is pushed to the item manager
     * when it exists, and the grid is then updated through makeHeaderView.
     */
    fun lu_setHeaderCell(sHeaderCell: String?) {
        m_strHeaderCell = sHeaderCell
        m_bHeaderUse = m_strHeaderCell != null && m_strHeaderCell!!.trim().length != 0
        println("DBG_AxListkt_HeaderCell : $m_strHeaderCell")
        println("DBG_AxListkt_HeaderUse : $m_bHeaderUse")
        if (m_dataMng != null) {
            m_dataMng!!.setHeaderUse(m_bHeaderUse)
        }
        makeHeaderView()
    }

    /**
     * Same rules as lu_setHeaderCell, applied to the footer.
     */
    fun lu_setFooterCell(sFooterCell: String?) {
        m_strFooterCell = sFooterCell
        m_bFooterUse = m_strFooterCell != null && m_strFooterCell!!.trim().length != 0
        if (m_dataMng != null) {
            m_dataMng!!.setFooterUse(m_bFooterUse)
        }
        makeFooterView()
    }

    override fun onRecv(procid: Int, obj: Message?) {}
    override fun timeout(timerid: Int) {}

    /**
     * Wraps the code in a pooled Message and hands it with this form to OnObjectEvent. Scroll
     * changes use code 103 and cell clicks use 101.
     */
    fun sendEvent(nEvent: Int) {
        val msg = Message.obtain()
        msg.what = nEvent
        OnObjectEvent(msg, this)
    }

    /**
     * A second click on a cell whose child is already open collapses it and sends no event.
     * Otherwise the click position is recorded and a child view is added, if a child cell name is
     * set, before event 101 is sent.
     */
    override fun onCellClick(nRow: Int, nCol: Int) {
        if (m_gridView != null && m_gridView!!.hasChild(nRow, nCol)) {
            m_gridView?.removeChildView(nRow, nCol)
        } else {
            if (m_nExpandingType == 1) {
                m_gridView?.removeAllChildView()
            }
            m_nLastClickRow = nRow
            m_nLastClickCol = nCol

            if (m_strChildCell != null && m_strChildCell!!.trim().length > 0) {
                m_gridView?.addChildView(nRow, nCol)
            }

            sendEvent(101)
        }
    }

    fun lu_getLastClickedRow(): Int {
        return m_nLastClickRow
    }

    fun lu_getLastClickedCol(): Int {
        return m_nLastClickCol
    }

    fun lu_getchgType(): Int {
        return m_nChgType
    }

    /**
     * pos is in layout units and is stored as pixel height, in the same units as the child y
     * compared in onScroll.
     */
    fun lu_setSpecificScrollEvent(pos: Int) {
        m_nSpecificScrollPos = AxisLayout.sharedLayout().convertToHeight(pos).toInt()
    }

    fun lu_collapseAll() {
        m_gridView!!.removeAllChildView()
    }


    companion object {
        /**
         * Returns null for a blank name. Names starting with "Ax" are built by reflection from the
         * listCell package through a constructor taking only a Context. Any reflection failure is
         * printed and also yields null. Every other name becomes a ScriptCellView bound to
         * axisForm and the given index.
         */
        fun createCustomCell(context: Context, cellName: String, index: Int, axisForm: AxisForm): Any? {
            if (cellName.trim().isEmpty()) {
                return null
            }

            val section = cellName.substring(0, 2)
            if (section == "Ax") {
                try {
                    val customCellClass = Class.forName("axis.form.customs.listCell.$cellName")
                    val customCellConstructor = customCellClass.getConstructor(Context::class.java)
                    return customCellConstructor.newInstance(context)
                } catch (e: ClassNotFoundException) {
                    e.printStackTrace()
                } catch (e: NoSuchMethodException) {
                    e.printStackTrace()
                } catch (e: InstantiationException) {
                    e.printStackTrace()
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                } catch (e: InvocationTargetException) {
                    e.printStackTrace()
                }
            } else {
                return ScriptCellView(
                    context,
                    axisForm,
                    Rect(0, 0, -1, -2),
                    cellName,
                    index
                )
            }
            return null
        }
    }
}
