/*
 * Marks alternating buy and sell arrows on a candle chart, and works only for the day (361) and
 * month (363) periods. calculate() fills m_arrData with a six-period moving average. For the day
 * period that average is taken over month candles built from the day candles. calculate() must run
 * before DrawGraph because m_arrData is lateinit. On each DrawGraph, setDayData or setMonthData
 * rebuilds the date-keyed signal list, then drawArrow places an image and label at every visible
 * candle whose date matches a signal, scaled by the m_dMin and m_dMax that calculateMaxMin takes
 * from the visible lows and highs.
 */
package axis.custom.chart.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable

import axis.common.AxisEnvironments
import axis.common.AxisLayout
import axis.common.util.axImageManager
import axis.custom.chart.Calculator
import axis.custom.chart.CandleData
import axis.custom.chart.Region
import axis.custom.chart.data.CandleDrawPoint
import axis.custom.chart.data.ChartDataUtils

import kotlin.math.max
import kotlin.math.min

/**
 * 재매수 추세, 재매도 추세 지표
 */
class IndicatorMBC(region: Region, paintLine: Paint, paintText : Paint,  context: Context) : IndicatorBase(region)
{
    private val TAG = IndicatorMBC::class.simpleName ?: "IndicatorMBC"

    private val m_paintLine = paintLine             // 그리기용 페인트
    private val m_paintText = paintText             // 그리기용 페인트

    private val IMAGE_BUY       = "img_arrow_down.png"
    private val IMAGE_SELL      = "img_arrow_up.png"

    /**
     * Arrow size and offsets are converted from layout units to pixels once, when the indicator is
     * built; ARROW_TOP and ARROW_BOTTOM also position the label text.
     */
    private val ARROW_WIDTH   = AxisLayout.sharedLayout().convertToWidth(24f).toInt()
    private val ARROW_HEIGHT  = AxisLayout.sharedLayout().convertToHeight(24f).toInt()
    private val ARROW_LEFT    = AxisLayout.sharedLayout().convertToWidth(3f).toInt()
    private val ARROW_TOP     = AxisLayout.sharedLayout().convertToHeight(50f).toInt()
    private val ARROW_BOTTOM  = AxisLayout.sharedLayout().convertToHeight(15f).toInt()
    private lateinit var m_arrData : FloatArray
    /**
     * Signal points keyed by date, rebuilt on every DrawGraph; each point's m_bSell flag picks the
     * image and the placement above or below the candle.
     */
    private lateinit var m_arrListDrawPoint : ArrayList<CandleDrawPoint>
    init{
        // Kept for loading the arrow images in DrawGraph.
        m_baseContext = context
    }

    private fun drawArrow(canvas : Canvas, drawable: Drawable, nPosX : Int, bSell : Boolean, candle: CandleData, nCount : Int)
    {
        val rectRegion = m_region.rectRegion
        val nPosY : Int

        // Maps a price to a y pixel by subtracting its share of the min-max range, times the plot
        // height less the legend, from the bottom. E.g. bottom 500, height 420, legend 20, min
        // 100, max 200 and high 150 give 500 - 50 * 400 / 100 = 300.
        val dTemp1 = rectRegion.bottom.toDouble() - (candle.m_fHigh - m_dMin) * (rectRegion.height() - m_nLegendHeight) / (m_dMax - m_dMin)
        val dTemp2 = rectRegion.bottom.toDouble() - (candle.m_fOpen - m_dMin) * (rectRegion.height() - m_nLegendHeight) / (m_dMax - m_dMin)
        // Sell arrows start ARROW_BOTTOM below the open; other arrows start ARROW_BOTTOM above the
        // high.
        if(bSell)
        {
            nPosY = dTemp2.toInt() + ARROW_BOTTOM
        }
        else
        {
            nPosY = dTemp1.toInt() - ARROW_BOTTOM
        }

        val nGridWidth = Calculator.getGridWidth(rectRegion, nCount)
        // When the grid cell is narrower than the visible count, the arrow is centred on nPosX and
        // shifted right by ARROW_LEFT; otherwise its left edge sits at nPosX. Writing the right
        // edge as ARROW_WIDTH - ARROW_WIDTH / 2 keeps odd widths whole: width 25 spans x - 12 to x
        // + 13.
        if(nGridWidth < nCount)
        {
            drawable.setBounds(nPosX - ARROW_WIDTH / 2 + ARROW_LEFT, nPosY, nPosX + ARROW_WIDTH - ARROW_WIDTH / 2 + ARROW_LEFT, nPosY + ARROW_HEIGHT)
        }
        else
        {
            drawable.setBounds(nPosX, nPosY, nPosX + ARROW_WIDTH, nPosY + ARROW_HEIGHT)
        }
        drawable.draw(canvas)

        var nPosXForText = nPosX
        // The label takes the same shift so it lines up with the arrow's left edge.
        if(nGridWidth < nCount) nPosXForText = nPosXForText - ARROW_WIDTH / 2 + ARROW_LEFT

        // Sell labels go ARROW_TOP below the arrow's top, other labels ARROW_BOTTOM above it.
        if(bSell)
        {
            canvas.drawText("매수", nPosXForText.toFloat(), nPosY + ARROW_TOP.toFloat(), m_paintText)
        }
        else
        {
            canvas.drawText("매도", nPosXForText.toFloat(), nPosY - ARROW_BOTTOM.toFloat(), m_paintText)
        }
    }


    /**
     * Day rule, tested from index 6 on. fSubAverage lies one third of the way from the month's
     * open to the day's close. fMonthAverage adds that close to nPrevMonth and divides by 6. A buy
     * needs fMonthAverage above fSubAverage and the close under the month open; a sell needs both
     * reversed. E.g. with open 100 and close 94, fSubAverage is 98, so an average of 99 marks a
     * buy.
     */
    private fun setDayData() {

        m_arrListDrawPoint = arrayListOf()
        val nPeriod     = 6
        var strMonth    = ""
        var bSell       = false
        var bBuy        = false
        val nLength     = m_arrCandleData.size

        for (i in nPeriod until nLength)
        {
            val strDate     = m_arrCandleData[i].m_strDate
            val strFutureM = ChartDataUtils.getMonthOpen(m_arrMonthCandleData, strDate)
            val nAddPeriod  = (m_arrCandleData[i].m_fClose - strFutureM ) / 3
            val fSubAverage = strFutureM + nAddPeriod

            val nPrevMonth = ChartDataUtils.getPrecvMonth(m_arrMonthCandleData, strDate, 5)
            // A negative result skips the day, so no signal can fall on it.
            if(nPrevMonth < 0) continue

            val fMonthAverage =  (nPrevMonth + m_arrCandleData[i].m_fClose) / 6

            if(strMonth != strDate.substring(0, 6))
            {
                strMonth    = strDate.substring(0, 6)
            }

            // bBuy and bSell make signals alternate: after a buy, further buys are ignored until a
            // sell is recorded, and the reverse.
            if(fMonthAverage > fSubAverage && !bBuy && m_arrCandleData[i].m_fClose < strFutureM)
            {
                bBuy = true
                bSell = false
                m_arrListDrawPoint.add(CandleDrawPoint(false, strDate))
            }
            else if(fMonthAverage < fSubAverage && !bSell && m_arrCandleData[i].m_fClose > strFutureM)
            {
                bBuy = false
                bSell = true
                m_arrListDrawPoint.add(CandleDrawPoint(true, strDate))
            }
        }

    }

    /**
     * Month rule: m_arrData[i] is compared with the point one third of the way from the candle's
     * open to its close, and m_arrCandleData is indexed by the same i, so both arrays must line
     * up. E.g. open 100 and close 130 give 110, and an average of 105 on this rising candle marks
     * a sell.
     */
    private fun setMonthData() {

        m_arrListDrawPoint = arrayListOf()
        val nPeriod = 6
        var bSell = false
        var bBuy = false
        var nLength = m_arrData.size;

        for (i in nPeriod until nLength)
        {

            val open     = m_arrCandleData[i].m_fOpen
            val close     = m_arrCandleData[i].m_fClose
            val nMonthPrice = open + ((close - open) / 3)
            val strDate     = m_arrCandleData[i].m_strDate

            // Buy when the average is above the one-third point on a falling candle, unless a buy
            // is already the last signal.
            if( m_arrData[i]  > nMonthPrice && !bBuy && close  < open)
            {
                bBuy = true
                bSell = false
                m_arrListDrawPoint.add(CandleDrawPoint(false, strDate))
            }
            else if(m_arrData[i]  < nMonthPrice && !bSell && close  > open)
            {
                bBuy = false
                bSell = true
                m_arrListDrawPoint.add(CandleDrawPoint(true, strDate))
            }
        }
    }

    override fun DrawGraph(canvas: Canvas) {

        // UI 좌표구하기
        val nEndIndex = m_region.baseEIndex
        val nStartIndex = m_region.baseSIndex
        val nCount = nEndIndex - nStartIndex

        // Nothing is drawn without averages or a visible range.
        if(m_arrData.isNotEmpty() && nCount >0){

            // Only the day (361) and month (363) periods go on to draw.
            when(m_nRealTimePeriod){
                361, 363 ->{}        // 일, 월
                else->{
                    return
                }
            }

            if(m_nRealTimePeriod == 361) {      // 일
                setDayData()
            } else {
                setMonthData()
            }

            val rectRegion = m_region.rectRegion
            if(nCount <= 0) {
                return
            }

            var nPosX: Int
            // Integer spacing truncates positions: width 1000 over 300 candles gives 3 px per
            // candle, so the candle 10 past the start sits at left + 30.
            var nGapX = rectRegion.width() / nCount

            for (i in nStartIndex until nEndIndex)
            {
                val candle = m_arrCandleData[i]
                // A result of -1 means no signal point has this candle's date.
                val nFindIndex = ChartDataUtils.checkPointIndex(m_arrListDrawPoint, candle.m_strDate)

                nPosX = rectRegion.left + (nGapX * (i - nStartIndex))

                if(nFindIndex > -1)
                {
                    val drawPoint = m_arrListDrawPoint[nFindIndex]
                    val drawable = if(drawPoint.m_bSell)
                    {
                        axImageManager.getImageVolatile(m_baseContext, AxisEnvironments.sdHomePath, IMAGE_SELL)
                    }
                    else
                    {
                        axImageManager.getImageVolatile(m_baseContext, AxisEnvironments.sdHomePath, IMAGE_BUY)
                    }
                    drawArrow(canvas, drawable, nPosX, drawPoint.m_bSell, candle, nCount)
                }
            }
        }
    }

    override fun calculate()
    {
        // For the day period the month candles are also kept in m_arrMonthCandleData, which
        // setDayData reads for month opens and earlier months.
        when(m_nRealTimePeriod)
        {
            361 -> {        // 일: 일봉을 월봉으로 변환
                val arrDayCandle = arrayListOf<CandleData>()
                val arrIndex = arrayListOf<Int>()
                Calculator.convertDayCandleToMonthCandle(arrIndex, arrDayCandle, m_arrCandleData)
                m_arrMonthCandleData = arrDayCandle.toTypedArray()

                m_arrData = Calculator.moveAverage(m_arrMonthCandleData, 6)
            }

            363 -> {        // 월
                m_arrData = Calculator.moveAverage(m_arrCandleData, 6)
            }

            else -> {
                // Other periods get an empty array, so DrawGraph draws nothing.
                m_arrData = floatArrayOf()
            }
        }
        val nCount = m_arrData.size

    }

    override fun calculateMaxMin() {
        val nEndIndex = m_region.baseEIndex
        val nStartIndex = m_region.baseSIndex
        // The starting values lie far outside any price; if every visible candle is empty they
        // stay crossed, with the minimum above the maximum.
        m_dMin = 999999999.0         // 최소값
        m_dMax = -999999999.0         // 최대값

        var lItem : Double
        for (i in nStartIndex until nEndIndex)
        {
            // Empty candles are left out of the range.
            if(m_arrCandleData[i].isEmpty()) continue
            // 최대 최소정보
            lItem = m_arrCandleData[i].m_fLow.toDouble()
            m_dMin = min(lItem, m_dMin)
            lItem = m_arrCandleData[i].m_fHigh.toDouble()
            m_dMax = max(lItem, m_dMax)
        }
    }
    override fun getIndicatorName(): String {
        return "MBC"
    }

    override fun getIndicatorId(): String {
        return "52"
    }

    override fun getPaint(): Paint {
        return m_paintLine
    }
}
