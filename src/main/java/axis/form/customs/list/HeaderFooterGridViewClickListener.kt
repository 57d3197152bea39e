/*
 * HeaderFooterGridView calls onCellClick only for clicks that cellAt maps to a data cell.
 */
package axis.form.customs.list

/** Receives a click on a data cell of a [HeaderFooterGridView] as its 1-based row and column. */
interface HeaderFooterGridViewClickListener {
    fun onCellClick(nRow: Int, nCol: Int)
}
