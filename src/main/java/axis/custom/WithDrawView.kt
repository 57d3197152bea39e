/*
 * Shows a tab-separated notice as a vertical stack of labels inside a scroll view, which replaces
 * the contents of the BOX0 box's parent. The constructor registers this object as the form
 * listener and builds the scroll view. onRecv fills the view when a setNoticeText event arrives.
 * For each label, getObjectRect resizes it to its line count and pushes it down by the growth
 * collected so far in m_nModifyYpos.
 */
package axis.custom

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ScrollView
import axis.common.AxisEvents
import axis.common.AxisLayout
import axis.custom.define.AxisFormInterface
import axis.custom.define.piAxisFormListener
import axis.form.customs.AxRichEdit
import axis.form.objects.axBox

class WithDrawView(context: Context, pInterface: AxisFormInterface) : piAxisFormListener {
    private val m_pContext = context
    private val m_pFormInterface = pInterface
    private lateinit var m_vgRoot: ViewGroup
    /**
     * Running total, in layout units, of how much taller the placed objects became than their form
     * rects; each later object is shifted down by this amount.
     */
    private var m_nModifyYpos = 0
    private val BOX_NAME = "BOX0"
    private val BOX_SPACE_NAME = "bxSpace"
    private val LABEL_NOTICE_NAME = "ctNotice"
    private val LABEL_DEFAULT_LINE_HEIGHT = 30
    private val m_scrollView: ScrollView
    private val m_fLayout: FrameLayout

    init {
        pInterface.m_Listener = this
        pInterface.setListener("FMEVENT_LISTENER")
        pInterface.setListener("STREAM_LISTENER")
        pInterface.setListener("RUNMETHOD_LISTENER")
        m_scrollView = ScrollView(m_pContext)
        m_fLayout = FrameLayout(m_pContext)
        // initialize runs last because it needs m_scrollView and m_fLayout to exist already.
        initialize()
    }

    private fun initialize() {
        val pParent = m_pFormInterface.m_FormInterface.getObject(BOX_NAME) as axBox
        val rt = pParent.getRect(false)
        val fLp = FrameLayout.LayoutParams(rt.width(), rt.height())
        m_scrollView.setLayoutParams(fLp)
        m_scrollView.setBackgroundColor(Color.TRANSPARENT)
        m_scrollView.isVerticalFadingEdgeEnabled = false
        m_scrollView.isVerticalScrollBarEnabled = false
        val view: View = pParent.getView()
        // The notice area goes into BOX0's parent, not into BOX0 itself; the scroll view is sized
        // to BOX0's rect so it fills the same space.
        m_vgRoot = view.getParent() as ViewGroup
        m_fLayout.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        m_fLayout.setBackgroundColor(Color.TRANSPARENT)
        // The frame wraps its content height, so the scroll view can scroll once the stacked
        // labels are taller than BOX0.
        m_scrollView.addView(m_fLayout)
    }

    override fun onRecv(msgType: Int, msg: Message?) {
        // Only message type 4 is handled; m_obj[0] names the block and m_obj[1] holds the notice
        // text.
        if (msgType == 4) {
            val it = msg?.obj as AxisEvents.evArgs
            val notice = it.m_obj[1] as String
            // notice lines are tab-separated
            val noticeLines = if (notice.isNotBlank()) notice.split("\t").toTypedArray() else arrayOf<String>()
            val strBlock = it.m_obj[0]
            when (strBlock) {
                "setNoticeText" -> {
                    // Clearing the root also removes BOX0's own view, so the scroll view becomes
                    // the only child.
                    m_vgRoot.removeAllViews()
                    m_vgRoot.addView(m_scrollView)
                    m_fLayout.removeAllViews()
                    // Labels are looked up by a 1-based name, ctNotice1 for the first line; if no
                    // label matches a line, that line is skipped and its height is not counted.
                    for (idx in 1..noticeLines.size) {
                        val ctNotice = m_pFormInterface.m_FormInterface.getObject("$LABEL_NOTICE_NAME$idx") as AxRichEdit?
                        if (ctNotice != null) {
                            if (noticeLines.size >= idx) {
                                val rt = ctNotice.getRect(false)
                                // m_nModifyYpos is read before getObjectRect adds this label's
                                // growth, so each label moves only by the growth of the labels
                                // above it.
                                ctNotice.setRect(getObjectRect(rt, m_nModifyYpos, noticeLines[idx - 1]))
                                // A blank line still takes one line of height but keeps the
                                // label's existing text.
                                if (noticeLines[idx - 1].trim().isNotBlank()) {
                                    ctNotice.lu_settext(noticeLines[idx - 1])
                                }
                            }
                            m_fLayout.addView(ctNotice.getView())
                        }
                    }
                    val bxSpace = m_pFormInterface.m_FormInterface.getObject(BOX_SPACE_NAME) as axBox?
                    if (bxSpace != null) {
                        val rt = bxSpace.getRect(false)
                        // The empty text splits into one line, so the spacer takes one default
                        // line height below the last label.
                        bxSpace.setRect(getObjectRect(rt, m_nModifyYpos, ""))
                        m_fLayout.addView(bxSpace.getView())
                    }
                }
            }
        }
    }

    private fun getObjectRect(rt: Rect, nPreYpos: Int, strText: String): Rect {
        val lineTexts = strText.split("\n")
        val nLineCount = lineTexts.size
        // Height is 30 layout units per line, converted to screen height; for example, "a\nb\nc"
        // gives three lines and convertToHeight(90).
        val nHeight = AxisLayout.sharedLayout().convertToHeight(LABEL_DEFAULT_LINE_HEIGHT * nLineCount).toInt()
        if (nHeight - rt.height() != 0) {
            // For example, a rect 40 high given a height of 120 adds 80, which pushes every later
            // object down by 80 more.
            m_nModifyYpos += nHeight - rt.height()
        }
        // Left and right come from the form rect; only the top shifts by nPreYpos, and the bottom
        // follows the new height.
        return Rect(rt.left, rt.top + nPreYpos, rt.right, rt.top + nPreYpos + nHeight)
    }
}
