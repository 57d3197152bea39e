/*
 * Draws a fan of moving-average lines over candle data, one per period. Line k uses the period
 * m_nStart + m_nIncrease * k, so start 5, increase 5 and count 3 give periods 5, 10 and 15.
 * calculateMaxMin scans every series over the visible index range to set one shared vertical
 * scale. DrawGraph then recomputes each series and strokes it as a curved path against that scale.
 * DrawTick labels evenly spaced grid lines from the same min and max, and setIndicatorIndex can
 * replace the three period settings.
 */
package axis.custom.chart.indicator

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import axis.custom.chart.Calculator
import axis.custom.chart.Region
import axis.custom.chart.Util

/* 신물결 지표: 시작 기간부터 증가폭만큼 늘린 기간들의 이동평균선 */
class IndicatorRainBow(
    region: Region,
    paintLine: Paint,
    paintText: Paint,
    paintGrid: Paint,
    nStart: Int,
    nIncrease: Int,
    nCount: Int
) :
    IndicatorLine(region, paintLine, paintText, paintGrid) {
    private var m_nStart: Int
    private var m_nCount: Int
    private var m_nIncrease: Int
    private val m_paintTitle: Paint

    init {
        m_nStart = nStart
        m_nCount = nCount
        m_nIncrease = nIncrease
        m_paintTitle = paintText
        // Alpha 136 out of 255 keeps overlapping lines visible through each other.
        m_paintLine.alpha = 136 // 반투명
        m_path = Path()
    }

    /**
     * Each series is recomputed here rather than reused, and -1E9f entries mark bars that lack
     * enough history. An empty series, or one with no value in view, ends the whole loop, so the
     * later, longer-period lines are not drawn either.
     */
    override fun DrawGraph(canvas: Canvas) {
        val nEIndex: Int = m_region.baseEIndex
        val nSIndex: Int = m_region.baseSIndex
        val nPointCount = nEIndex - nSIndex
        var nTop = 1E9f
        var nBottom = -1E9f
        val rcLine: Rect = m_region.rectRegion
        val dGridW = Calculator.getGridWidth(rcLine, nPointCount)
        for (index in 0 until m_nCount) {
            m_arrData = Calculator.moveAverage(m_arrCandleData, m_nStart + m_nIncrease * index)
            if (m_arrData.size == 0) return
            var nIndex: Int = nSIndex
            var nSIndex2 = nIndex
            // For example, with visible indices 100..160 and a period-20 series valid from index
            // 119, drawing starts at 119.
            while (nIndex < nEIndex && m_arrData[nIndex] == -1E9f) {
                nIndex++
                nSIndex2++
            }
            if (nSIndex2 == nEIndex) return
            val nDrawCount = nEIndex - nSIndex2
            val arrX = FloatArray(nDrawCount * 2)
            for (i in 0 until nDrawCount) {
                // X centres each point in its grid cell, while y maps m_dMin to the bottom and
                // m_dMax to m_nLegendHeight below the top.
                arrX[i * 2] = (rcLine.left + rcLine.width() * (nSIndex2 - nSIndex + i) / nPointCount + dGridW / 2).toFloat()
                arrX[i * 2 + 1] =
                    (rcLine.bottom - (rcLine.height() - m_nLegendHeight) * (m_arrData[nSIndex2 + i] - m_dMin) / (m_dMax - m_dMin)).toFloat()
                if (nBottom < arrX[i * 2 + 1]) nBottom = arrX[i * 2 + 1]
                if (nTop > arrX[i * 2 + 1]) nTop = arrX[i * 2 + 1]
            }
            m_path.moveTo(arrX[0], arrX[1])
            // Each segment uses the previous point as control point and ends on the current one.
            for (i in 1 until nDrawCount) m_path.quadTo(
                arrX[(i - 1) * 2],
                arrX[(i - 1) * 2 + 1],
                arrX[i * 2],
                arrX[i * 2 + 1]
            )
            m_paintLine.style = Paint.Style.STROKE
            canvas.drawPath(m_path, m_paintLine)
            // Resetting the shared path keeps this series' segments out of the next one.
            m_path.reset()
        }
    }

    override fun DrawTick(canvas: Canvas) {
        val rcLine: Rect = m_region.rectRegion
        // The counter is raised before use, so labels run from m_dMin + dDis up to m_dMax. With
        // min 100, max 200 and 4 boundaries they read 125, 150, 175 and 200, and no line is drawn
        // at m_dMin itself.
        val dDis = (m_dMax - m_dMin) / m_nBoundary
        var index = 0
        // m_bJisuType selects two-decimal labels, and the other branch rounds to whole numbers.
        // Text sits 3 px right of the region and 5 px below its grid line.
        if (m_bJisuType) {
            index = 0
            while (index < m_nBoundary) {
                index++
                val tickvalue = String.format("%.2f", m_dMin + dDis * index)
                canvas.drawText(
                    Util.FormatCommaDot(tickvalue),
                    (rcLine.right + 3).toFloat(),
                    ((rcLine.bottom - (rcLine.height() - m_nLegendHeight) * (dDis * index) / (m_dMax - m_dMin)).toInt() + 5)
                        .toFloat(),
                    m_paintText
                )
                canvas.drawLine(
                    rcLine.left.toFloat(),
                    (rcLine.bottom - (rcLine.height() - m_nLegendHeight) * (dDis * index) / (m_dMax - m_dMin)).toInt()
                        .toFloat(),
                    rcLine.right.toFloat(),
                    (rcLine.bottom - (rcLine.height() - m_nLegendHeight) * (dDis * index) / (m_dMax - m_dMin)).toInt()
                        .toFloat(),
                    m_paintGrid
                )
            }
        } else {
            index = 0
            while (index < m_nBoundary) {
                index++
                val tickvalue = String.format("%.0f", m_dMin + dDis * index)
                canvas.drawText(
                    Util.FormatCommaDot(tickvalue),
                    (rcLine.right + 3).toFloat(),
                    ((rcLine.bottom - (rcLine.height() - m_nLegendHeight) * (dDis * index) / (m_dMax - m_dMin)).toInt() + 5)
                        .toFloat(),
                    m_paintText
                )
                canvas.drawLine(
                    rcLine.left.toFloat(),
                    (rcLine.bottom - (rcLine.height() - m_nLegendHeight) * (dDis * index) / (m_dMax - m_dMin)).toInt()
                        .toFloat(),
                    rcLine.right.toFloat(),
                    (rcLine.bottom - (rcLine.height() - m_nLegendHeight) * (dDis * index) / (m_dMax - m_dMin)).toInt()
                        .toFloat(),
                    m_paintGrid
                )
            }
        }
    }

    /**
     * Walks the series in period order and returns as soon as one has a real value in the visible
     * range, leaving m_arrData holding that series. calculateMaxMin only checks m_arrData for
     * emptiness.
     */
    override fun calculate() {
        if (m_arrCandleData.size == 0) return
        val nEIndex: Int = m_region.baseEIndex
        val nSIndex: Int = m_region.baseSIndex
        val nPointCount = nEIndex - nSIndex
        for (i in 0 until m_nCount) {
            m_arrData = Calculator.moveAverage(m_arrCandleData, m_nStart + m_nIncrease * i)
            if (m_arrData.size == 0 || nPointCount <= 0) return
            var nIndex: Int = nSIndex
            var nSIndex2 = nIndex
            while (nIndex < nEIndex) {
                if (m_arrData.size <= nIndex) break
                if (m_arrData[nIndex] != -1E9f) return
                nSIndex2++
                nIndex++
            }
            if (nSIndex2 == nEIndex) return
        }
    }

    override fun calculateMaxMin() {
        val nEIndex: Int = m_region.baseEIndex
        val nSIndex: Int = m_region.baseSIndex
        if (m_arrData.size == 0) run {
            m_dMin = (-1E9f).toDouble()
            m_dMax = (-1E9f).toDouble()
            return
        }
        // These are out-of-range seeds, and if either survives the scan, no real value was seen
        // and both bounds fall back to the -1E9 marker.
        m_dMin = 9.99999999E08
        m_dMax = -9.99999999E08
        for (nIdx in 0 until m_nCount) {
            val arrData = Calculator.moveAverage(m_arrCandleData, m_nStart + m_nIncrease * nIdx)
            // An empty series is skipped here instead of aborting, so one short series does not
            // keep the others out of the scale.
            if (arrData.size == 0) continue
            var i = nSIndex
            while (i < nEIndex) {
                if (arrData[i] != -1E9f) {
                    m_dMax = Math.max(arrData[i].toDouble(), m_dMax)
                    m_dMin = Math.min(arrData[i].toDouble(), m_dMin)
                }
                ++i
            }
        }
        if (m_dMin == 9.99999999E08 || m_dMax == -9.99999999E08) run {
            m_dMin = (-1E9f).toDouble()
            m_dMax = (-1E9f).toDouble()
        }
    }

    override fun getPaint(): Paint = m_paintTitle

    override fun getIndicatorId(): String = "41"

    override fun getIndicatorName(): String = "신물결"

    /**
     * The array order is start, increase, count, so the count comes from index 2 and the increase
     * from index 1.
     */
    override fun setIndicatorIndex(arrfIndex: FloatArray) {
        m_nStart = arrfIndex[0].toInt()
        m_nCount = arrfIndex[2].toInt()
        m_nIncrease = arrfIndex[1].toInt()
    }

    /**
     * After the loop, m_arrData holds only the last, longest-period series.
     */
    fun setPath() {
        for (nIdx in 0 until m_nCount) {
            m_arrData = Calculator.moveAverage(m_arrCandleData, m_nStart + m_nIncrease * nIdx)
        }
    }
}
