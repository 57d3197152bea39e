/*
 * Draws one series of a grouped bar chart and its value axis inside a chart strip. Values arrive
 * through receiveChartData. setMaxMin stores the value range and calls calculate, which turns each
 * value into a Y pixel through getConvertPosition. drawChart needs those Y positions, so it draws
 * nothing until both calls have run. It lays out one group per data item, draws this series' bar
 * at slot m_nIndex of m_nBarCount in each group, and records each bar's centre X for
 * getXPositions. drawTick picks a round tick interval from the same range, then draws the value
 * labels and grid lines.
 */
package axis.form.customs.chart

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import axis.common.AxisColor
import axis.common.AxisFont
import axis.common.AxisLayout
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.log10
import kotlin.math.max
import kotlin.math.pow

/**
 * leftRect is the label area to the left of the plot, chartRect is the plot area, nIndex is this
 * series' slot within each group of nBarCount bars, and nColor is the bar fill colour.
 */
class CompareBar(
    strcode: String,
    leftRect: RectF,
    chartRect: RectF,
    nIndex: Int,
    bMain: Boolean,
    nBarCount: Int,
    nColor: Int
) : ChartIndicator {

    /**
     * Together with m_dMin, this range is mapped onto the chart height; drawTick draws nothing
     * when max is -1e20 or min is 1e20.
     */
    private var m_dMax = 0.0                                    // 스케일링을 위한 Max값
    private var m_dMin = 0.0
    private var m_strCode = strcode
    private var m_rect: RectF = chartRect
    private var m_rectLeft: RectF = leftRect
    private var m_arrListData: ArrayList<ChartData> =
        ArrayList<ChartData>()                   // 원본 데이터 Array
    /**
     * Holds one entry per item of m_arrListData, in the same order, measured in pixels down from
     * the top of the chart height.
     */
    private var m_arrListYPos: ArrayList<Double> = ArrayList<Double>()                              // Max, Min을 이용해서 스케일링한 Value을 저장하는 Array
    private var m_nIndex = 0                                       // ChartStrip에서의 인덱스 값
    private var m_nBarCount = nBarCount
    /**
     * Horizontal pixel gap between neighbouring groups; drawChart recomputes it from the period on
     * every draw.
     */
    private var m_nIndexGap: Int = 0
    private var m_strPeriod: String =
        ""                               // 현재 차트 주기
    private var m_bMain = false
    private var m_strTickFormat: String = ""                       // Tick의 Format
    /**
     * Filled by drawChart with the centre X of each bar drawn, in data order.
     */
    private var m_arrListXPos: ArrayList<Float> = ArrayList<Float>()                                // One Index의 X좌표

    private val m_chartPaint: Paint    // 차트에 그리기 위한 Paint
    //////////////////////////////////////////////////////////////////////////////////////////////////

    init {
        m_nIndex = nIndex
        m_bMain = bMain
        // Starts at the wide 12-unit gap, which matches the period "0" case in drawChart.
        m_nIndexGap = (1 * AxisLayout.sharedLayout().convertToWidth(12.0f)).toInt()

        m_chartPaint = Paint()
        m_chartPaint.color = nColor
        m_chartPaint.isAntiAlias = true
    }

    /**
     * 멤버변수 초기화
     */
    override fun free() {
        m_arrListData.clear()
        m_arrListXPos.clear()
        m_arrListYPos.clear()
    }

    /**
     * 받은 데이터를 Max, Min을 이용하여 스케일링
     */
    override fun calculate() {
        // With no data, the previous Y positions are kept unchanged.
        if (m_arrListData.isEmpty()) {
            return
        }

        val nDataCount = m_arrListData.size

        // Cleared first so the positions are rebuilt against the current Max/Min rather than
        // appended.
        m_arrListYPos.clear()

        for (i in 0 until nDataCount) {
            val dYValue = getConvertPosition(m_arrListData[i].m_dVal)

            m_arrListYPos.add(dYValue)
        }
    }

    /**
     * 실제 차트를 그리는 함수
     */
    override fun drawChart(canvas: Canvas) {
        // Nothing is drawn until calculate has produced Y positions for the received data.
        if (m_arrListYPos.isEmpty() || m_arrListData.isEmpty()) {
            return
        }

        // Rebuilt on each draw so the centres match the current width and data count.
        if (!m_arrListXPos.isEmpty()) {
            m_arrListXPos.clear()
        }

        // Period "0" uses a 12-unit gap between groups; every other period uses 2 units.
        m_nIndexGap =
                    if (m_strPeriod == "0")
                        (1 * AxisLayout.sharedLayout().convertToWidth(12.0f)).toInt()
                    else
                        (1 * AxisLayout.sharedLayout().convertToWidth(2.0f)).toInt()
        // Width left after one gap per item, split evenly over every bar of every group; e.g.
        // width 600, gap 12, 5 items, 2 bars: (600-60)/10 = 54.
        var barWidth = (m_rect.width() - (m_nIndexGap * m_arrListData.size)) / (m_arrListData.size * m_nBarCount)

        // Skips the label area and half a gap, then shifts by m_nIndex bar widths so series
        // sharing a group sit side by side; e.g. left width 80, index 1: 80+6+54 = 140.
        var startX =
            m_rectLeft.width() + (m_nIndexGap / 2) + (m_nIndex * barWidth)

        m_chartPaint.style = Paint.Style.FILL

        // The Y of value 0 is the baseline that every bar grows from, upward or downward.
        val zeroY = getConvertPosition(0.0).toFloat()

        // ---------------------------------------------------------------------
        // first data
        // ---------------------------------------------------------------------
        var zeroTemp = zeroY
        // When 0 lies below the range (min above 0), the baseline is held at the chart bottom so
        // bars stop at the edge.
        if(zeroTemp > m_rect.height())
        {
            zeroTemp = m_rect.height()
        }
        val nTempLineCenterGap = (barWidth / 2)
        val nTempLineCenter = startX + nTempLineCenterGap
        m_arrListXPos.add(nTempLineCenter)

        // A positive value spans from its scaled Y down to the baseline; zero or negative values
        // span from the baseline down to their Y.
        if (m_arrListData[0].m_dVal > 0) {
            canvas.drawRect(RectF(startX, m_arrListYPos[0].toInt().toFloat(), startX + barWidth, zeroTemp), m_chartPaint)
        } else {
            canvas.drawRect(RectF(startX, zeroTemp, startX + barWidth, m_arrListYPos[0].toInt().toFloat()), m_chartPaint)
        }
        // Advances one full group plus a gap; with the numbers above, 2*54+12 = 120 pixels.
        startX += (m_nBarCount * barWidth) + m_nIndexGap

        // ---------------------------------------------------------------------
        // second data, third data
        // ---------------------------------------------------------------------
        for (i in 1 until m_arrListYPos.size) {
            // Same layout as the first bar, repeated for every later item in the Y list.
            if (m_arrListData[i].m_dVal > 0) {
                canvas.drawRect(RectF(startX, m_arrListYPos[i].toFloat(), startX + barWidth, zeroTemp), m_chartPaint)
            } else {
                canvas.drawRect(RectF(startX, zeroTemp, startX + barWidth, m_arrListYPos[i].toInt().toFloat()), m_chartPaint)
            }

            // Uses the same half-width offset as the first bar, so every entry is a bar centre.
            m_arrListXPos.add(startX + nTempLineCenterGap)

            startX += (m_nBarCount * barWidth) + m_nIndexGap
        }
    }

    /**
     * 실제 Tick을 그리는 함수
     */
    override fun drawTick(canvas: Canvas) {
        // 스케일 값이  잘못 넘어 온 경우 빈화면을 리턴한다.
        if (m_dMax == -1e20 || m_dMin == 1e20) {
            return
        }

        var dInterval = 0.0
        val dMax = m_dMax
        val dMin = m_dMin
        // The size of the range chooses a base interval from the table below; e.g. a gap of 120
        // falls under 200 and gives 20.
        val dMaxMinGap = dMax - dMin

        when {
            dMaxMinGap < 0.5 ->
                dInterval = 0.05
            dMaxMinGap < 1 ->
                dInterval = 0.3
            dMaxMinGap < 2 ->
                dInterval = 1.0
            dMaxMinGap < 5 ->
                dInterval = 1.5
            dMaxMinGap < 50 ->
                dInterval = 5.0
            dMaxMinGap < 200 ->
                dInterval = 20.0
            dMaxMinGap < 500 ->
                dInterval = 50.0
            dMaxMinGap < 20000 ->
                dInterval = 2000.0
            dMaxMinGap < 50000 ->
                dInterval = 5000.0
            dMaxMinGap < 200000 ->
                dInterval = 10000.0
            dMaxMinGap < 500000 ->
                dInterval = 50000.0
            dMaxMinGap < 2000000 ->
                dInterval = 200000.0
            dMaxMinGap < 5000000 ->
                dInterval = 500000.0
            dMaxMinGap < 20000000 ->
                dInterval = 1000000.0
            dMaxMinGap < 50000000 ->
                dInterval = 5000000.0
            dMaxMinGap < 200000000 ->
                dInterval = 10000000.0
            dMaxMinGap < 500000000 ->
                dInterval = 50000000.0
            dMaxMinGap < 2000000000 ->
                dInterval = 100000000.0
            else ->
                dInterval = 50000000.0

        }

        var dIntervalAppend = 0.0
        // A lower bound for the interval, chosen from the range minimum; e.g. a min of 2000 gives
        // 5.0.
        when {
            dMin < 5 ->
                dIntervalAppend = 0.005
            dMin < 100 ->
                dIntervalAppend = 0.01
            dMin < 1000 ->
                dIntervalAppend = 1.0
            dMin < 5000 ->
                dIntervalAppend = 5.0
            dMin < 10000 ->
                dIntervalAppend = 10.0
            dMin < 50000 ->
                dIntervalAppend = 50.0
            dMin < 100000 ->
                dIntervalAppend = 100.0
            dMin < 500000 ->
                dIntervalAppend = 500.0
            else ->
                dIntervalAppend = 1000.0

        }

        // The larger of the two wins; with the examples above, max(20, 5) = 20.
        dInterval = max(dInterval, dIntervalAppend)

        // 현재 표현할 약 Tick의 개수
        var nTickCount = ceil(abs(m_dMax - m_dMin) / dInterval).toInt()
        // A range no wider than one interval still yields one tick; otherwise, e.g., ceil(120/20)
        // = 6.
        if (abs(m_dMax - m_dMin) <= dInterval) {
            nTickCount = 1
        }

        // Min, Max에 따른 Tick의 개수가 Max Tick의 개수 보다 크면 Interval을 조정한다
        val tickPaint = Paint()
        tickPaint.color = -0x99999a
        tickPaint.textSize = AxisFont.getInstance().getFontSizePixelsFromPoints(14)
        tickPaint.typeface = Typeface.create(AxisFont.getInstance().getFont("", 3, 0), Typeface.BOLD)
        tickPaint.isAntiAlias = true

        // ascent() is negative, so nTextDescent (descent minus ascent) comes out as the full text
        // height in pixels.
        val nTextHeight = ceil(tickPaint.ascent()).toInt()
        val nTextDescent = ceil(tickPaint.descent()).toInt() - nTextHeight

        val nChartHeight = m_rect.bottom - m_rect.top

        // How many labels fit when each takes 1.5 text heights; e.g. height 300 and text height 20
        // give 10.
        val nHorTickCount = Math.round(nChartHeight / (1.5 * nTextDescent)).toInt()

        var nMinDivide = nTickCount
        // When there are too many ticks, the ratio is rounded down to its leading digit times a
        // power of ten and the interval is multiplied by it; e.g. 37 becomes 30.
        if (nTickCount > nHorTickCount) {
            // 전체 Tick 갯수를 적절한 값으로 나눈다.
            nMinDivide = if (nHorTickCount == 0) 1 else nTickCount / nHorTickCount
            val nLog10 = log10(nMinDivide.toDouble()).toInt()
            val nTemp = 10.0.pow(nLog10.toDouble()).toInt()
            val nMinDivideType = (nMinDivide / nTemp * nTemp).toInt()

            // Interval 값을 보정
            // 참고) Min, Max에 따른 실제 Interval을 직접 구하려면 아래와 같은 식이 나온다.
            // dInterval = (m_dMax - m_dMin) / nTickCount
            dInterval *= nMinDivideType.toDouble()
        }

        // Starts near the minimum by rounding min/interval to a whole multiple; e.g. min 2010,
        // interval 20: (2010+10)/20 = 101, giving 2020.
        var dTickValue = floor(((m_dMin + dInterval / 2) / dInterval).toInt() * dInterval).toInt().toDouble()

        // Horizontal Tick과 Border Line 그리기
        // 텍스트 정렬
        tickPaint.textAlign = Paint.Align.LEFT
        // Paint for the horizontal grid lines drawn at each labelled tick.
        val tickLinePaint = Paint()
        tickLinePaint.color = AxisColor.getARGB(105)
        tickLinePaint.strokeWidth = AxisLayout.sharedLayout().convertToWidth(1.0f)
        tickLinePaint.isAntiAlias = true

        while (true) {
            // Only values strictly inside (min, max) are labelled; values at or below min are
            // stepped over and the loop ends at max.
            if (dTickValue <= m_dMin) {
                dTickValue += dInterval
                continue
            } else if (dTickValue >= m_dMax) {
                break
            }

            // A tick format set through setTickFormat wins; otherwise fractional values get two
            // decimals and whole values get none.
            val strTickValue: String = if (m_strTickFormat.length > 0)
                String.format(m_strTickFormat, dTickValue)
            else
                if (dTickValue - dTickValue.toInt() != 0.0) String.format("%.2f", dTickValue) else String.format("%.0f", dTickValue)

            val strTickValueComma = formatComma(strTickValue)

            // 해당 TickValue에 대응하는 Y 좌표를 얻는다
            val dY = getConvertPosition(dTickValue)
            // The text bounds are used below both to centre the label on its line and to test
            // whether it fits vertically.
            val bounds = Rect()
            tickPaint.getTextBounds(strTickValueComma, 0, strTickValueComma.length, bounds)

            // 차트 영역을 벗어나는 Tick 처리를 위한 예외처리
            if (dY + ceil(bounds.height().toDouble()) - m_rect.top > m_rect.height()
                || dY + ceil(bounds.height().toDouble()) < 0
            ) {
                // Skips any label whose text would run past the chart bottom or start above 0.
                dTickValue += dInterval
                continue
            }
            // Skips any label whose text would rise above the top of the chart.
            if (dY - bounds.height() < m_rect.top) {
                dTickValue += dInterval
                continue
            }

            val nTextX = bounds.width().toFloat()

            // When the plot starts at or right of the label area's right edge, labels are
            // right-aligned 10 units inside that area and a grid line crosses the plot; otherwise
            // only the label is drawn, at a 10-unit inset.
            if (m_rect.left >= m_rectLeft.right) {
                canvas.drawText(
                    strTickValueComma,
                    m_rectLeft.width() - (nTextX + AxisLayout.sharedLayout().convertToWidth(10.0f)),
                    dY.toFloat() + (bounds.height() / 2),
                    tickPaint
                )
                canvas.drawLine(
                    m_rectLeft.width(),
                    dY.toFloat(),
                    m_rect.width() + m_rectLeft.width(),
                    dY.toFloat(),
                    tickLinePaint
                )
            } else {
                canvas.drawText(
                    strTickValueComma,
                    m_rectLeft.left + AxisLayout.sharedLayout().convertToWidth(10.0f),
                    dY.toFloat() + (bounds.height() / 2),
                    tickPaint
                )
            }

            dTickValue += dInterval
        }
        //
        //  0 에 대한 tick 설정
        //
        if (m_dMin == 0.0) {
            // The loop never labels a value equal to min, so when min is exactly 0 the "0" label
            // is drawn here at its baseline Y.
            val strTickValueComma = formatComma("0")
            val nTextX = tickPaint.measureText("0")
            val dY = getConvertPosition(0.0)

            canvas.drawText(
                strTickValueComma,
                m_rectLeft.left + (AxisLayout.sharedLayout().convertToWidth(10.0f) + nTextX),
                dY.toFloat(),
                tickPaint
            )
        }
    }

    /**
     * Inserts thousands separators into an integer string and keeps any leading '-'. Strings of
     * three or fewer characters, and strings containing '.', come back unchanged. If any non-digit
     * is found, the last character is dropped and the last non-digit seen is appended after
     * grouping. Example: "-1234567" gives "-1,234,567".
     */
    fun formatComma(strNumber: String): String {
        if (strNumber == "") {
            return ""
        }

        val nLength = strNumber.length
        if (nLength <= 3) {
            return strNumber
        }

        // 소수점이 포함된 경우 그대로 리턴한다.
        if (strNumber.indexOf('.') != -1) {
            return strNumber
        }

        // -로 들어오는 경우 빼고
        var bMinus = false
        var strBufferExcMinus = strNumber
        if (strNumber[0] == '-') {
            strBufferExcMinus = strNumber.substring(1)
            bMinus = true
        }

        var bSpecialText = false
        var specialText = ""
        for (i in 0 until strBufferExcMinus.length) {
            if (!isNumber(strBufferExcMinus[i])) {
                specialText = String.format("%c", strBufferExcMinus[i])
                bSpecialText = true
            }
        }

        if (bSpecialText) strBufferExcMinus = strBufferExcMinus.substring(0, strBufferExcMinus.length - 1)
        val buffer = StringBuilder()

        // 숫자만 작업한다.
        buffer.append("")

        // A comma goes after position i when (i+1)%3 equals length%3; for length 7, commas follow
        // i=0 and i=3, giving "1,234,567".
        val divide = strBufferExcMinus.length % 3

        // 숫자만 작업한다.
        for (i in 0 until strBufferExcMinus.length) {
            // The last-character check keeps lengths divisible by 3 from ending in a comma; e.g.
            // "123456" gives "123,456".
            if ((i + 1) % 3 == divide && i != strBufferExcMinus.length - 1) {
                buffer.append(strBufferExcMinus[i])
                buffer.append(",")
            } else {
                buffer.append(strBufferExcMinus[i])
            }
        }

        if (bSpecialText) {
            buffer.append(specialText)
        }

        var strReturn = buffer.toString()

        // 마이너스 값일 경우 붙임
        if (bMinus) {
            strReturn = "-$strReturn"
        }

        return strReturn
    }

    fun isNumber(c: Char): Boolean {
        // 48 to 57 are the character codes of '0' through '9'.
        return c.toInt() >= 48 && c.toInt() <= 57
    }

    /**
     * 실제 변환한 포지션 값을 얻는 함수
     */
    override fun getConvertPosition(d: Double): Double {
        // The -1e20 marker is passed through unchanged instead of being scaled.
        if (d == -1e20) {
            return d
        }

        // A flat range would divide by zero; instead, both values 0 map to the chart bottom, and
        // any other equal pair maps to mid-height.
        if (m_dMax == m_dMin) {
            var dValue: Float
            if (m_dMax == 0.0) {
                dValue = m_rect.height()
            } else {
                dValue = m_rect.height() / 2
            }

            return dValue.toDouble()
        }

        // A linear map that puts max at 0 and min at the chart height; e.g. height 300, range
        // 0..100, value 25 gives 300-75 = 225.
        return m_rect.height() - m_rect.height() * (d - m_dMin) / (m_dMax - m_dMin)
    }

    /**
     * 하나의 막대 너비를 float형으로 리턴하는 함수
     * @return 하나의 막대의 폭 (float)
     */
    fun getOneBongWidth(): Float {
        // Width of one data item including its gap; e.g. (600-60)/5+12 = 120, the same as
        // drawChart's step per group.
        var fBarWidth = (m_rect.width() - m_nIndexGap * m_arrListData.size).toFloat()
        fBarWidth /= m_arrListData.size.toFloat()
        fBarWidth += m_nIndexGap.toFloat()
        return fBarWidth
    }

    /**
     * Max, Min을 set해주는 함수
     */
    override fun setMaxMin(dMax: Double, dMin: Double) {
        m_dMax = dMax
        m_dMin = dMin

        // Recomputes the Y positions at once, so the next drawChart uses the new range.
        calculate()
    }

    /**
     * 파라미터로 받아온 Array를 멤버변수 Array에 할당하는 함수
     */
    override fun receiveChartData(arrListData: ArrayList<ChartData>, strPeriod: String, compareData: Boolean)
    {
        if (!m_arrListData.isEmpty()) {
            m_arrListData.clear()
        }

        m_strPeriod = strPeriod
        // Keeps the caller's list itself, not a copy.
        m_arrListData = arrListData

        // With compareData set, values are rescaled at once against the current range; otherwise
        // the scaling waits for setMaxMin.
        if (compareData) {
            calculate()
        }
    }

    /**
     * ChartStrip의 몇번째 Index에 위치하는지 리턴해주는 함수
     */
    override fun getChartIndex(): Int {
        return m_nIndex
    }

    /**
     * Tick의 Format을 세팅하는 함수
     */
    override fun setTickFormat(strTickFormat: String) {
        m_strTickFormat = strTickFormat
    }

    /**
     * 해당 Indicator에 대한 Main Frame 여부를 리턴해주는 함수
     */
    override fun isMain(): Boolean {
        return m_bMain
    }

    /**
     * 하나의 Index에서 막대 차트를 칠하기 위한 X좌표를 얻어오는 함수
     */
    override fun getXPositions(): ArrayList<Float> {
        // Returns the live list, which drawChart clears and refills on every draw.
        return m_arrListXPos
    }

    override fun setMinusTickColor(nMinusColor: Int) {}

    fun getFill(): Boolean {
        // Always false, whatever the data.
        return false
    }

    fun getCode(): String {
        return m_strCode
    }
}
