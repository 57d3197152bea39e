/*
 * Draws arrow-and-label markers on a candle chart where a daily signal agrees with a monthly
 * filter. calculate builds a 20-period moving average of the daily candles, but only when
 * m_nRealTimePeriod is 361; otherwise the average is empty and DrawGraph draws nothing. On each
 * draw, setDayData collects daily signal points. setMonthData then derives 6- and 5-period monthly
 * averages, a colour per month and a list of flagged months. DrawGraph keeps the daily points
 * whose month is red or flagged and draws one arrow per kept point inside the visible index range,
 * placing it with the price bounds set by calculateMaxMin.
 */
package axis.custom.chart.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable

import axis.common.AxisEnvironments
import axis.common.AxisLayout
import axis.common.util.axImageManager
import axis.custom.chart.Calculator
import axis.custom.chart.CandleData
import axis.custom.chart.Region
import axis.custom.chart.data.CandleDrawPoint
import axis.custom.chart.data.ChartDataUtils

/**
 * Region, paints and context come from the caller; the context is kept in m_baseContext for image
 * loading in DrawGraph.
 */
class IndicatorMD(region: Region, paintLine: Paint, paintText: Paint, context: Context) : IndicatorBase(region)
{
    private val TAG = IndicatorMD::class.simpleName ?: "IndicatorMDKt"
    private val m_paintLine: Paint = paintLine
    private val m_paintText: Paint = paintText

    /**
     * Daily 20-period moving average, read with the same index as m_arrCandleData; it is empty
     * unless calculate ran with period 361.
     */
    private lateinit var m_arrData : FloatArray
    /**
     * 6- and 5-period monthly averages, read with the same index as m_arrMonthCandleData and
     * filled by setMonthSignal.
     */
    private lateinit var m_arrData6 : FloatArray
    private lateinit var m_arrData5 : FloatArray
    /**
     * One colour per monthly candle; entries before index 6 stay 0, which matches none of the
     * COLOR constants.
     */
    lateinit var m_arrColor : IntArray

    private val IMAGE_SELL = "img_arrow_up.png"

    /**
     * Arrow size and offsets are given in layout units and converted once per instance through the
     * shared AxisLayout.
     */
    private val ARROW_WIDTH      = AxisLayout.sharedLayout().convertToWidth(24f).toInt()
    private val ARROW_HEIGHT     = AxisLayout.sharedLayout().convertToHeight(24f).toInt()
    private val ARROW_LEFT       = AxisLayout.sharedLayout().convertToWidth(3f).toInt()
    private val ARROW_TOP        = AxisLayout.sharedLayout().convertToHeight(50f).toInt()
    private val ARROW_BOTTOM     = AxisLayout.sharedLayout().convertToHeight(15f).toInt()

    /**
     * Rebuilt on every DrawGraph: the daily signal points, the points that pass the monthly
     * filter, and the months flagged by setMonthMBC.
     */
    private lateinit var m_arrListDrawPoint : ArrayList<CandleDrawPoint>
    private lateinit var m_arrListResultPoint : ArrayList<CandleDrawPoint>
    private lateinit var m_arrListMBCPoint : ArrayList<CandleDrawPoint>

    /**
     * ARGB values used in this class only as month categories, compared by value in m_arrColor.
     */
    private val COLOR_YELLOW = 0xFFFFFFB3.toInt()
    private val COLOR_RED    = 0xFFFFB3B3.toInt()
    private val COLOR_BLUE   = 0xFFB3B3FF.toInt()

    init {
        m_baseContext = context
    }

    override fun getPaint(): Paint
    {
        return m_paintLine
    }

    /**
     * Scans only the visible range from getBaseSIndex up to, but not including, getBaseEIndex, and
     * skips empty candles; if every candle there is empty, the sentinel bounds stay in place.
     */
    override fun calculateMaxMin()
    {
        val nEnd    : Int = m_region.getBaseEIndex()
        val nStart  : Int = m_region.getBaseSIndex()

        m_dMin = 999999999.0
        m_dMax = -999999999.0

        var i : Int = nStart

        while(i < nEnd)
        {
            if(!m_arrCandleData[i].isEmpty())
            {
                m_dMin = Math.min(m_arrCandleData[i].m_fLow.toDouble(), m_dMin)
                m_dMax = Math.max(m_arrCandleData[i].m_fHigh.toDouble(), m_dMax)
            }

            i++
        }
    }

    override fun calculate()
    {
        // Any period other than 361 leaves an empty average, which makes DrawGraph return before
        // drawing.
        if (m_nRealTimePeriod != 361)
        {
            m_arrData = FloatArray(0)
        }
        else
        {
            m_arrData = Calculator.moveAverage(m_arrCandleData, 20)
        }

    }

    /**
     * Maps a price to y as bottom minus (price - min) times (height - legend height) over (max -
     * min). For example, bottom 500, height 400, legend 20, min 100, max 200 and high 150 give 500
     * - 50*380/100 = 310. calculateMaxMin must have run first.
     */
    private fun DrawArrow(canvas: Canvas, drawable: Drawable?, nPosX: Int, bSell: Boolean, candleData : CandleData, nCount : Int)
    {
        val rectRegion : Rect = m_region.getRectRegion()

        val dPosYInRegionH : Double = rectRegion.bottom - (candleData.m_fHigh - m_dMin) * (rectRegion.height() - m_nLegendHeight) / (m_dMax - m_dMin)
        val dPosYInRegionL : Double = rectRegion.bottom - (candleData.m_fOpen - m_dMin) * (rectRegion.height() - m_nLegendHeight) / (m_dMax - m_dMin)

        var nPosY = 0
        // A bSell arrow sits ARROW_BOTTOM below the open's y; any other arrow sits ARROW_BOTTOM
        // above the high's y.
        nPosY = if(bSell)
        {
            dPosYInRegionL.toInt() + ARROW_BOTTOM
        }
        else
        {
            dPosYInRegionH.toInt() - ARROW_BOTTOM
        }

        val nTradeItemCount: Int = Calculator.getGridWidth(rectRegion, nCount)

        if(drawable != null)
        {
            // When the grid width from Calculator.getGridWidth is below nCount, the arrow is
            // centred on nPosX and shifted right by ARROW_LEFT; otherwise its left edge starts at
            // nPosX.
            if(nTradeItemCount < nCount)
            {
                drawable.setBounds(nPosX - (ARROW_WIDTH / 2) + ARROW_LEFT, nPosY, ARROW_WIDTH + nPosX - (ARROW_WIDTH / 2) + ARROW_LEFT, ARROW_HEIGHT + nPosY)
            }
            else
            {
                drawable.setBounds(nPosX, nPosY, ARROW_WIDTH + nPosX, ARROW_HEIGHT + nPosY)
            }

            drawable.draw(canvas)
        }

        // The label uses the same x rule as the arrow and is drawn even when no drawable is given.
        var nTextPosX = nPosX

        if(nTradeItemCount < nCount)
        {
            nTextPosX = nPosX - (ARROW_WIDTH / 2) + ARROW_LEFT
        }

        // The 매수 label goes ARROW_TOP below the arrow's top; the 매도 label goes ARROW_BOTTOM above
        // it.
        if(bSell)
        {
            canvas.drawText("매수", nTextPosX.toFloat(), (nPosY + ARROW_TOP).toFloat(), m_paintText)
        }
        else
        {
            canvas.drawText("매도", nTextPosX.toFloat(), (nPosY - ARROW_BOTTOM).toFloat(), m_paintText)
        }

    }

    /**
     * Linear search of the months flagged by setMonthMBC; m_arrListMBCPoint is lateinit, so
     * setMonthData must run before this.
     */
    private fun checkMBC(date : String) : Boolean
    {
        if(m_arrListMBCPoint.isEmpty())
        {
            return false
        }
        else
        {
            for(i in 0 until m_arrListMBCPoint.size)
            {
                if(m_arrListMBCPoint[i].m_strDate == date)
                {
                    return true
                }
            }
        }

        return false
    }

    /**
     * Returns the index of the first monthly candle whose first six date characters equal
     * strMonth. An empty list, a blank key or no match all give 0, so such months take the colour
     * stored at index 0.
     */
    private fun getMonthData(strMonth : String) : Int
    {
        if(m_arrMonthCandleData.isNotEmpty() && strMonth.isNotBlank())
        {
            for(i in m_arrMonthCandleData.indices)
            {
                val strDate : String = m_arrMonthCandleData[i].m_strDate

                val resultStr : String = strDate.substring(0, 6)

                if(resultStr == strMonth)
                {
                    return i
                }
            }
        }

        return 0
    }

    /**
     * Starts at index 21 and reads m_arrData[i], so the average must be at least as long as
     * m_arrCandleData. compareD lies one third of the way from open to close: open 100 and close
     * 130 give 110.
     */
    private fun setDayData()
    {
        m_arrListDrawPoint = ArrayList()

        var isUp = false
        var isDown = false

        for (i in 21 until m_arrCandleData.size)
        {
            val strDate : String = m_arrCandleData[i].m_strDate

            val fOpen : Float = m_arrCandleData[i].m_fOpen
            val fClose : Float = m_arrCandleData[i].m_fClose

            val compareD : Float = fOpen + ((fClose - fOpen) / 3)

            if((compareD) > m_arrData[i] && fClose > fOpen)
            {
                if(isDown)
                {
                    isDown = false
                }

                // A point is recorded only on the switch into the up state. A run of qualifying
                // bullish candles therefore yields one point, until a bearish candle below the
                // average resets the state.
                if(!isUp)
                {
                    isUp = true

                    val candleDrawpoint = CandleDrawPoint(true, strDate)
                    m_arrListDrawPoint.add(candleDrawpoint)
                }
            }
            else if((compareD) < m_arrData[i] && fClose < fOpen)
            {
                // A bearish candle whose one-third point is below the average moves to the down
                // state without adding a point.
                if(isUp)
                {
                    isUp = false
                }

                if(!isDown)
                {
                    isDown = true
                }
            }
        }
    }

    /**
     * Order matters: setMonthSignal builds m_arrData6, which setMonthMBC then reads.
     */
    private fun setMonthData()
    {
        setMonthSignal()
        setMonthMBC()
    }

    /**
     * Runs from index 6 over the 6-period monthly average. A bearish month with the average above
     * its one-third point sets the up state. A bullish month with the average below that point,
     * when not already down, switches to down and records its first six date characters, so
     * recorded months are separated by at least one up switch.
     */
    private fun setMonthMBC()
    {
        m_arrListMBCPoint = ArrayList()

        var isUp = false
        var isDown = false

        for (i in 6 until m_arrData6.size)
        {
            val fOpen : Float = m_arrMonthCandleData[i].m_fOpen
            val fClose : Float = m_arrMonthCandleData[i].m_fClose

            val strDate : String = m_arrMonthCandleData[i].m_strDate

            val compareD : Float = fOpen + ((fClose - fOpen) / 3)

            if(m_arrData6[i] > compareD && !isUp && fClose < fOpen)
            {
                if (isDown)
                {
                    isDown = false
                }

                if (!isUp)
                {
                    isUp = true
                }
            }
            else if(m_arrData6[i] < compareD && !isDown && fClose > fOpen)
            {
                if (isUp)
                {
                    isUp = false
                }

                if (!isDown)
                {
                    isDown = true

                    val month = strDate.substring(0, 6)

                    val candleDrawpoint = CandleDrawPoint(true, month)
                    m_arrListMBCPoint.add(candleDrawpoint)
                }
            }
        }
    }

    /**
     * Needs i of at least 3 for the i-3 lookups; setMonthSignal calls it from 6. Traced through, a
     * rising 6-period average gives COLOR_RED when the close is above it and COLOR_YELLOW
     * otherwise. A falling average gives COLOR_BLUE when the close is below it and COLOR_YELLOW
     * otherwise. An unchanged average gives COLOR_YELLOW.
     */
    private fun monthColor(i : Int) : Int
    {
        val i1 : Int = i - 1
        val i2 : Int = i - 2
        val i3 : Int = i - 3

        val data : Array<CandleData> = m_arrMonthCandleData

        val monthData6 : FloatArray = m_arrData6
        val monthData5 : FloatArray = m_arrData5

        if(monthData6[i] > monthData6[i1])
        {
            if(data[i].m_fClose > monthData6[i])
            {
                if(data[i].m_fClose < monthData6[i])
                {
                    if(monthData5[i2] < monthData5[i1])
                    {
                        if(monthData5[i1] > monthData5[i])
                        {
                            return COLOR_YELLOW
                        }
                    }

                    if(monthData5[i3] < monthData5[i2])
                    {
                        if(monthData5[i2] == monthData5[i1])
                        {
                            if(monthData5[i1] > monthData5[i])
                            {
                                return COLOR_YELLOW
                            }
                        }
                    }

                }

                return if (data[i].m_fClose < monthData6[i])
                {
                    if(data[i].m_fOpen < monthData5[i] && data[i].m_fOpen > data[i].m_fClose)
                    {
                        COLOR_YELLOW
                    }
                    else
                    {
                        COLOR_RED
                    }
                }
                else
                {
                    COLOR_RED
                }
            }

            return COLOR_YELLOW
        }
        else if(monthData6[i] < monthData6[i1])
        {
            if(data[i].m_fClose < monthData6[i])
            {
                if(data[i].m_fClose > monthData6[i])
                {
                    if(monthData5[i2] > monthData5[i1])
                    {
                        if(monthData5[i1] < monthData5[i])
                        {
                            return COLOR_YELLOW
                        }
                    }

                    if(monthData5[i3] > monthData5[i2])
                    {
                        if(monthData5[i2] == monthData5[i1])
                        {
                            if(monthData5[i1] < monthData5[i])
                            {
                                return COLOR_YELLOW
                            }
                        }
                    }
                }

                return if (data[i].m_fClose > monthData6[i])
                {
                    if(data[i].m_fOpen > monthData5[i] && data[i].m_fOpen < data[i].m_fClose)
                    {
                        COLOR_YELLOW
                    }
                    else
                    {
                        COLOR_BLUE
                    }
                }
                else
                {
                    COLOR_BLUE
                }
            }

            return COLOR_YELLOW
        }

        return COLOR_YELLOW
    }

    /**
     * Returns with nothing set when there are no monthly candles. m_arrColor keeps its nPeriod
     * length, while the two preallocated averages are replaced by whatever Calculator.moveAverage
     * returns.
     */
    private fun setMonthSignal()
    {
        val nPeriod = m_arrMonthCandleData.size
        if(nPeriod == 0) return
        m_arrData6 = FloatArray(nPeriod)
        m_arrData5 = FloatArray(nPeriod)
        m_arrColor = IntArray(nPeriod)

        m_arrData6 = Calculator.moveAverage(m_arrMonthCandleData, 6)
        m_arrData5 = Calculator.moveAverage(m_arrMonthCandleData, 5)

        if(m_arrData6.isNotEmpty() && m_arrData5.isNotEmpty())
        {
            for (i in 6 until m_arrMonthCandleData.size)
            {
                // Colours start at index 6, so the first six months stay 0 and can pass
                // DrawGraph's filter only through checkMBC.
                m_arrColor[i] = monthColor(i)

                if(m_arrColor[i] == COLOR_BLUE || m_arrColor[i] == COLOR_YELLOW)
                {
                    if(m_arrMonthCandleData[i - 1].m_fClose < m_arrMonthCandleData[i - 1].m_fOpen && m_arrMonthCandleData[i].m_fClose > m_arrMonthCandleData[i].m_fOpen)
                    {
                        if(m_arrMonthCandleData[i].m_fClose > m_arrData[i])
                        {
                            val nExceed : Float = ChartDataUtils.getExceed(m_arrMonthCandleData, i)
                            if(m_arrMonthCandleData[i - 1].m_fClose < nExceed)
                            {
                                if(m_arrMonthCandleData[i].m_fClose < nExceed)
                                {
                                }
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Recomputes the daily points, monthly colours and flagged months on every call, and draws
     * only when monthly candle data exists.
     */
    override fun DrawGraph(canvas: Canvas)
    {
        val nEnd : Int  = m_region.getBaseEIndex()
        val nStart : Int = m_region.getBaseSIndex()
        val nCount = nEnd - nStart

        if(m_arrData.isNotEmpty() && nCount > 0)
        {
            if(m_nRealTimePeriod != 361)
            {
                return
            }

            if(m_nRealTimePeriod == 361)
            {
                setDayData()
            }

            if(m_arrMonthCandleData.isNotEmpty())
            {
                setMonthData()

                // A daily point is kept when its month is COLOR_RED or appears among the flagged
                // months; points with a null or blank date are skipped.
                m_arrListResultPoint = ArrayList()

                for(i in m_arrListDrawPoint.indices)
                {
                    val point = m_arrListDrawPoint[i]

                    if(point.m_strDate.isNullOrBlank()) continue

                    val strDate : String = point.m_strDate.substring(0, 6)

                    val nIndex = getMonthData(strDate)
                    if(m_arrColor[nIndex] == COLOR_RED)
                    {
                        m_arrListResultPoint.add(point)
                    }
                    else
                    {
                        if(checkMBC(strDate))
                        {
                            m_arrListResultPoint.add(point)
                        }
                    }
                }

                val rectRegion : Rect = m_region.getRectRegion()

                for(i in nStart until nEnd)
                {
                    val candleData : CandleData = m_arrCandleData[i]

                    // checkPointIndex gives -1 when no kept point matches this candle's date, so
                    // such candles get no arrow.
                    val nResultIndex : Int = ChartDataUtils.checkPointIndex(m_arrListResultPoint, candleData.m_strDate)
                    val nIndex : Int = i - nStart
                    // x comes from the index within the visible range, with integer division
                    // before the float conversion: left 0, width 600, nCount 60 and nIndex 10 give
                    // 100.
                    var nPosX : Float = (rectRegion.left + (rectRegion.width() * nIndex) / nCount).toFloat()
                    var drawable : Drawable? = null
                    var bSell = false

                    if(nResultIndex > -1)
                    {
                        if(m_arrListResultPoint[nResultIndex].m_bSell)
                        {
                            bSell = true
                            // The image is fetched only for bSell points; other kept points get a
                            // label without an image.
                            drawable = axImageManager.getImageVolatile(m_baseContext, AxisEnvironments.sdHomePath, IMAGE_SELL)
                        }
                        else
                        {
                            bSell = false
                            drawable = null
                        }

                        DrawArrow(canvas, drawable, nPosX.toInt(), bSell, candleData, nCount)
                    }
                }
            }
        }
    }

    override fun getIndicatorId(): String
    {
        return "58"
    }

    override fun getIndicatorName(): String
    {
        return "월일동"
    }
}
