/*
 * Marks signal points on a daily candle chart using month candles built from the same daily data.
 * calculate builds the month candles and the moving averages, and sizes m_arrColor, but only when
 * m_nRealTimePeriod is 361. On each draw, DrawGraph calls setMonthData, which colors every day
 * red, blue or yellow against month-based averages and records the first qualifying turn to red in
 * each month. DrawGraph then places an arrow and a label on each visible date whose point has
 * m_bSell set, using the m_dMin/m_dMax range that calculateMaxMin fills. calculate must run before
 * DrawGraph, because the lateinit arrays are set there.
 */
package axis.custom.chart.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable

import axis.common.AxisEnvironments
import axis.common.util.axImageManager
import axis.custom.chart.Calculator
import axis.custom.chart.CandleData
import axis.custom.chart.Region
import axis.custom.chart.data.CandleDrawPoint
import axis.custom.chart.data.ChartDataUtils

class IndicatorGreenHoney(region: Region, paintLine: Paint, paintText: Paint,context: Context) : IndicatorBase(region) {

    private val TAG = IndicatorGreenHoney::class.simpleName ?: "IndicatorGreenHoney"

    /**
     * Six-month average over the month candles. It is empty for any other period, and DrawGraph
     * skips all drawing while it is empty.
     */
    private lateinit var m_arrData: FloatArray
    /**
     * One color per daily candle index. setMonthData fills it only from index 6 on, so earlier
     * entries stay 0 and never count as red.
     */
    lateinit var m_arrColor: IntArray
    lateinit var m_arrData2: FloatArray
    /**
     * 20-period average over the daily candles, read at the same index as m_arrColor when a signal
     * is placed.
     */
    lateinit var m_arrData20: FloatArray
    private val m_paintLine: Paint
    private val m_paintText: Paint
    /**
     * Holds the latest ChartDataUtils.getExceed result, used only between the checks inside
     * setMonthData.
     */
    private var m_fHighClosePrice = 0F
    private val IMAGE_SELL = "img_arrow_up.png"
    /**
     * Rebuilt by setMonthData on every DrawGraph call and searched by date.
     */
    private val m_arrListDrawPoint = arrayListOf<CandleDrawPoint>()
    /**
     * ARGB colors with alpha 0x88, so they are half transparent.
     */
    private val COLOR_YELLOW = 0x88FFFF00.toInt()
    private val COLOR_RED = 0x88FF0000.toInt()
    private val COLOR_BLUE = 0x880000FF.toInt()

    init {
        m_paintLine = paintLine
        m_paintText = paintText
        m_baseContext = context
    }

    private fun DrawArrow(canvas: Canvas, drawable: Drawable, nXpos: Int, data: CandleData) {
        val rect = m_region.rectRegion
        // Maps the open price into the region, leaving m_nLegendHeight out of the scale: with
        // bottom 400, height 400, no legend, min 100, max 200 and open 150, y = 400 - 50*400/100 =
        // 200.
        val dHeight =
            (rect.bottom.toDouble() - (data.m_fOpen - m_dMin) * (rect.height() - m_nLegendHeight) / (m_dMax - m_dMin)).toInt()
        val dOffset = 15
        // Draws a 24 px square image 15 px below the open price's y.
        val rectImg = Rect(nXpos, dHeight + dOffset, nXpos + 24, dHeight + dOffset + 24)
        drawable.bounds = rectImg
        drawable.draw(canvas)
        val text = "녹색꿀벌"
        // The label sits 50 px below the image top and 5 px left of it, and uses the same text as
        // getIndicatorName.
        canvas.drawText(text, (nXpos - 5).toFloat(), (dHeight + dOffset + 50).toFloat(), m_paintText)
    }

    override fun getIndicatorName(): String {
        return "녹색꿀벌"
    }


    override fun getIndicatorId(): String {
        return "55"
    }

    override fun getPaint(): Paint {
        return m_paintLine
    }

    override fun calculate() {
        // Any period other than 361 leaves m_arrData empty, so the early return below fires and
        // nothing is drawn.
        if (m_nRealTimePeriod != 361) {
            m_arrData = FloatArray(0)
        } else {
            val arrDstData = ArrayList<Int>()
            val arrNewMonthData = ArrayList<CandleData>()
            Calculator.convertDayCandleToMonthCandle(arrDstData, arrNewMonthData, m_arrCandleData)
            m_arrMonthCandleData = arrNewMonthData.toTypedArray()
            m_arrData = Calculator.moveAverage(m_arrMonthCandleData, 6) //6개월 이평
            m_arrData2 = Calculator.moveAverage(m_arrMonthCandleData, 5) //5개월 이평
            m_arrData20 = Calculator.moveAverage(m_arrCandleData, 20)
        }

        if(m_arrData.isEmpty()){//녹색꿀벌 계산용 월봉데이터가 없는 경우.
            return
        }
        // Sized by m_arrData20 because setMonthData indexes colors by daily candle position.
        m_arrColor = IntArray(m_arrData20.size)
    }

    override fun calculateMaxMin() {
        val nEnd = m_region.baseEIndex
        var nStart = m_region.baseSIndex
        // These sentinels stay in place if every candle in the visible range is empty.
        m_dMin = 9.99999999E8
        m_dMax = -9.99999999E8

        // Scans only the visible range, with baseEIndex excluded, so the price scale fits the
        // candles on screen.
        while (nStart < nEnd) {
            if (m_arrCandleData[nStart].isEmpty())
                ;
            else {
                m_dMin = minOf(m_arrCandleData[nStart].m_fLow.toDouble(), m_dMin)
                m_dMax = maxOf(m_arrCandleData[nStart].m_fHigh.toDouble(), m_dMax)

            }
            ++nStart
        }
    }

    override fun DrawGraph(canvas: Canvas) {
        var nPos = 0
        val nStart = m_region.baseSIndex
        val nEnd = m_region.baseEIndex
        val nCount = nEnd - nStart

        if (0 < m_arrData.size && nCount > 0) {
            // Recomputed on every draw, so the signals always follow the current candle data.
            setMonthData()
            val rect = m_region.rectRegion
            for (i in nStart until nEnd) {
                val data = m_arrCandleData[i]
                val nIndex = ChartDataUtils.checkPointIndex(m_arrListDrawPoint, data.m_strDate)
                // Spreads candles evenly across the width: with width 500 and 100 candles, candle
                // 10 lands at left + 50.
                val nXpos = rect.left + nPos * rect.width() / nCount
                if (nIndex > -1) {
                    if(m_arrListDrawPoint[nIndex].m_bSell){//매도 신호인 경우.
                        val drawable = axImageManager.getImageVolatile(m_baseContext,AxisEnvironments.sdHomePath,IMAGE_SELL)
                        DrawArrow(canvas, drawable, nXpos, data)
                    }

                }
                nPos++
            }
        }

    }

    fun setMonthData() {
        m_arrListDrawPoint.clear()
        val nCount = m_arrCandleData.size
        // The first loop skips indexes below 6. It also needs a month index of at least 2, because
        // the previous month (nIndex1 - 1) is read.
        for (d in 6 until nCount) {
            val strDate = m_arrCandleData[d].m_strDate
            val fData = m_arrCandleData[d].m_fClose
            val nIndex1 = ChartDataUtils.getMonthIndex(m_arrMonthCandleData, strDate)
            if(nIndex1 >= 2) {
                var m_fK2 = 0F // 매수1
                var m_fk3 = 0F // 매수2
                // Combines getPrecvMonth's value with the day's close as a sixth term, so the
                // current month's price can change day by day.
                var mTranPrice2 = (ChartDataUtils.getPrecvMonth(m_arrMonthCandleData, strDate, 5) + fData) / 6
                var mTranPrice3 = (ChartDataUtils.getPrecvMonth(m_arrMonthCandleData, strDate, 4) + fData) / 5
                m_fK2 = (ChartDataUtils.getPrecvMonth(m_arrMonthCandleData, strDate, 6) / 6) // 매수1
                m_fk3 = (ChartDataUtils.getPrecvMonth(m_arrMonthCandleData, strDate, 5) / 5) // 매수2
                val strDatem2 = m_arrMonthCandleData[nIndex1 - 1].m_strDate
                // This is a price despite its name: the 5-month getPrecvMonth value taken from the
                // previous month's date, divided by 5.
                val strDatem3 = ChartDataUtils.getPrecvMonth(m_arrMonthCandleData, strDatem2, 5) / 5

                // The day turns red when mTranPrice2 is above m_fK2 and the close is above
                // mTranPrice2 (subject to the negated clauses). It turns blue in the mirror case,
                // and in every other case, including equality, it turns yellow.
                m_arrColor[d] = if (mTranPrice2 > m_fK2) {
                    if ((m_arrCandleData[d].m_fClose > mTranPrice2) && !(m_arrCandleData[d].m_fClose < mTranPrice2 && strDatem3 < m_fk3 && m_fk3 > mTranPrice3) && !(m_arrCandleData[d].m_fClose < mTranPrice2 && m_arrCandleData[d].m_fOpen < mTranPrice3 && m_arrMonthCandleData[nIndex1].m_fOpen > m_arrMonthCandleData[nIndex1].m_fClose)) COLOR_RED else COLOR_YELLOW
                } else if (mTranPrice2 < m_fK2) {
                    if ((m_arrCandleData[d].m_fClose < mTranPrice2) && !(m_arrCandleData[d].m_fClose > mTranPrice2 && strDatem3 < m_fk3 && m_fk3 < mTranPrice3) && !(m_arrCandleData[d].m_fClose > mTranPrice2 && m_arrCandleData[d].m_fOpen > mTranPrice3 && m_arrMonthCandleData[nIndex1].m_fOpen < m_arrMonthCandleData[nIndex1].m_fClose)) COLOR_BLUE else COLOR_YELLOW
                } else COLOR_YELLOW

                // 전월 음봉, 당월 양봉이면 m_fHighClosePrice 기준으로 빨강 여부 재판정.
                if (m_arrColor[d] == COLOR_BLUE || m_arrColor[d] == COLOR_YELLOW) {
                    // A blue or yellow day becomes red if the previous month fell, the current
                    // month rose, the close beats mTranPrice2, and the getExceed value lies
                    // between the two month closes.
                    if (m_arrMonthCandleData[nIndex1 - 1].m_fClose < m_arrMonthCandleData[nIndex1 - 1].m_fOpen) {
                        if (m_arrMonthCandleData[nIndex1].m_fClose > m_arrMonthCandleData[nIndex1].m_fOpen) {
                            if (m_arrCandleData[d].m_fClose > mTranPrice2) {
                                m_fHighClosePrice = ChartDataUtils.getExceed(m_arrCandleData, d)
                                if (m_arrMonthCandleData[nIndex1 - 1].m_fClose < m_fHighClosePrice) {
                                    if (m_arrMonthCandleData[nIndex1].m_fClose > m_fHighClosePrice) {
                                        m_arrColor[d] = COLOR_RED

                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        val nCount2 = m_arrCandleData.size
        val dForm = 1
        val dTo = nCount2 - 1
        var nSingFlag = 0
        var dataStr = ""

        // Runs from index 1 to size - 2, because each step reads the color of the day before.
        for (i in dForm until dTo) {
            val strDate = m_arrCandleData[i].m_strDate
            val fData = m_arrCandleData[i].m_fClose
            val fOpen = ChartDataUtils.getMonthOpen(m_arrMonthCandleData, strDate)
            // Takes a third of the month's move so far: with a month open of 100 and a close of
            // 130, fPrice is 110.
            val fPrice = fOpen + (fData - fOpen) / 3
            // nSingFlag resets whenever the first six characters of the date change, which limits
            // signals to one per block of dates that share those characters.
            if (dataStr != strDate.substring(0, 6)) {
                nSingFlag = 0
                dataStr = strDate.substring(0, 6)
            }
            // A signal is placed only where the color changes to red from a non-red day.
            if (m_arrColor[i - 1] == COLOR_RED)
                ;
            else if (m_arrColor[i] == COLOR_RED) {
                if (nSingFlag == 0) {
                    // The signal also requires fPrice above the 20-day average at the same index.
                    if (fPrice > m_arrData20[i]) {
                        val newData = CandleDrawPoint(true,strDate)
                        m_arrListDrawPoint.add(newData)
                        nSingFlag = 1
                    }
                }

            }
        }

    }


}
