/*
 * Draws one indicator series as a polyline across the region's visible index window, plus its
 * value grid and labels. calculateMaxMin sets m_dMax and m_dMin from the visible values, or a
 * caller sets the range from outside. DrawGraph, DrawTick and getY all map values to y through
 * that range, so it must be set before any drawing, and a flat range makes both draw calls return
 * at once.
 */
package axis.custom.chart.indicator

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import axis.custom.chart.Calculator
import axis.custom.chart.Region
import axis.custom.chart.Util

/**
 * An indicator drawn as one line of m_arrData over the visible window (-1e9 values are gaps), with
 * m_nBoundary grid lines and labels; subclasses fill m_arrData in calculate().
 */
open class IndicatorLine(
    region: Region,
    protected var m_paintLine: Paint,
    protected var m_paintText: Paint,
    protected var m_paintGrid: Paint
) : IndicatorBase(region) {
    protected var m_arrData: FloatArray = FloatArray(0)
    protected var m_path: Path = Path()
    protected var m_nBoundary: Int = 3
    protected var m_bMinMaxMode: Boolean = false
    protected var m_paintHigh: Paint = Paint().apply { color = Color.RED; isAntiAlias = true }
    protected var m_paintLow: Paint = Paint().apply { color = Color.BLUE; isAntiAlias = true }

    override fun getArrData(): FloatArray = m_arrData

    override fun getPaint(): Paint = m_paintLine

    override fun calculateMaxMin() {
        // Both bounds start at -1e9, so a window without a single real value leaves max equal to
        // min, and DrawGraph and DrawTick then draw nothing.
        m_dMax = -1e9
        m_dMin = -1e9
        var bFound = false
        // The end is clamped to the array size, so a window reaching past the data reads only the
        // values that exist.
        for (i in m_region.baseSIndex until minOf(m_region.baseEIndex, m_arrData.size)) {
            val v = m_arrData[i]
            if (v == Calculator.EMPTY) continue
            // The first real value seeds both bounds, so the -1e9 start never takes part in the
            // comparisons.
            if (!bFound) {
                m_dMax = v.toDouble()
                m_dMin = v.toDouble()
                bFound = true
            }
            m_dMax = maxOf(m_dMax, v.toDouble())
            m_dMin = minOf(m_dMin, v.toDouble())
        }
    }

    override fun DrawGraph(canvas: Canvas) {
        val nSIndex = m_region.baseSIndex
        val nEIndex = minOf(m_region.baseEIndex, m_arrData.size)
        // nCount spans the whole window rather than the clamped end, so the point spacing stays
        // the same when the data is shorter than the window.
        val nCount = m_region.baseEIndex - nSIndex
        if (nCount <= 0 || m_dMax == m_dMin) return
        val rect = m_region.rectRegion
        val nGridWidth = Calculator.getGridWidth(rect, nCount)
        var bMove = true
        for (i in nSIndex until nEIndex) {
            // An empty value breaks the line, and the next real value starts a new subpath with
            // moveTo instead of joining across the gap.
            if (m_arrData[i] == Calculator.EMPTY) {
                bMove = true
                continue
            }
            // The slot width is rect.width() / nCount, and the point sits half a grid width into
            // its slot; e.g. width 400, nCount 80 and i - nSIndex = 3 put the slot at left + 15.
            val x = (rect.left + rect.width() * (i - nSIndex) / nCount + nGridWidth / 2).toFloat()
            val y = getY(m_arrData[i].toDouble())
            if (bMove) m_path.moveTo(x, y) else m_path.lineTo(x, y)
            bMove = false
        }
        m_paintLine.style = Paint.Style.STROKE
        canvas.drawPath(m_path, m_paintLine)
        // The path is reused across draws, so it is reset after drawing or the next frame would
        // repeat the old segments.
        m_path.reset()
    }

    override fun DrawTick(canvas: Canvas) {
        if (m_dMax == m_dMin) return
        val rect = m_region.rectRegion
        // The boundaries are equal steps above m_dMin, and k starts at 1, so no line is drawn at
        // the minimum; e.g. min 100, max 130 and 3 boundaries give 110, 120 and 130.
        val dGap = (m_dMax - m_dMin) / m_nBoundary
        for (k in 1..m_nBoundary) {
            val dValue = m_dMin + dGap * k
            val y = getY(dValue)
            // m_bJisuType selects two decimals, and otherwise the labels are whole numbers.
            val strTick = Util.FormatCommaDot(String.format(if (m_bJisuType) "%.2f" else "%.0f", dValue))
            canvas.drawText(strTick, (rect.right + 3).toFloat(), y + 5, m_paintText)
            canvas.drawLine(rect.left.toFloat(), y, rect.right.toFloat(), y, m_paintGrid)
        }
    }

    /** Screen y of a value: m_dMin at the bottom, m_dMax m_nLegendHeight below the top. */
    protected fun getY(dValue: Double): Float {
        val rect = m_region.rectRegion
        // For example, with bottom 300, height 200 and a legend of 25, m_dMax maps to 300 - 175 =
        // 125, which is 25 below the top.
        return (rect.bottom - (dValue - m_dMin) * (rect.height() - m_nLegendHeight) / (m_dMax - m_dMin)).toFloat()
    }
}
