/*
 * Draws a translucent overlay of grouped candles, each spanning all the source candles it covers,
 * on top of the region's ordinary candles, plus a three-line price grid. calculateMaxMin fills
 * m_dMin and m_dMax from the visible source candles and from the groups that overlap the visible
 * range. DrawGraph and DrawTick both scale prices with that range, so calculateMaxMin has to run
 * before them. Both DrawGraph and calculateMaxMin choose the Calculator grouping from
 * m_nRealTimePeriod and m_nType, and skip all work when the period is 366 or more.
 */
package axis.custom.chart.indicator

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import axis.custom.chart.Calculator
import axis.custom.chart.CandleData
import axis.custom.chart.Region
import axis.custom.chart.Util
import java.util.Calendar

/**
 * m_nType picks the id returned by getIndicatorId. With 0, only the last group is drawn. With 2
 * and period 361, candles are grouped by week instead of by month.
 */
class IndicatorDouble(
    region: Region, paintUp: Paint, paintDown: Paint, paintBlack: Paint, paintGrid: Paint,
    private val m_nType: Int
) :
    IndicatorBase(region) {
    /**
     * Copies are taken because alpha and style are changed while drawing, which leaves the
     * caller's paints untouched; the line, text and title paints below all share the one
     * paintBlack object.
     */
    private val m_paintUp1 = Paint(paintUp)
    private val m_paintDown2 = Paint(paintDown)
    val m_paintLine: Paint = paintBlack
    val m_paintGrid: Paint = paintGrid
    val m_paintText: Paint = paintBlack
    private val m_path = Path()
    /**
     * Number of equal price bands in DrawTick, which gives three labelled grid lines.
     */
    private val m_nBoundary = 3
    private val m_paintTitle: Paint = paintBlack

    /**
     * Sets the up paint back to opaque, since DrawGraph leaves it at alpha 136.
     */
    override fun getPaint(): Paint {
        m_paintUp1.alpha = 255
        return m_paintTitle
    }

    override fun DrawGraph(canvas: Canvas) {
        val nEnd = m_region.baseEIndex
        val nStart = m_region.baseSIndex
        val rect = m_region.rectRegion
        val nInterval = nEnd - nStart
        // An empty or inverted range would be divided by zero in every pixel mapping below.
        if (nInterval <= 0) return
        m_nBongWidth = Calculator.getGridWidth(rect, nInterval)
        val nMidOffset = m_nBongWidth / 2
        val nUpperY = rect.bottom

        // 거래 기간별 분리 후 그리도록 한다.
        m_nPosition = nStart

        val arrDay: ArrayList<CandleData> = ArrayList<CandleData>()
        val arrDay2: ArrayList<Int> = ArrayList<Int>()

        // arrDay2 is used as the number of source candles in each group, so adding its entries
        // walks the source indices; arrDay holds the matching group candle.
        if (m_nRealTimePeriod >= 366) return
        when (m_nRealTimePeriod) {
            361 -> {
                if (m_nType == 0 || m_nType == 1) {
                    Calculator.convertDayCandleToMonthCandle(arrDay2, arrDay, m_arrCandleData)
                } else if (m_nType == 2) {
                    Calculator.convertDayCandleToWeekCandle(arrDay2, arrDay, m_arrCandleData)
                }
            }
            362 -> Calculator.convertDayCandleToMonthCandle(arrDay2, arrDay, m_arrCandleData)
            363 -> Calculator.convertMonthCandleToYearCandle(arrDay2, arrDay, m_arrCandleData)
            else -> Calculator.convertMiniteCandleToDayCandle2(arrDay2, arrDay, m_arrCandleData)
        }

        // Source index where the current group starts, before its count is added.
        var index = 0
        val nSize = arrDay2.size

        // 마지막 묶음의 X 좌표. 아직 정해지지 않았으면 -1000000000f
        var fXEnd = -1000000000f
        for (i in 0 until nSize) {
            // Type 0 only moves past the earlier groups. The last group is drawn only if it starts
            // before nEnd.
            if (m_nType == 0) {
                if (i != arrDay2.size - 1) {
                    index += arrDay2[i]
                    continue
                } else {
                    if (index >= nEnd) {
                        return
                    }
                }
            }
            // Centre of the group's first candle, using integer division. Example: left 0, width
            // 100, nStart 10, nInterval 20, index 14 gives 100*4/20 = 20, plus nMidOffset.
            val nStartPixel = rect.left + rect.width() * (index - nStart) / nInterval + nMidOffset

            index += arrDay2[i]
            // Groups that end before the visible start are skipped, after index has moved past
            // them.
            if (index < nStart) {
                continue
            }

            var bEnd = false
            // Centre of the group's last candle, index - 1.
            var nEndX: Int = rect.left + rect.width() * (index - 1 - nStart) / nInterval + nMidOffset
            // If the group reaches the visible end, its right edge is clamped to the last visible
            // column and the loop stops after drawing it.
            if (index >= nEnd) {
                fXEnd = ((nEndX + nStartPixel) / 2).toFloat()
                nEndX = rect.left + rect.width() * (nInterval - 1) / nInterval + nMidOffset
                bEnd = true
            }
            val nX = (nStartPixel + nEndX) / 2
            // Spans from the first centre to the last centre, plus one candle width, so the body
            // covers every candle in the group.
            val nWidth = nEndX - nStartPixel + m_nBongWidth

            // HLC.
            val height = FloatArray(6)
            val close = arrDay[i].m_fClose.toDouble()
            val open = arrDay[i].m_fOpen.toDouble()
            val high = arrDay[i].m_fHigh.toDouble()
            val low = arrDay[i].m_fLow.toDouble()
            // Maps m_dMin to rect.bottom and m_dMax to m_nLegendHeight below rect.top, so the
            // legend strip stays clear.
            val high_y = nUpperY - (high - m_dMin) * (rect.height() - m_nLegendHeight) / (m_dMax - m_dMin)
            val open_y = nUpperY - (open - m_dMin) * (rect.height() - m_nLegendHeight) / (m_dMax - m_dMin)
            val close_y = nUpperY - (close - m_dMin) * (rect.height() - m_nLegendHeight) / (m_dMax - m_dMin)
            val low_y = nUpperY - (low - m_dMin) * (rect.height() - m_nLegendHeight) / (m_dMax - m_dMin)

            // Rising group: a vertical stroke from high to low, then a filled translucent body
            // between open and close.
            if (close > open) {
                if (fXEnd == -1000000000f) {
                    height[0] = nX.toFloat()
                    height[1] = high_y.toInt().toFloat()
                    height[2] = height[0]
                    height[3] = low_y.toInt().toFloat()
                    height[4] = height[0]
                    height[5] = height[1]
                } else {
                    height[0] = fXEnd
                    height[1] = high_y.toInt().toFloat()
                    height[2] = fXEnd
                    height[3] = low_y.toInt().toFloat()
                    height[4] = fXEnd
                    height[5] = height[1]
                }

                m_paintUp1.setAlpha(136)
                m_paintUp1.setStyle(Paint.Style.STROKE)

                // Always true while fXEnd is still the sentinel. For a group clipped at the end,
                // the wick is drawn only when its centre is inside the region.
                if (fXEnd <= rect.right) {
                    m_path.moveTo(height[0], height[1])
                    m_path.lineTo(height[2], height[3])
                    m_path.lineTo(height[4], height[5])
                    canvas.drawPath(m_path, m_paintUp1)
                }

                m_paintUp1.setStyle(Paint.Style.FILL)

                var nLeft = nX - nWidth / 2
                var nRight = nX + nWidth / 2

                // 몸통 위치를 영역 안으로 제한한다.
                var nOpen: Double
                // Body edges are clamped to the region so a group priced outside the current range
                // does not paint over other regions.
                nOpen = if (rect.bottom < open_y) {
                    rect.bottom.toDouble()
                } else if (rect.top > open_y) {
                    rect.top.toDouble()
                } else {
                    open_y
                }

                var nClose: Double
                nClose = if (rect.bottom < close_y) {
                    rect.bottom.toDouble()
                } else if (rect.top > close_y) {
                    rect.top.toDouble()
                } else {
                    close_y
                }

                if (nLeft < rect.left) nLeft = rect.left
                if (nRight > rect.right) {
                    nRight = rect.right
                }
                m_paintDown2.setStyle(Paint.Style.FILL)
                canvas.drawRect(
                    nLeft.toFloat(),
                    nOpen.toInt().toFloat(),
                    nRight.toFloat(),
                    nClose.toInt().toFloat(),
                    m_paintUp1
                )
                m_paintDown2.setAlpha(255)
            } else if (fXEnd == -1000000000f) {
                canvas.drawLine(nX.toFloat(), high_y.toInt().toFloat(), nX.toFloat(), open_y.toInt().toFloat(), m_paintText)
                canvas.drawLine(nX.toFloat(), close_y.toInt().toFloat(), nX.toFloat(), low_y.toInt().toFloat(), m_paintText)
                canvas.drawLine((nX - nWidth / 2).toFloat(), close_y.toInt().toFloat(), (nX + nWidth / 2 + 1).toFloat(), close_y.toInt().toFloat(), m_paintText)
            } else if (fXEnd <= rect.right) {
                canvas.drawLine(fXEnd, high_y.toInt().toFloat(), fXEnd, open_y.toInt().toFloat(), m_paintText)
                canvas.drawLine(fXEnd, close_y.toInt().toFloat(), fXEnd, low_y.toInt().toFloat(), m_paintText)
                canvas.drawLine(fXEnd - nWidth / 2, close_y.toInt().toFloat(), fXEnd + nWidth / 2 + 1, close_y.toInt().toFloat(), m_paintText)
            }
            // Cleared on each pass, so the path of one group is not stroked again with the next.
            m_path.reset()
            if (bEnd) break

        }
    }

    override fun calculateMaxMin() {
        val nEnd = m_region.baseEIndex
        val nStart = m_region.baseSIndex

        m_dMin = 999999999.0
        m_dMax = -999999999.0
        // Pass one covers the visible source candles only, skipping empty ones. Every index in
        // nStart until nEnd must be valid in m_arrCandleData.
        for (i in nStart until nEnd) {
            // With no source data, the sentinel min and max are left as they are.
            if (m_arrCandleData.size < 1) return
            if (m_arrCandleData[i].isEmpty()) continue

            m_dMin = Math.min(m_arrCandleData[i].m_fLow.toDouble(), m_dMin)
            m_dMax = Math.max(m_arrCandleData[i].m_fHigh.toDouble(), m_dMax)
        }

        val arrDay = ArrayList<CandleData>()
        val arrDay2 = ArrayList<Int>()
        if (m_nRealTimePeriod >= 366) return
        when (m_nRealTimePeriod) {
            361 -> {
                if (m_nType == 0 || m_nType == 1) {
                    Calculator.convertDayCandleToMonthCandle(arrDay2, arrDay, m_arrCandleData)
                } else if (m_nType == 2) {
                    Calculator.convertDayCandleToWeekCandle(arrDay2, arrDay, m_arrCandleData)
                }
            }
            362 -> Calculator.convertDayCandleToMonthCandle(arrDay2, arrDay, m_arrCandleData)
            363 -> Calculator.convertMonthCandleToYearCandle(arrDay2, arrDay, m_arrCandleData)
            else -> Calculator.convertMiniteCandleToDayCandle2(arrDay2, arrDay, m_arrCandleData)
        }

        for (ii in arrDay2.indices) {
            arrDay2[ii]
        }

        // After index += arrDay2[i], index is the end of group i. Group 0 is only added to the
        // running index and never compared.
        var index = 0
        if (arrDay2.size > 1) {
            index = arrDay2[0]
        }

        // A group counts if it ends at or after nStart. The loop stops after the first group that
        // ends beyond nEnd, so wide groups still fit inside the range.
        for (i in 1 until arrDay2.size) {
            index += arrDay2[i]
            if (index >= nStart) {
                m_dMin = Math.min(arrDay[i].m_fLow.toDouble(), m_dMin)
                m_dMax = Math.max(arrDay[i].m_fHigh.toDouble(), m_dMax)
                if (index > nEnd) break
            }
        }
    }

    // 봉 한 개의 폭
    var m_nBongWidth = 0

    // 그리기 시작 인덱스
    private var m_nPosition = 0

    override fun getIndicatorId(): String =
        when (m_nType) {
            0 -> "43"
            1 -> "44"
            else -> "45"
        }

    override fun getIndicatorName(): String = "더블"

    /**
     * Labels sit at min + range/3, min + 2·range/3 and max. Example: min 100, max 160 gives bondS
     * 20 and labels 120, 140, 160.
     */
    override fun DrawTick(canvas: Canvas) {
        val rect = m_region.rectRegion
        val bondS = (m_dMax - m_dMin) / m_nBoundary
        // Shows two decimals when m_bJisuType is set, otherwise whole numbers. Text is drawn 3 px
        // right of the region and 5 px below its grid line.
        if (m_bJisuType) {
            var i = 0
            // i is incremented after the comparison, so the body sees i = 1, 2, 3.
            while (i++ < m_nBoundary) {
                val value = m_dMin + bondS * i
                val valueS = String.format("%.2f", value)
                val price = Util.FormatCommaDot(valueS)
                val bondY = (rect.bottom - bondS * i * (rect.height() - m_nLegendHeight) / (m_dMax - m_dMin)).toInt()
                canvas.drawText(price, (rect.right + 3).toFloat(), (bondY + 5).toFloat(), m_paintText)
                canvas.drawLine(rect.left.toFloat(), bondY.toFloat(), rect.right.toFloat(), bondY.toFloat(), m_paintGrid)
            }
        } else {
            var i = 0
            while (i++ < m_nBoundary) {
                val value = m_dMin + bondS * i
                val valueS = String.format("%.0f", value)
                val price = Util.FormatCommaDot(valueS)
                val bondY = (rect.bottom - bondS * i * (rect.height() - m_nLegendHeight) / (m_dMax - m_dMin)).toInt()
                canvas.drawText(price, (rect.right + 3).toFloat(), (bondY + 5).toFloat(), m_paintText)
                canvas.drawLine(rect.left.toFloat(), bondY.toFloat(), rect.right.toFloat(), bondY.toFloat(), m_paintGrid)
            }
        }
    }

    /**
     * Reads the first eight characters as yyyyMMdd and returns 0 for Sunday through 6 for
     * Saturday. Shorter or non-numeric input throws.
     */
    fun getWeekDay(strDate: String): Int {
        val Day = arrayOf("일", "월", "화", "수", "목", "금", "토")
        val WeekDay = arrayOf("", "", "", "", "", "", "")
        WeekDay[0] = Day[0]
        WeekDay[1] = Day[1]
        WeekDay[2] = Day[2]
        WeekDay[3] = Day[3]
        WeekDay[4] = Day[4]
        WeekDay[5] = Day[5]
        WeekDay[6] = Day[6]
        val today = Calendar.getInstance()
        // Clears all fields, so only the date fields set below are used.
        today.clear()
        today.set(Calendar.YEAR, strDate.substring(0, 4).toInt())
        // 월 셋팅시 주의 ... 실제 월에서 -1을 해줘야한다. (0:1월, 1:2월, 2:3월 ...)
        today.set(Calendar.MONTH, strDate.substring(4, 6).toInt() - 1)
        today.set(Calendar.DAY_OF_MONTH, strDate.substring(6, 8).toInt())
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes the array,
        // and the branch maps each name back to that same index.
        when (WeekDay[today.get(Calendar.DAY_OF_WEEK) - 1]) {
            "일" -> return 0
            "월" -> return 1
            "화" -> return 2
            "수" -> return 3
            "목" -> return 4
            "금" -> return 5
            "토" -> return 6
        }
        return 0
    }
}
