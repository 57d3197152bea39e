/*
 * Abstract FrameLayout that each native cell subclasses, supplying setData to show the cell text
 * it receives.
 */
package axis.form.customs.list

import android.content.Context
import android.widget.FrameLayout

/** Base of the native list cells (axis.form.customs.listCell.Ax*), which show a cell's data. */
abstract class AxListCell(context: Context) : FrameLayout(context) {
    abstract fun setData(data: String)
}
