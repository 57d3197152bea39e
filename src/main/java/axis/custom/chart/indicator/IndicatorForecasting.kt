/*
 * Draws a forecast band on a price chart: an expected high and low around the latest candle,
 * projected as dashed horizontal lines with labels in the right margin. calculate() turns each
 * candle's high-minus-low range into a 5-period moving average stored in m_arrData, and
 * calculateMaxMin() sets m_dMin/m_dMax from the visible candles. DrawGraph then reads the last
 * candle, offsets it by one averaged range, snaps the result to a tick, and builds a five-row
 * price-to-height grid with setDataGraphRightInfo. It maps prices to y through getYHeight on that
 * grid. calculate must run before DrawGraph, because m_arrData is lateinit, and it also resets the
 * flags that decide whether lines are drawn.
 */
package axis.custom.chart.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect

import axis.common.AxisLayout
import axis.custom.chart.Calculator
import axis.custom.chart.CandleData
import axis.custom.chart.Region

import util.AppInfo

import java.math.BigDecimal

/**
 * Both paintUp, paintDown and paintGray are accepted but not stored; only paintText is kept, and
 * its text size is reused for the labels.
 */
class IndicatorForecasting(region: Region,
                           paintUp: Paint, paintDown: Paint, paintGray: Paint,
                           paintText: Paint, context: Context)
    : IndicatorBase(region) {

    val TAG: String = IndicatorForecasting::class.simpleName ?: "IndicatorForecastingKt"
    private val m_paintText: Paint = paintText
    /**
     * Moving average of m_arrFluctuation over 5 periods, filled by calculate(); DrawGraph reads
     * its next-to-last entry as the band half-width.
     */
    private lateinit var m_arrData: FloatArray
    /**
     * One entry per source candle, high minus low, in the same order as the candles.
     */
    private lateinit var m_arrFluctuation: FloatArray // 등락폭
    /**
     * Snapped down to a tick in DrawGraph when it is not already a multiple of the tick.
     */
    private var m_fResultLowFore:Float = 0f // 하단 예상 계산값
    /**
     * Snapped up by one tick in DrawGraph when it is not already a multiple of the tick.
     */
    private var m_fResultHighFore:Float = 0f // 상단 예상 계산값
    /**
     * Updated only when both snapped values are positive; otherwise it keeps the value from an
     * earlier draw.
     */
    private var m_fResultAmplitude:Float = 0f // 진폭
    /**
     * Five entries built by setDataGraphRightInfo; index 0 is the region bottom and higher indexes
     * move up the screen.
     */
    private lateinit var m_arrYHeight: FloatArray // 현재 표시된 y축의 height값
    /**
     * Five prices matching m_arrYHeight index by index; index 0 is m_dMin.
     */
    private lateinit var m_arrYPrice: FloatArray // 현재 표시된 y축의 price값
    /**
     * Labels are drawn only while this is false; calculate() resets it to false.
     */
    private var m_bDrawArrow = false
    /**
     * Set on the first matching candle in DrawGraph so the band lines are drawn once; only
     * calculate() clears it again.
     */
    private var m_bDrawArrowLine = false
    /**
     * 1 draws red/blue dashed paths to the stop x, 2 draws fixed-length lines and makes
     * calculate() use month candles, any other value draws thin gray paths.
     */
    private var m_nGbn = 1 // 예상선 표시 타입
    /**
     * Lower value moved one tick inward from m_fResultLowFore (0.5 for the four listed codes),
     * used for the auxiliary lines and labels.
     */
    private var m_fLowFore:Float = 0f // 하단 실제 표현값
    private var m_fHighFore:Float = 0f // 상단 실제 표현값

    init {
        m_baseContext = context
    }

    /**
     * The first point (nPosX, nPosY) is drawn in red and the second in blue; DrawGraph passes the
     * upper forecast first. The dash effect paints 5 px and skips 5 px, starting 2 px into the
     * pattern.
     */
    private fun drawLineForecasting( canvas: Canvas,
                                     nPosX: Int, nPosY: Int, nPosX2: Int, nPosY2: Int, nStopPosX: Int, nGbn: Int){
        val nInterval = 5
        val nDashInterval = 20

        val dashPath = FloatArray(2)
        dashPath[0] = nInterval.toFloat()
        dashPath[1] = nInterval.toFloat()
        val dashPathEffect = DashPathEffect(dashPath, 2.0f)

        val paintR = Paint()
        paintR.style = Paint.Style.STROKE
        paintR.pathEffect = dashPathEffect
        paintR.strokeWidth = 3.0f
        paintR.color = Color.RED

        val paintB = Paint()
        paintB.style = Paint.Style.STROKE
        paintB.pathEffect = dashPathEffect
        paintB.strokeWidth = 3.0f
        paintB.color = Color.BLUE

        val paintG = Paint()
        paintG.style = Paint.Style.STROKE
        paintG.pathEffect = dashPathEffect
        paintG.strokeWidth = 1.0f
        paintG.color = Color.GRAY

        if(nGbn == 1) {
            canvas.drawPath( getPath( nPosX, nPosY, nStopPosX), paintR)
            canvas.drawPath( getPath( nPosX2, nPosY2, nStopPosX), paintB)
        } else if(nGbn == 2) {
            // In mode 2 the line length is fixed at 20 * 15 = 300 px and nStopPosX is ignored.
            canvas.drawLine( nPosX.toFloat(), nPosY.toFloat(), (nPosX + nDashInterval * 15).toFloat(), nPosY.toFloat(), paintR);
            canvas.drawLine( nPosX2.toFloat(), nPosY2.toFloat(), (nPosX2 + nDashInterval * 15).toFloat(), nPosY2.toFloat(), paintB);
        } else { // 기타
            canvas.drawPath( getPath( nPosX, nPosY, nStopPosX), paintG)
            canvas.drawPath( getPath( nPosX2, nPosY2, nStopPosX), paintG)
        }
    }

    /**
     * Builds one horizontal run at nPosY made of 20-px segments; the dashes come from the paint's
     * path effect. The loop runs once per 20-px step from nPosX through nStopPosX inclusive, so
     * the path can pass the stop: nPosX 100 and stop 150 give 3 steps and end at x 160. When
     * nStopPosX is less than nPosX the path holds only the start point and nothing visible is
     * drawn.
     */
    private fun getPath( nPosX: Int, nPosY: Int, nStopPosX: Int): Path{
        val path = Path()
        var lastPosX = nPosX
        val lastPosY = nPosY
        path.moveTo(lastPosX.toFloat(), lastPosY.toFloat())
        val nDashInterval = 20
        val stepPosX = 20
        for(posX in nPosX..nStopPosX step stepPosX) {
            path.lineTo((lastPosX + nDashInterval).toFloat(), lastPosY.toFloat())
            path.moveTo((lastPosX+ nDashInterval).toFloat(), lastPosY.toFloat())
            lastPosX += nDashInterval
        }
        return path
    }

    /**
     * Converts a price to a y coordinate by linear interpolation between two neighbouring rows of
     * the grid from setDataGraphRightInfo, so that function must run first.
     */
    private fun getYHeight( fPrice: Float): Float{
        //price로부터 HEIGHT를 반환
        var nRet = -1
        // Assumes m_arrYPrice ascends. A price outside the grid uses the nearest end pair.
        for (nIndex in 0 until (m_arrYPrice.size -1)
        ) {
            // The lower bound is inclusive and the upper bound is exclusive, so a price equal to a
            // row price belongs to the pair that starts at that row.
            if((m_arrYPrice[nIndex] <= fPrice) && (fPrice < m_arrYPrice[nIndex + 1]) ) {
                nRet = nIndex
                break
            }
        }
        if (nRet == -1 && m_arrYPrice.size > 1) nRet = if (fPrice < m_arrYPrice[0]) 0 else m_arrYPrice.size - 2
        if(nRet > -1) {
            // Worked example: prices 100 and 110 at heights 500 and 400 with fPrice 105 give 400 +
            // (500 - 400) * (5 / 10) = 450. If two neighbouring prices are equal, the divisor is
            // zero and the float result is not finite.
            return m_arrYHeight[nRet + 1] + ( (m_arrYHeight[nRet] - m_arrYHeight[nRet + 1]) * ((m_arrYPrice[nRet + 1] - fPrice) / (m_arrYPrice[nRet + 1] - m_arrYPrice[nRet])  ))
        }
        // Returned only when the grid has fewer than two rows. Callers convert it straight to a y of -1.
        return (-1.0).toFloat()
    }

    /**
     * Fills the five-row grid. Row 0 is m_dMin at the region bottom, and rows 1 to 4 step up by a
     * quarter of the visible range. Heights scale (price - m_dMin) by (region height - legend
     * height) / (m_dMax - m_dMin) and are truncated to whole pixels. When m_dMax equals m_dMin
     * that divisor is zero.
     */
    private fun setDataGraphRightInfo( bAbsoluteGab: Boolean) {
        var dPriceGab = (m_dMax - m_dMin) /4.0 // 4등분 간격
        val rectTA: Rect = m_region.rectRegion

        m_arrYHeight = FloatArray(5)
        m_arrYPrice = FloatArray(5)

        m_arrYPrice[0] = m_dMin.toFloat()
        m_arrYHeight[0] = rectTA.bottom.toFloat()
        if(bAbsoluteGab == true) {
            // 소수점 둘째 자리까지 절사
            dPriceGab = (dPriceGab * 100.0).toInt() / 100.0
            // The rows start from the truncated minimum, but their heights are still measured from
            // the untruncated m_dMin.
            val nMinPrice = (m_dMin * 100.0).toInt() / 100.0
            for( nIndex in 0 until 4) {
                val dPrice = (nIndex + 1) * dPriceGab + nMinPrice
                m_arrYPrice[nIndex + 1] =  dPrice.toFloat()
                m_arrYHeight[nIndex + 1] =  (rectTA.bottom - ((dPrice - m_dMin) * (rectTA.height() - m_nLegendHeight) / (m_dMax - m_dMin))).toInt().toFloat()
            }
        } else {
            // The tick size comes from m_dMin, so a range that spans a price band boundary uses
            // the lower band's tick.
            var nHogaGab = getHogaGap(m_dMin.toFloat()).toDouble()
            if(dPriceGab < nHogaGab) { // 호가 보다 작을 경우
                dPriceGab = nHogaGab // 호가로 적용
            } else if(dPriceGab > nHogaGab) { // 호가 보다 큰 경우
                // Rounds the gap to the nearest whole number of ticks. Example: m_dMin 12340 and
                // m_dMax 12900 give a gap of 140 with a tick of 50, and (140 + 25) / 50 truncates
                // to 3, so the gap becomes 150.
                dPriceGab = ((dPriceGab + nHogaGab / 2.0) / nHogaGab).toInt() * nHogaGab // 반올림 호가 줄임수로 적용
            }
            // The division is Int by Double, so nothing is cut to a tick here; the result is
            // m_dMin plus half a tick, truncated. Example: 12340 + 25 gives 12365, and row 1 is
            // then 12515.
            val nMinPrice = ((m_dMin + nHogaGab /2.0).toInt() / nHogaGab * nHogaGab).toInt()
            for( nIndex in 0 until 4) {
                val nPrice = dPriceGab.toInt() * (nIndex + 1) + nMinPrice
                m_arrYPrice[nIndex + 1] =  nPrice.toFloat()
                m_arrYHeight[nIndex + 1] =  (rectTA.bottom - (((nPrice - m_dMin) * (rectTA.height() - m_nLegendHeight.toDouble()) / (m_dMax - m_dMin)))).toInt().toFloat()
            }
        }
    }

    /**
     * Draws only when the data source for the current period is present and m_arrData is not
     * empty. Accessing m_arrData throws if calculate() has never assigned it.
     */
    override fun DrawGraph( canvas: Canvas) {
        val nEIndex: Int = m_region.baseEIndex
        val nSIndex: Int = m_region.baseSIndex
        // Number of visible candles; it is also the divisor for candle x positions, which is why
        // the block below requires it to be positive.
        val nIDx = nEIndex - nSIndex

        if ((m_nRealTimePeriod == 361 || m_arrDayCandleData.isNotEmpty()) && m_arrData.isNotEmpty()) {

            if (nIDx > 0) {
                // Each setting falls back to an empty string when the config or its settings are
                // missing, which leaves both flags below false.
                val strForecastingType = AppInfo.instance.config()?.settings()?.getString("CHART_FUTURE_GBN") ?: ""

                val viewGbn = AppInfo.instance.config()?.settings()?.getString("CHART_VIEW_GBN") ?: ""

                val strCurrentCode = AppInfo.instance.config()?.settings()?.getString("CURRENT_CODE") ?: ""

                // The band width is the next-to-last value of the 5-period moving average of
                // high-low ranges, not the latest one. With a single value, that value is used.
                val dBasePrice = m_arrData[maxOf(m_arrData.size - 2, 0)] // 기준 등락폭

                val rectTA: Rect = m_region.rectRegion

                // True only for these four code strings; it selects a 0.05 tick, a 0.5 inner
                // offset, auxiliary gray lines and two-decimal labels.
                val bKospiFutureMinChart = if(strCurrentCode.isNotEmpty() && ((strCurrentCode == "1009" || strCurrentCode == "1010" || strCurrentCode == "1011" || strCurrentCode == "1012"))) true else false
                // True for forecast type "A" or view type "J"; it selects a 0.01 tick and
                // two-decimal labels unless the code flag above is also set.
                val bCodyFuturesCorrect = (strForecastingType.isNotEmpty() && strForecastingType == "A") || (viewGbn.isNotEmpty() && viewGbn == "J")

                val nMaxPrice: Float // 상단 기준 시세
                val nMinPrice: Float // 하단 기준 시세
                val nOpenPrice: Float // 시가
                val nHighPrice: Float // 고가
                val nLowPrice: Float // 저가
                val nCurPrice: Float // 종가
                val strCurDate: String // 예상선 시작 일자

                if(m_nRealTimePeriod == 361) {
                    val nLast = m_arrCandleData.size - 1
                    nMaxPrice = m_arrCandleData[nLast].m_fHigh - dBasePrice
                    nMinPrice = m_arrCandleData[nLast].m_fLow + dBasePrice
                    nOpenPrice = m_arrCandleData[nLast].m_fOpen
                    nHighPrice = m_arrCandleData[nLast].m_fHigh
                    nLowPrice = m_arrCandleData[nLast].m_fLow
                    nCurPrice = m_arrCandleData[nLast].m_fClose
                    strCurDate = if((nLast - 19) >= 0)  { m_arrCandleData[nLast - 19].m_strDate  } else {m_arrCandleData[nLast].m_strDate }
                } else {
                    val nLast = m_arrDayCandleData.size - 1
                    nMaxPrice = m_arrDayCandleData[nLast].m_fHigh - dBasePrice
                    nMinPrice = m_arrDayCandleData[nLast].m_fLow + dBasePrice
                    nOpenPrice = m_arrDayCandleData[nLast].m_fOpen
                    nHighPrice = m_arrDayCandleData[nLast].m_fHigh
                    nLowPrice = m_arrDayCandleData[nLast].m_fLow
                    nCurPrice = m_arrDayCandleData[nLast].m_fClose
                    strCurDate = if((nLast - 1) >=0)  { m_arrDayCandleData[nLast - 1].m_strDate } else { m_arrDayCandleData[nLast].m_strDate }
                }

                // nMaxPrice >= nMinPrice holds exactly when the last candle's range high - low is
                // at least twice dBasePrice, and then the band is open ± dBasePrice. Example: base
                // 10 with open 100, high 110 and low 95 gives nMax 100 and nMin 105. The open
                // fails both middle tests, so the else branch yields low 100 and high 105.
                if (nMaxPrice >= nMinPrice){
                    m_fResultLowFore = nOpenPrice - dBasePrice
                    m_fResultHighFore = nOpenPrice + dBasePrice
                }
                else if(nMinPrice > nMaxPrice && nOpenPrice < nMaxPrice) {
                    m_fResultLowFore = nOpenPrice - dBasePrice
                    m_fResultHighFore = nOpenPrice + dBasePrice
                }
                else if(nMinPrice > nMaxPrice && nOpenPrice > nMinPrice) {
                    m_fResultHighFore = nOpenPrice + dBasePrice
                    m_fResultLowFore = nHighPrice - dBasePrice
                }
                else {
                    m_fResultLowFore = nHighPrice - dBasePrice
                    m_fResultHighFore = nLowPrice + dBasePrice
                }

                val fMinGab: Float // 호가 단위
                val bMinuteData: Boolean
                if(bKospiFutureMinChart == true) { // 코스피 선물 코드의 경우
                    fMinGab = 0.05f
                    bMinuteData = true
                } else if(bCodyFuturesCorrect == true) {
                    fMinGab = 0.01f
                    bMinuteData = true
                } else {
                    fMinGab = getHogaGap(nCurPrice)
                    bMinuteData = false
                }

                // Low values are truncated toward zero to the tick, and high values are truncated
                // and then raised one tick. With tick 0.05, 307.33 becomes about 307.30 and 312.37
                // about 312.40; float products can carry small errors.
                if (isOffTick(m_fResultLowFore, fMinGab)) m_fResultLowFore = (m_fResultLowFore / fMinGab).toInt() * fMinGab
                if (isOffTick(m_fResultHighFore, fMinGab)) m_fResultHighFore = ((m_fResultHighFore / fMinGab).toInt() * fMinGab) + fMinGab

                if(m_fResultHighFore > 0 && m_fResultLowFore > 0) {
                    m_fResultAmplitude = m_fResultHighFore - m_fResultLowFore
                }
                // Inner values sit one step inside the band: 0.5 for the four codes, otherwise one
                // tick.
                if(bKospiFutureMinChart){
                    m_fLowFore = m_fResultLowFore + 0.5f
                    m_fHighFore = m_fResultHighFore - 0.5f
                } else {
                    m_fLowFore = m_fResultLowFore + fMinGab
                    m_fHighFore = m_fResultHighFore - fMinGab
                }

                // Minute-style data gets a grid with two-decimal prices; other data gets a grid
                // rounded to price ticks.
                setDataGraphRightInfo( bMinuteData)

                var nIdx = 0
                for (idx in nSIndex..(nEIndex - 1)) {
                    // Integer x of the candle. Example: width 600 with 60 visible candles puts
                    // candle index 5 at left + 50.
                    val left = rectTA.left + rectTA.width() * nIdx / nIDx
                    val right = rectTA.right

                    val strDate = m_arrCandleData[idx].m_strDate
                    if(!strDate.isEmpty()) {
                        // Only the first visible candle whose date equals strCurDate draws the
                        // band. The flag then stays set until calculate() runs, so later draws
                        // without a recalculation skip the lines.
                        if (strDate == strCurDate && !m_bDrawArrowLine) {
                            m_bDrawArrowLine = true
                            val startX = left
                            val stopX = right
                            drawLineForecasting( canvas, startX, getYHeight( m_fResultHighFore).toInt(), startX, getYHeight( m_fResultLowFore).toInt(), stopX, m_nGbn);
                            val nMinFore = getYHeight( m_fHighFore).toInt()
                            val nMaxFore = getYHeight( m_fLowFore).toInt()
                            // The auxiliary pair uses mode 3 in drawLineForecasting, which falls
                            // to its gray branch.
                            if(bKospiFutureMinChart) { // 보조 예상선 추가
                                drawLineForecasting( canvas, startX, nMinFore, startX,
                                    nMaxFore, stopX, 3);
                            }
                        }
                    }
                    ++nIdx
                }

                // Labels go into the right margin at rectTA.right plus 5 layout width units. Their
                // vertical offsets are layout heights converted through AxisLayout from the top of
                // the region.
                if(m_bDrawArrow == false) {
                    val nHigh =  rectTA.top + AxisLayout.sharedLayout().convertToHeight(50.0f).toInt()
                    val nLow =   rectTA.top + AxisLayout.sharedLayout().convertToHeight(130.0f).toInt()

                    val tempPainText = Paint()
                    tempPainText.color = Color.WHITE
                    tempPainText.textSize = m_paintText.textSize

                    val widthTemp =  AxisLayout.sharedLayout().convertToWidth(5.0f).toInt()
                    val titleTemp =  AxisLayout.sharedLayout().convertToHeight(20.0f).toInt()
                    val subTemp =  AxisLayout.sharedLayout().convertToHeight(40.0f).toInt()
                    val subTemp2 =   AxisLayout.sharedLayout().convertToHeight(60.0f).toInt()

                    // The four-code branch shows the outer and inner values with two decimals. The
                    // "A"/"J" branch shows only the outer values with two decimals, and the last
                    // branch prints the raw float text.
                    if (bKospiFutureMinChart) {
                        tempPainText.color = Color.RED
                        tempPainText.isFakeBoldText = true
                        canvas.drawText("예상 고점", (rectTA.right + widthTemp).toFloat(),  nHigh.toFloat(), tempPainText)
                        val sValue =  String.format("%.2f", m_fResultHighFore)
                        canvas.drawText("" + sValue, (rectTA.right + widthTemp).toFloat(),  (nHigh + titleTemp).toFloat(), tempPainText)

                        tempPainText.isFakeBoldText = false
                        val sSubValue =  String.format("%.2f", m_fHighFore)
                        canvas.drawText("" + sSubValue, (rectTA.right + widthTemp).toFloat(),  (nHigh + subTemp).toFloat(), tempPainText)
                        tempPainText.color = Color.BLUE

                        val sSubValue2 =  String.format("%.2f", m_fLowFore)
                        canvas.drawText("" + sSubValue2, (rectTA.right + widthTemp).toFloat(),  (nHigh + subTemp2).toFloat(), tempPainText)
                        tempPainText.isFakeBoldText = true

                        val sSubValue3 =  String.format("%.2f", m_fResultLowFore)
                        canvas.drawText("" + sSubValue3, (rectTA.right + widthTemp).toFloat(),  nLow.toFloat(), tempPainText)

                        canvas.drawText("예상 저점", (rectTA.right + widthTemp).toFloat(),  (nLow + titleTemp).toFloat(), tempPainText)
                        tempPainText.color = Color.BLACK
                        tempPainText.isFakeBoldText = false
                    } else {
                        if(bCodyFuturesCorrect) {
                            tempPainText.color = Color.RED
                            tempPainText.isFakeBoldText = true
                            canvas.drawText("예상 고점", (rectTA.right + widthTemp).toFloat(),  nHigh.toFloat(), tempPainText)
                            val sValue =  String.format("%.2f", m_fResultHighFore)
                            canvas.drawText("" + sValue, (rectTA.right + widthTemp).toFloat(),  (nHigh + titleTemp).toFloat(), tempPainText)
                            tempPainText.color = Color.BLUE

                            val sSubValue =  String.format("%.2f", m_fResultLowFore)
                            canvas.drawText(sSubValue, (rectTA.right + widthTemp).toFloat(),  (nHigh + subTemp).toFloat(), tempPainText)

                            canvas.drawText("예상 저점", (rectTA.right + widthTemp).toFloat(),  (nHigh + subTemp2).toFloat(), tempPainText)
                            tempPainText.color = Color.BLACK
                            tempPainText.isFakeBoldText = false
                        } else {
                            tempPainText.color = Color.RED
                            tempPainText.isFakeBoldText = true
                            canvas.drawText("예상 고점", (rectTA.right + widthTemp).toFloat(),  nHigh.toFloat(), tempPainText)
                            // Plain float concatenation, so a whole price shows as, for example,
                            // 12350.0.
                            canvas.drawText("" + m_fResultHighFore, (rectTA.right + widthTemp).toFloat(),  (nHigh + titleTemp).toFloat(), tempPainText)
                            tempPainText.color = Color.BLUE
                            canvas.drawText("" + m_fResultLowFore, (rectTA.right + widthTemp).toFloat(),  (nHigh + subTemp).toFloat(), tempPainText)
                            canvas.drawText("예상 저점", (rectTA.right + widthTemp).toFloat(),  (nHigh + subTemp2).toFloat(), tempPainText)
                            tempPainText.color = Color.BLACK
                            tempPainText.isFakeBoldText = false
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds m_arrData from the candle source chosen by m_nRealTimePeriod and clears both
     * drawing flags so the next DrawGraph draws the lines and labels again.
     */
    override fun calculate() {
        m_bDrawArrow = false
        m_bDrawArrowLine = false;
        when (m_nRealTimePeriod) {
            1, 3, 5, 10, 15, 30, 60, 90 -> {
                // With no day candles it returns before assigning m_arrData, so any earlier
                // average is kept; on a first call it stays unassigned.
                if (m_arrDayCandleData.isNotEmpty() == true) {

                    m_arrFluctuation = FloatArray(m_arrDayCandleData.size)
                    var nIndex = 0
                    for (item in m_arrDayCandleData) {
                        m_arrFluctuation[nIndex++] = item.m_fHigh - item.m_fLow
                    }
                } else return
                m_arrData = Calculator.moveAverage(m_arrFluctuation, 5)
            }
            361 -> {
                // In mode 2 the daily m_arrCandleData is grouped into month candles first, and
                // m_arrMonthCandleData is replaced as a side effect.
                if (m_nGbn == 2) {
                    val arrayMonthCandle = arrayListOf<CandleData>()
                    val arrayOffset = arrayListOf<Int>()
                    Calculator.convertDayCandleToMonthCandle(
                        arrayOffset,
                        arrayMonthCandle,
                        m_arrCandleData
                    )
                    m_arrMonthCandleData = arrayMonthCandle.toTypedArray()
                    m_arrFluctuation = FloatArray(m_arrMonthCandleData.size)
                    var nIndex = 0
                    for (item in m_arrMonthCandleData) {
                        m_arrFluctuation[nIndex++] = item.m_fHigh - item.m_fLow
                    }
                    m_arrData = Calculator.moveAverage(m_arrFluctuation, 5)

                } else {
                    m_arrFluctuation = FloatArray(m_arrCandleData.size)
                    var nIndex = 0
                    for (item in m_arrCandleData) {
                        m_arrFluctuation[nIndex++] = item.m_fHigh - item.m_fLow
                    }
                    m_arrData = Calculator.moveAverage(m_arrFluctuation, 5)
                }
            }
            else -> {
                // Any other period leaves an empty average, which makes DrawGraph draw nothing.
                m_arrData = FloatArray(0)
            }
        }
        val nIDx = m_arrData.size
    }

    /**
     * Scans the same visible range as DrawGraph, nSIndex through nEIndex - 1, and skips empty
     * candles. If every candle is empty, the sentinels remain and m_dMin ends above m_dMax.
     */
    override fun calculateMaxMin() {
        val nEIndex: Int = m_region.baseEIndex
        val nSIndex: Int = m_region.baseSIndex
        m_dMin = 999999999.0
        m_dMax = -999999999.0
        for (idx in nSIndex..(nEIndex - 1)) {
            if (!m_arrCandleData[idx].isEmpty()) {
                m_dMax = Math.max(m_arrCandleData[idx].m_fHigh.toDouble(), m_dMax)
                m_dMin = Math.min(m_arrCandleData[idx].m_fLow.toDouble(), m_dMin)
            }
        }
    }

    override fun getIndicatorId(): String {
        return "51"
    }

    override fun getIndicatorName(): String {
        return "FORECASTING"
    }

    /**
     * Returns the text paint given to the constructor.
     */
    override fun getPaint(): Paint {
        return m_paintText
    }

    /**
     * Compares through the decimal strings of the floats to avoid binary rounding: 312.35 against
     * 0.05 leaves remainder 0 (false), while 312.37 leaves 0.02 (true). A negative value has a
     * negative or zero remainder, so it is never reported off-tick, and non-finite inputs return
     * false.
     */
    private fun isOffTick(fValue: Float, fTick: Float): Boolean {
        if (!fValue.isFinite() || !fTick.isFinite()) return false
        return BigDecimal(fValue.toString()).remainder(BigDecimal(fTick.toString())).signum() > 0
    }

    /**
     * Picks the tick size from the price band. Example: 12340 falls under 50000 and gets 50, and
     * anything from 500000 upward gets 1000.
     */
    private fun getHogaGap(fPrice: Float): Float {
        if (fPrice < 1000) {
            return 1.0f
        } else if (fPrice < 5000) {
            return 5.0f
        } else if (fPrice < 10000) {
            return 10.0f
        } else if (fPrice < 50000) {
            return 50.0f
        } else if (fPrice < 100000) {
            return 100.0f
        } else if (fPrice < 500000) {
            return 500.0f
        } else {
            return 1000.0f
        }
    }
}
