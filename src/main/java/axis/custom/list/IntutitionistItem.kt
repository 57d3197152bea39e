/*
 * Builds one fixed-size list row that shows a name, a current value with a rate under it, either a
 * theme text or a short dash in its place, and a date, above a thin divider. Every position comes
 * from a rectangle in design units converted through the shared AxisLayout, and the constructor
 * creates all children once through makeOutput, makeLabel and makeTextView. Afterwards callers
 * refresh the row with updateInfo, which stores a new ListItemCellInfo. A push update touches only
 * name, rate and current value, while a full update also redraws the theme and date. free releases
 * the axOutput and axLabel children, and getCode and getRTSCode read from whichever info was
 * stored last.
 */
package axis.custom.list

import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.AbsListView
import android.widget.FrameLayout
import android.widget.TextView
import axis.common.AxisColor
import axis.common.AxisFont
import axis.common.AxisLayout
import axis.common.fmProperties
import axis.custom.list.base.ListItemCellInfo
import axis.form.objects.axLabel
import axis.form.objects.axOutput
import util.AppInfo

class IntutitionistItem : FrameLayout {

    /**
     * Row size in converted units; the constructor passes it as AbsListView.LayoutParams, so the
     * row is sized for a list view. All rectangles below share this 540 by 75 design space.
     */
    val ITEM_WDITH = AxisLayout.sharedLayout().convertToWidth(540f).toInt()
    val ITEM_HIEGHT = AxisLayout.sharedLayout().convertToHeight(75f).toInt()

    /**
     * Replaced on every updateInfo, so the getters report the info from the latest call.
     */
    private var m_listItemCellInfo: ListItemCellInfo
    private val CURR_FONTSIZE = 32
    private val TOP_FONTSIZE = 26
    private val BOTTOM_FONTSIZE = 21

    private val NAME_TOP = AxisLayout.sharedLayout().convertToHeight(0f).toInt()
    private val NAME_LEFT = AxisLayout.sharedLayout().convertToWidth(20f).toInt()
    private val NAME_WIDTH = AxisLayout.sharedLayout().convertToWidth(145f).toInt()
    private val NAME_HEIGHT = AxisLayout.sharedLayout().convertToHeight(75f).toInt()
    /**
     * Each rectangle is left, top, left + width, top + height after conversion; the name spans
     * design x 20 to 165 and the full row height, 0 to 75.
     */
    private val NAME_RECT = Rect(NAME_LEFT, NAME_TOP, NAME_LEFT + NAME_WIDTH, NAME_TOP + NAME_HEIGHT)

    private val CURR_TOP = AxisLayout.sharedLayout().convertToHeight(8f).toInt()
    private val CURR_LEFT = AxisLayout.sharedLayout().convertToWidth(170f).toInt()
    private val CURR_WIDTH = AxisLayout.sharedLayout().convertToWidth(125f).toInt()
    private val CURR_HEIGHT = AxisLayout.sharedLayout().convertToHeight(32f).toInt()
    /**
     * The current value covers design y 8 to 40 and the rate directly below covers 40 to 70, both
     * from x 170, so the two stack in one column.
     */
    private val CURR_RECT = Rect(CURR_LEFT, CURR_TOP, CURR_LEFT + CURR_WIDTH, CURR_TOP + CURR_HEIGHT)

    private val RATE_TOP = AxisLayout.sharedLayout().convertToHeight(40f).toInt()
    private val RATE_LEFT = AxisLayout.sharedLayout().convertToWidth(170f).toInt()
    private val RATE_WIDTH = AxisLayout.sharedLayout().convertToWidth(125f).toInt()
    private val RATE_HEIGHT = AxisLayout.sharedLayout().convertToHeight(30f).toInt()
    private val RATE_RECT = Rect(RATE_LEFT, RATE_TOP, RATE_LEFT + RATE_WIDTH, RATE_TOP + RATE_HEIGHT)

    private val THEME_TOP = AxisLayout.sharedLayout().convertToHeight(0f).toInt()
    private val THEME_LEFT = AxisLayout.sharedLayout().convertToWidth(385f).toInt()
    private val THEME_WIDTH = AxisLayout.sharedLayout().convertToWidth(80f).toInt()
    private val THEME_HEIGHT = AxisLayout.sharedLayout().convertToHeight(75f).toInt()
    /**
     * The theme column runs from design x 385 to 465 over the full row height.
     */
    private val THEME_RECT = Rect(THEME_LEFT, THEME_TOP, THEME_LEFT + THEME_WIDTH, THEME_TOP + THEME_HEIGHT)

    private val NO_THEME_LINE_TOP = AxisLayout.sharedLayout().convertToHeight(37f).toInt()
    private val NO_THEME_LINE_LEFT = AxisLayout.sharedLayout().convertToWidth(385f).toInt()
    private val NO_THEME_LINE_WIDTH = AxisLayout.sharedLayout().convertToWidth(20f).toInt()
    private val NO_THEME_LINE_HEIGHT = AxisLayout.sharedLayout().convertToHeight(2f).toInt()
    /**
     * A dash 20 wide and 2 tall at design y 37 to 39, about the vertical middle of the theme
     * column; it is shown when the theme is blank.
     */
    private val NO_THEME_LINE_RECT = Rect(NO_THEME_LINE_LEFT, NO_THEME_LINE_TOP, NO_THEME_LINE_LEFT + NO_THEME_LINE_WIDTH, NO_THEME_LINE_TOP + NO_THEME_LINE_HEIGHT)

    private val DATE_TOP = AxisLayout.sharedLayout().convertToHeight(0f).toInt()
    private val DATE_LEFT = AxisLayout.sharedLayout().convertToWidth(460f).toInt()
    private val DATE_WIDTH = AxisLayout.sharedLayout().convertToWidth(80f).toInt()
    private val DATE_HEIGHT = AxisLayout.sharedLayout().convertToHeight(75f).toInt()
    private val DATE_RECT = Rect(DATE_LEFT, DATE_TOP, DATE_LEFT + DATE_WIDTH, DATE_TOP + DATE_HEIGHT)

    private val DIVIDER_LINE_TOP = AxisLayout.sharedLayout().convertToHeight(74f).toInt()
    private val DIVIDER_LINE_LEFT = 0
    private val DIVIDER_LINE_WIDTH = AxisLayout.sharedLayout().convertToWidth(540f).toInt()
    private val DIVIDER_LINE_HEIGHT = AxisLayout.sharedLayout().convertToHeight(1f).toInt()
    /**
     * Starts at design y 74 and is one unit tall, so it ends at 75, the bottom edge of the row.
     */
    private val DIVIDER_LINE_RECT = Rect(DIVIDER_LINE_LEFT, DIVIDER_LINE_TOP, DIVIDER_LINE_LEFT + DIVIDER_LINE_WIDTH, DIVIDER_LINE_TOP + DIVIDER_LINE_HEIGHT)

    private val DEFAULT_MARGIN = "2,2,2,2"

    private lateinit var m_opName: axOutput
    private lateinit var m_opCurr: axOutput
    private lateinit var m_opRate: axOutput
    private lateinit var m_tvTheme: TextView
    private lateinit var m_lbDate: axLabel
    private lateinit var m_lbLine: axLabel
    private lateinit var m_lbNoTheme: axLabel

    private val m_context: Context

    /*colors*/
    private var BLACK_COLOR = AxisColor.getColor(121).toInt()
    /**
     * Looked up once per row; EQUAL_COLOR is the default text color, and UP_COLOR and DOWN_COLOR
     * are used only by makeOutput when bUpCurrentColor is false.
     */
    private var EQUAL_COLOR = AxisColor.getColor(7).toInt()
    private var UP_COLOR = AxisColor.getColor(5).toInt()
    private var DOWN_COLOR = AxisColor.getColor(6).toInt()
    private var m_nPadding = 3
    private val m_nLineColor = 55

    fun getCode(): String {
        return m_listItemCellInfo.m_strCode
    }

    fun getInfo(): ListItemCellInfo {
        return m_listItemCellInfo
    }

    fun getRTSCode(): String {
        return m_listItemCellInfo.m_strRTSCode
    }

    /**
     * Kotlin runs the property initializers before this body, so rectangles and colors are ready;
     * m_context must be set before initializeItems because every factory builds its view with it.
     */
    constructor(context: Context, info: ListItemCellInfo) : super(context) {
        m_listItemCellInfo = info
        m_context = context
        setLayoutParams(AbsListView.LayoutParams(ITEM_WDITH, ITEM_HIEGHT))
        initializeItems()
    }

    private fun initializeItems() {

        // The name passes bUpCurrentColor true, so its up and down colors equal its text color and
        // it keeps one color, with no step color or blinking.
        m_opName = makeOutput(NAME_RECT,
                TOP_FONTSIZE,
                3,
                0,
                0,
                1,
                null, DEFAULT_MARGIN, 0,
                BLACK_COLOR.toLong(), false, true, false)

        // Only the current value turns on blinking, and with bUpCurrentColor false it gets
        // UP_COLOR and DOWN_COLOR as its step colors.
        m_opCurr = makeOutput(CURR_RECT,
                CURR_FONTSIZE,
                3,
                65,
                CURR_FONTSIZE.toLong(),
                2,
                null, DEFAULT_MARGIN, 0,
                EQUAL_COLOR.toLong(), true, false, true)

        // The rate uses "0%" as its edit format and step colors without blinking.
        m_opRate = makeOutput(RATE_RECT,
                BOTTOM_FONTSIZE,
                3,
                64,
                64,
                2,
                "0%", DEFAULT_MARGIN, 0,
                EQUAL_COLOR.toLong(), true, false, false)

        // The theme is a plain TextView styled by hand with two lines and an end ellipsis; free
        // does not release it.
        m_tvTheme = makeTextView(THEME_RECT,
                BOTTOM_FONTSIZE,
                EQUAL_COLOR,
                3,
                Gravity.CENTER,
                2,
                false)

        m_lbDate = makeLabel(DATE_RECT,
                "",
                TOP_FONTSIZE,
                EQUAL_COLOR,
                0,
                0,
                null, null, 2)
        // The divider's fill comes from m_nLineColor, passed as the background color.
        m_lbLine = makeLabel(DIVIDER_LINE_RECT,
                "",
                BOTTOM_FONTSIZE,
                AxisColor.getColor(5).toInt(),
                m_nLineColor.toLong(),
                2,
                null, null, 2)

        // Text color 0 with EQUAL_COLOR as background, so the dash shows as a bar filled in that
        // color.
        m_lbNoTheme = makeLabel(NO_THEME_LINE_RECT,
                "",
                BOTTOM_FONTSIZE,
                0,
                EQUAL_COLOR.toLong(),
                2,
                null, null, 2)

        // Children are drawn in the order added, so later ones paint over earlier ones where they
        // overlap.
        addView(m_opName.view)
        addView(m_opCurr.view)
        addView(m_opRate.view)
        addView(m_tvTheme)
        addView(m_lbDate.view)
        addView(m_lbLine.view)
        addView(m_lbNoTheme.view)

    }


    /**
     * itemlayout goes into m_properties; font style 3 and alpha 100 are fixed whatever the caller
     * passes.
     */
    private fun makeLabel(rect: Rect, strName: String, fontSize: Int, fontColor: Int, backcolor: Long, alignment: Int,
                          margin: String?, backImage: String?, itemlayout: Int): axLabel {
        val layoutPro = fmProperties.foLayoutProperties()
        layoutPro.m_properties = itemlayout.toLong()
        layoutPro.m_rect = rect
        layoutPro.m_fontSize = fontSize
        layoutPro.m_fontStyle = 3
        layoutPro.m_dataAlignment = alignment
        layoutPro.m_textColor = fontColor.toLong()
        layoutPro.m_alpha = 100
        layoutPro.m_paintColor = backcolor
        layoutPro.m_data = strName
        layoutPro.m_Margin = margin
        layoutPro.m_backImage = backImage
        val retLabel = axLabel(m_context, layoutPro, rect)
        return retLabel
    }

    private fun makeOutput(rect: Rect, fontSize: Int, fontStyle: Int, attribute: Long,
                           subAttribute: Long, align: Int, format: String?, mergen: String,
                           backgoundColor: Long, textColor: Long, bUseStepColor: Boolean,
                           bUpCurrentColor: Boolean, bBlinkColor: Boolean): axOutput {
        val layoutPro = fmProperties.foLayoutProperties()
        // Starts at 2, and step color ORs in 2048, giving 2050.
        layoutPro.m_properties = 2L
        layoutPro.m_subAttribute = 65536L
        if (bUseStepColor)
            layoutPro.m_properties = layoutPro.m_properties or 2048L
        if (bBlinkColor) {
            layoutPro.m_blinkStyle = 1
            layoutPro.m_bPaintColor = 5L
        }
        layoutPro.m_rect = rect
        layoutPro.m_fontSize = fontSize
        layoutPro.m_fontStyle = fontStyle
        layoutPro.m_attribute = attribute
        layoutPro.m_subAttribute = subAttribute
        layoutPro.m_editFormat = format
        layoutPro.m_dataAlignment = align
        layoutPro.m_textColor = textColor
        // With bUpCurrentColor true, up and down both equal textColor, so the value keeps one
        // color as it rises or falls.
        layoutPro.m_upColor = if (bUpCurrentColor) textColor else UP_COLOR.toLong()
        layoutPro.m_downColor = if (bUpCurrentColor) textColor else DOWN_COLOR.toLong()
        layoutPro.m_paintColor = backgoundColor
        layoutPro.m_Margin = mergen
        val retOutput = axOutput(m_context, layoutPro, rect)
        return retOutput
    }

    private fun makeTextView(rect: Rect, fontSize: Int, textColor: Int, style: Int, align: Int, maxline: Int,
                             underLine: Boolean): TextView {
        val rv_theme = TextView(m_context)
        // The view is pinned to the top-left corner and placed by margins, so it lands on the same
        // rectangle as the axis children.
        var rvTheme_params = FrameLayout.LayoutParams(rect.width(), rect.height(), Gravity.TOP or Gravity.START)
        rvTheme_params.topMargin = rect.top
        rvTheme_params.leftMargin = rect.left
        rv_theme.setLayoutParams(rvTheme_params)
        // The size is converted from points to pixels first, so COMPLEX_UNIT_PX keeps Android from
        // scaling it a second time.
        rv_theme.setTextSize(TypedValue.COMPLEX_UNIT_PX, AxisFont.getInstance().getFontSizePixelsFromPoints(fontSize).toFloat())
        rv_theme.setTextColor(textColor)
        rv_theme.setTypeface(AxisFont.getInstance().getFont("나눔바른고딕", style, 0))
        // Fixed line count with an end ellipsis: text longer than maxline lines is cut and ends in
        // an ellipsis.
        rv_theme.setLines(maxline)
        rv_theme.setEllipsize(TextUtils.TruncateAt.END)
        rv_theme.setGravity(align)
        if (underLine) {
            rv_theme.setPaintFlags(rv_theme.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
        }
        return rv_theme
    }


    /**
     * Releases only the axis wrapper children; the theme TextView has no free call here.
     */
    fun free() {
        m_opName.free()
        m_opCurr.free()
        m_opRate.free()
        m_lbDate.free()
        m_lbNoTheme.free()
        m_lbLine.free()
    }


    fun updateInfo(info: ListItemCellInfo, bpush: Boolean) {
        m_listItemCellInfo = info
        m_opName.setData(info.m_strCodeName, true)
        m_opRate.setData(info.m_strRate, true)
        // A push goes through pushData and a full update through setData, so the two paths refresh
        // the current value differently.
        if (bpush) m_opCurr.pushData(info.m_strCurrent)
        else m_opCurr.setData(info.m_strCurrent, true)
        // Theme and date change only on a full update; a push leaves the values from the last full
        // update on screen.
        if (!bpush) {
            if (!info.m_strTheme.isBlank()) {
                // shorten the theme text to at most two lines of the theme area width
                val strtheme = AppInfo.fitText(
                        m_tvTheme.paint, info.m_strTheme, THEME_RECT.width(), 2)
                m_lbNoTheme.lu_setvisible(false)
                m_tvTheme.text = strtheme
                m_tvTheme.visibility = View.VISIBLE
            }
            else
            {
                m_lbNoTheme.setVisible(true)
                // INVISIBLE hides the text but keeps its space in the layout, so the dash and date
                // stay where they are.
                m_tvTheme.visibility = View.INVISIBLE
            }
            m_lbDate.lu_settext(info.m_strDate)
        }
    }


}
