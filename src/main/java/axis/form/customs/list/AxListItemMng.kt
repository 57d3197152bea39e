/*
 * Stores cell texts in a map of rows to maps of columns, so rows may be sparse and negative row
 * keys can hold child data beside the real rows. insertData creates a row on first use and
 * overwrites a repeated cell; clear empties every row, child data included.
 */
package axis.form.customs.list

/**
 * The data of an AxList by 1-based row and column. The header's data is row 0, column 1; a cell's child data is
 * kept at the negative of its row, which is the row a child entry of HeaderFooterGridView names.
 */
class AxListItemMng(
    @JvmField var m_nColCnt: Int,
    @JvmField var m_bHeaderUse: Boolean,
    @JvmField var m_bFooterUse: Boolean,
    @JvmField var m_strOddCell: String?,
    @JvmField var m_strEvenCell: String?,
    @JvmField var m_strChildCell: String?
) {
    /**
     * Row gaps still count toward rows: with keys -2, 1 and 3, rows is 3 and the negative key is
     * ignored; with only child keys, or none, it is 0.
     */
    private val items = HashMap<Int, HashMap<Int, AxListItemInfo>>()

    /** The number of data rows: the highest row that holds data. */
    val rows: Int
        get() = items.keys.maxOrNull()?.coerceAtLeast(0) ?: 0

    /**
     * Null when the row or column was never inserted. The position form below turns position 5
     * with 3 columns into row 2, column 3, and gives an empty item for a gap.
     */
    fun getItemInfo(row: Int, col: Int): AxListItemInfo? = items[row]?.get(col)

    /** The cell at an adapter position: rows * columns positions, row by row. */
    fun getItemInfo(position: Int): AxListItemInfo =
        getItemInfo(position / m_nColCnt + 1, position % m_nColCnt + 1) ?: AxListItemInfo()

    fun insertData(row: Int, col: Int, data: String) {
        items.getOrPut(row) { HashMap() }[col] = AxListItemInfo(data)
    }

    fun insertChildData(row: Int, col: Int, data: String) = insertData(-row, col, data)

    fun clear() = items.clear()

    fun setHeaderUse(use: Boolean) {
        m_bHeaderUse = use
    }

    fun setFooterUse(use: Boolean) {
        m_bFooterUse = use
    }
}
