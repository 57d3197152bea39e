/*
 * Draws one candlestick bar for a single symbol, showing the open, high, low and current prices
 * measured against the previous close. A snapshot arrives through setData or lu_setChartData, and
 * live updates arrive through pushObject when their code matches the stored one. Both paths store
 * price strings in the outer fields and call SubView.setChartData, which turns them into pixel y
 * coordinates and posts a redraw. SubView is the View that getView hands out; initialize sets the
 * paints, size and baseline it shares with the outer class, and setChartData needs them to be set
 * first.
 */
package axis.form.customs

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import axis.common.AxisColor
import axis.common.AxisEnvironments
import axis.common.AxisLayout
import axis.common.AxisPush
import axis.common.fmProperties
import axis.common.util.axImageManager
import axis.form.objects.grid.AxCustomGridItem
import axis.form.util.ObjectUtils

import java.util.ArrayList

import kotlin.math.abs

class AxBongChartView(context: Context, prop: fmProperties.foLayoutProperties, rect: Rect) : AxCustomGridItem(context, prop, rect)
{
    private val m_Rect: Rect
    private val m_prop: fmProperties.foLayoutProperties
    private var m_rectBack: Rect? = null
    private var m_rectBong: Rect? = null
    private var m_paintChartLine: Paint? = null
    private var m_paintStandardLine: Paint? = null
    private var m_rectDraw: Rect? = null
    private var m_fWidth = 0f
    private var m_fHeight = 0f
    private var m_nStandardLineTop = 0
    private var m_nStandardLineBottom = 0
    /**
     * Y coordinates in SubView pixels: the chart line fields hold the high-to-low wick and the
     * chart rect fields hold the open-to-current body; all stay 0 until setChartData runs.
     */
    private var m_fChartLineTop = 0f
    private var m_fChartLineBottom = 0f
    private var m_fChartRectTop = 0f
    private var m_fChartRectBottom = 0f
    private val m_drawableChart: Drawable
    private val m_bongChartView: SubView
    private val m_nPadding = 0


    private val CHART_BACKIMAGE = "icon_bar.png"

    /**
     * Chooses which push key pushObject reads the current price from; any other value makes
     * pushObject drop every update.
     */
    private val SISE_TYPE_NORMAL = "0"
    private val SISE_TYPE_SINGLE = "2"

    val RTSKEY_CURRENT = 23                                // 현재가
    val RTSKEY_START = 29                                // 시가
    val RTSKEY_HIGH = 30                                // 고가
    val RTSKEY_LOW = 31                                // 저가
    val RTSKEY_SINGLE_CURRENT = 723                                // [단일가]현재가


    /**
     * Palette colours: the body is drawn in UP_COLOR or DOWN_COLOR, and EQUAL_COLOR is the
     * starting paint colour, also reset on invalid data.
     */
    private val EQUAL_COLOR = AxisColor.getColor(242L).toInt()
    private val UP_COLOR = AxisColor.getColor(245L).toInt()
    private val DOWN_COLOR = AxisColor.getColor(246L).toInt()

    /**
     * The value 0 is a fully transparent ARGB colour, so the body stays invisible until the first
     * valid setChartData.
     */
    private var m_nChartColor: Int = 0

    private var m_strInitPrice = ""        // 시가
    private var m_strHighPrice = ""        // 고가
    private var m_strLowPrice = ""        // 저가
    private var m_strCurrPrice = ""        // 현재가
    private var m_strUpper = ""            // 상한가
    private var m_strLower = ""            // 하한가
    private var m_strLastPrice = ""        // 전일종가

    private var m_strRTSCode = ""

    private var m_strSiseType = SISE_TYPE_NORMAL

    init
    {
        m_Rect = rect
        m_prop = prop
        m_drawableChart = axImageManager.getImage(context, AxisEnvironments.sdHomePath, CHART_BACKIMAGE)

        m_bongChartView = SubView(context, prop, rect)
    }

    /**
     * Returns the percent change from fStandardPrice, rounded to two decimals and then stretched
     * by 1 + (30 - |p|) * 0.03, so small moves are enlarged and a 30% move maps to exactly 30. For
     * example, 103 against 100 gives 3.00, and 3 * 1.81 = 5.43. The callers divide half the height
     * by 30, so a 30% move reaches the view's edge. fStandardPrice must be non-zero, which
     * setChartData checks before calling.
     */
    private fun getGraphResult(fPrice: Float, fStandardPrice: Float): Float
    {
        var nVal = Math.round((fPrice - fStandardPrice) / fStandardPrice * 100 * 100)
        var fExVal = (nVal / 100.0).toFloat()
        var fResultVal = fExVal * (1 + ((30 - abs(fExVal)) * 0.03f))
        return fResultVal
    }

    /**
     * Needs at least seven tab-separated fields in the order open, high, low, current, upper
     * limit, lower limit and previous close; with fewer fields nothing changes and no redraw
     * happens.
     */
    fun lu_setChartData(strChartData: String)
    {
        val arrData = strChartData.split("\t")
        if (arrData.size > 6)
        {
            m_strInitPrice = arrData[0]
            m_strHighPrice = arrData[1]
            m_strLowPrice = arrData[2]
            m_strCurrPrice = arrData[3]
            m_strUpper = arrData[4]
            m_strLower = arrData[5]
            m_strLastPrice = arrData[6]

            m_bongChartView.setChartData()
        }
    }

    fun lu_setRTSCode(strRTSCode: String)
    {
        m_bongChartView.setRTSCode(strRTSCode)
    }

    fun lu_setSiseType(strType: String)
    {
        m_strSiseType = strType
    }

    /**
     * Updates only the open, high, low and current prices, so the limits and the previous close
     * keep their snapshot values. All four values must be non-blank before any of them is stored,
     * which keeps a partial push from mixing old and new prices.
     */
    override fun pushObject(strCode: String?, arrayList: ArrayList<AxisPush>?, axisPush: AxisPush?) {
        if (strCode!=m_strRTSCode)
        {
            return
        }

        var strCurrPrice = ""
        if(m_strSiseType == SISE_TYPE_NORMAL)
        {
            strCurrPrice = axisPush!!.getData(RTSKEY_CURRENT)
        }
        else if(m_strSiseType == SISE_TYPE_SINGLE)
        {
            strCurrPrice = axisPush!!.getData(RTSKEY_SINGLE_CURRENT)
        }

        if(strCurrPrice.isNullOrBlank())
        {
            return
        }

        val strCurrInitPrice = axisPush!!.getData(RTSKEY_START)
        if(strCurrInitPrice.isNullOrBlank())
        {
            return
        }

        val strHighPrice = axisPush!!.getData(RTSKEY_HIGH)
        if(strHighPrice.isNullOrBlank())
        {
            return
        }

        val strLowPrice = axisPush!!.getData(RTSKEY_LOW)
        if(strLowPrice.isNullOrBlank())
        {
            return
        }

        m_strInitPrice  = strCurrInitPrice
        m_strHighPrice  = strHighPrice
        m_strLowPrice   = strLowPrice
        m_strCurrPrice  = strCurrPrice

        m_bongChartView.setChartData()
    }

    /**
     * Expects the code, a comma, then the tab-separated snapshot, so the snapshot itself must not
     * contain commas.
     */
    override fun setData(strData: String?, b: Boolean) {
        //시세주기,데이터 얻어옴
        //-------------------------------------------------------

        if(!strData.equals(""))
        {
            val arr = strData!!.split(",")

            lu_setRTSCode(arr[0])
            val strRealInit   = arr[1]
            lu_setChartData(strRealInit)
        }
    }

    /**
     * INVISIBLE keeps the view's layout space, so the grid positions do not shift when it is
     * hidden.
     */
    override fun setVisible(visible: Boolean) {
        if(visible)
        {
            m_bongChartView.visibility = View.VISIBLE
        }
        else
        {
            m_bongChartView.visibility = View.INVISIBLE
        }
    }

    //그리드 인터페이스 구현
    override fun getData(): String? {
        return null
    }

    override fun getItemData(row: Int, col: Int): String? {
        return null
    }

    override fun getGridHeader(): String? {
        return null
    }

    override fun getGridHeaderLength(): Int {
        return 0
    }

    override fun getRowCount(): Int {
        return 0
    }

    override fun getColCount(): Int {
        return 0
    }

    override fun getValidRowCount(): Int {
        return 0
    }

    override fun getBackColor(): Long {
        return 0
    }

    override fun getTextColor(): Long {
        return 0
    }

    override fun isEnable(): Boolean {
        return false
    }

    override fun isVisible(): Boolean {
        // Visibility comes from bit value 2 of the layout property flags, not from the SubView's
        // current state.
        return (m_prop.m_properties and 2L) == 2L
    }
    override fun getRect(fOld: Boolean) : Rect?
    {
        return null
    }

    override fun setRect(rect: Rect?)
    {

    }

    /**
     * The SubView is created once in init, so every call returns the same view.
     */
    override fun getView(): View
    {
        return m_bongChartView
    }

    override fun free() {

    }

    //sub View

    inner class SubView : View
    {

        // Places the view inside a FrameLayout parent at the rect's size, offset by its left and
        // top through margins.
        constructor(context: Context, prop: fmProperties.foLayoutProperties, rect: Rect):super(context)
        {
            val layout = FrameLayout.LayoutParams(rect.width(), rect.height(), Gravity.LEFT or Gravity.TOP)
            layout.setMargins(rect.left, rect.top, 0, 0)
            layoutParams = layout

            initialize(rect)
        }

        // Writes into the outer class's fields. The baseline band is two converted form units
        // tall, centred on the middle of the view, and every price's y position is measured from
        // its top edge.
        private fun initialize(rect: Rect)
        {
            m_paintChartLine = Paint()
            m_paintStandardLine = Paint()
            m_paintChartLine?.setColor(EQUAL_COLOR)
            m_paintChartLine?.setAntiAlias(true)
            m_paintStandardLine?.setColor(AxisColor.getColor(242L).toInt())
            m_paintStandardLine?.setAntiAlias(true)



            m_rectDraw = rect
            m_fWidth = m_rectDraw!!.width().toFloat()
            m_fHeight = m_rectDraw!!.height().toFloat()

            m_nStandardLineTop = (m_fHeight / 2 - AxisLayout.sharedLayout().convertToFormHeight(1f)).toInt()
            m_nStandardLineBottom = (m_fHeight / 2 + AxisLayout.sharedLayout().convertToFormHeight(1f)).toInt()


            m_rectBack = Rect(0, 0, m_fWidth.toInt(), m_fHeight.toInt())
            m_rectBong = null
        }

        // Drawing order is the background image, the full-width body, the 5-pixel centred wick and
        // then the baseline band, so the band stays visible over the bar.
        override fun onDraw(canvas: Canvas)
        {
            super.onDraw(canvas)

            // 배경 이미지
            if (m_drawableChart != null)
            {
                m_drawableChart.setBounds(0, 0, m_fWidth.toInt(), m_fHeight.toInt())
                if (canvas != null)
                {
                    m_drawableChart.draw(canvas)
                }
            }

            // The colour is applied on every draw because initialize and the failure path also
            // write to this paint.
            m_paintChartLine?.setColor(m_nChartColor)

            // 차트 선
            val nCenterXPos = ((m_fWidth / 2).toFloat())
            // The body spans the full width; the strokeWidth set below has no effect on this
            // filled rectangle.
            canvas?.drawRect(0f, m_fChartRectTop, m_fWidth.toFloat(), m_fChartRectBottom , m_paintChartLine!!)

            m_paintChartLine?.strokeWidth = 5f
            canvas?.drawLine(nCenterXPos, m_fChartLineTop, nCenterXPos, m_fChartLineBottom, m_paintChartLine!!)


            // 기준선 (전일종가)
            canvas?.drawRect(0f, m_nStandardLineTop.toFloat(), m_fWidth.toFloat(), m_nStandardLineBottom.toFloat(), m_paintStandardLine!!)
        }

        // Each price becomes y = m_nStandardLineTop - (halfHeight / 30) * result; both branches of
        // every if reduce to this, with positive results moving up. For example, with a height of
        // 100, m_nStandardLineTop at 49 and a result of 5.43, y = 49 - 1.667 * 5.43 ≈ 39.9.
        fun setChartData()
        {
            try
            {
                var fInitPrice = ObjectUtils.parseAbsFloat(m_strInitPrice)
                var fHighPrice = ObjectUtils.parseAbsFloat(m_strHighPrice)
                var fLowPrice = ObjectUtils.parseAbsFloat(m_strLowPrice)
                var fCurrPrice = ObjectUtils.parseAbsFloat(m_strCurrPrice)
                var fUpper = ObjectUtils.parseAbsFloat(m_strUpper)
                var fLower = ObjectUtils.parseAbsFloat(m_strLower)
                var fLast = ObjectUtils.parseAbsFloat(m_strLastPrice)

                // Any non-positive value, or a high below the low, is sent to the catch block,
                // which collapses the bar to mid-height.
                if (fInitPrice <= 0 || fHighPrice <= 0 || fLowPrice <= 0 || fCurrPrice <= 0 || fUpper <= 0 || fLower <= 0 || fLast <= 0)
                    throw Exception()

                if (fHighPrice < fLowPrice)
                {
                    throw Exception()
                }

                // An equal open and current price counts as up.
                if (fInitPrice > fCurrPrice)
                {
                    m_nChartColor = DOWN_COLOR
                }
                else
                {
                    m_nChartColor = UP_COLOR
                }

                // 상하한가 오차범위 3%를 감안해서 결과값 산출
                var fResultCurrPrice = getGraphResult(fCurrPrice, fLast)
                var fResultInitPrice = getGraphResult(fInitPrice, fLast)
                var fResultHighPrice = getGraphResult(fHighPrice, fLast)
                var fResultLowPrice = getGraphResult(fLowPrice, fLast)

                var fHalfHeight = m_fHeight / 2

                // 전일종가 기준으로 결과값에 따른 화면 좌표 설정
                // 고가/저가/시가/현재가
                // 상하한가 오차범위 3%를 감안
                var nHighPrice = (if (fResultCurrPrice >= 0) (m_nStandardLineTop - (fHalfHeight / 30) * fResultCurrPrice) else (m_nStandardLineTop + (fHalfHeight / 30) * abs(fResultCurrPrice))).toInt()
                var nInitPrice = (if (fResultInitPrice >= 0) (m_nStandardLineTop - (fHalfHeight / 30) * fResultInitPrice) else (m_nStandardLineTop + (fHalfHeight / 30) * abs(fResultInitPrice))).toInt()


                m_fChartLineBottom = if (fResultLowPrice >= 0) (m_nStandardLineTop - (fHalfHeight / 30) * fResultLowPrice) else (m_nStandardLineTop + (fHalfHeight / 30) * abs(fResultLowPrice))
                m_fChartLineTop = if (fResultHighPrice >= 0) (m_nStandardLineTop - (fHalfHeight / 30) * fResultHighPrice) else (m_nStandardLineTop + (fHalfHeight / 30) * abs(fResultHighPrice))

                // A smaller y is higher on the screen, so the body top is whichever of open and
                // current lies higher.
                var nChartRectTop = if (nHighPrice > nInitPrice) nInitPrice else nHighPrice
                var nChartRectBottom = if (nHighPrice <= nInitPrice) nInitPrice else nHighPrice

                m_fChartRectTop = nChartRectTop.toFloat()
                m_fChartRectBottom = nChartRectBottom.toFloat()
            }
            catch (e: Exception)
            {
                // 예외처리
                m_fChartRectTop = m_fHeight / 2
                m_fChartRectBottom = m_fHeight / 2
                m_fChartLineTop = m_fHeight / 2
                m_fChartLineBottom = m_fHeight / 2
                m_paintChartLine?.setColor(EQUAL_COLOR)
            }

            // 차트 그리기
            postInvalidate()
        }

        // Stores the code in the outer field, which pushObject compares with each push's code.
        fun setRTSCode(strRTSCode: String)
        {
            m_strRTSCode = strRTSCode
        }
    }

}
