/*
 * Replaces the width the grid offers its cell with an exact spec of the grid's measured width
 * minus its left and right padding, so the child spans the whole row; the height spec passes
 * through unchanged.
 */
package axis.form.customs.list

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout

/** Holds a header, footer or child view in the first column of a grid row and measures it to the grid's full width. */
class FullWidthFixedViewLayout(context: Context, private val parentGrid: ViewGroup) : FrameLayout(context) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = parentGrid.measuredWidth - parentGrid.paddingLeft - parentGrid.paddingRight
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec)
    }
}
