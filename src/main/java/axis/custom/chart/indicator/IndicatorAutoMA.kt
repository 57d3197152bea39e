/*
 * Draws a moving-average line whose segments are colored by direction: red where the average rises
 * to the next point, blue where it falls, and yellow where it stays level. calculate fills
 * m_arrData with the average. calculateMaxMin then finds the visible value range and sizes the
 * coordinate buffer. DrawGraph maps values to screen points and strokes each run of same-colored
 * segments as its own path. Both arrays are lateinit, so calculate and calculateMaxMin must run
 * before drawing.
 */
package axis.custom.chart.indicator

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import axis.custom.chart.Calculator
import axis.custom.chart.Region
import axis.custom.chart.Util

/**
 * The paintUp and paintDown objects passed in are changed in place to red and blue with stroke
 * width 4, and paintText serves as both the title paint and the tick-label paint.
 */
class IndicatorAutoMA(
    region: Region,
    paintUp: Paint,
    paintDown: Paint,
    paintText: Paint,
    paintGrid: Paint,
    nPeriod: Int
) : IndicatorBase(region) {
    /**
     * 이동평균의 기간
     */
    private val m_nPeriod: Int = nPeriod
    /**
     * The first data index drawn is the later of the visible start and m_nPeriod - 1, capped at
     * the visible end; with period 5 and a visible range of 0 to 100 it is 4.
     */
    private var m_nStartIndex = 0
    private lateinit var m_arrData: FloatArray
    /**
     * Holds interleaved screen coordinates x0, y0, x1, y1 and so on for the drawn points;
     * calculateMaxMin allocates it and DrawGraph fills it.
     */
    private lateinit var m_arrData1: FloatArray
    private val m_paintDown: Paint
    private val m_paintUp: Paint
    private val m_paintTitle: Paint
    protected val m_paintText: Paint
    protected val m_paintGrid: Paint
    protected val m_nBoundary = 3
    protected val m_path: Path
    private val COLOR_RED = 0xFFFF0000.toInt()
    private val COLOR_BLUE = 0xFF0000FF.toInt()
    private val COLOR_YELLOW = 0xFFFFFF00.toInt()

    /**
     * Gives each point a color by comparing its screen y with the next point's y. Because screen y
     * grows downward, a smaller next y means a rising value and gives red, a larger one gives
     * blue, and an equal one gives yellow. The last point takes the color of the segment leading
     * into it, so ys of 50, 40, 40 give red, yellow, yellow.
     */
    private fun getColor(): IntArray {
        val color = IntArray(m_arrData1.size / 2)
        var i = 0
        val end = (m_arrData1.size - 1) / 2
        while (i < end) {
            color[i] = if (m_arrData1[i * 2 + 1] > m_arrData1[(i + 1) * 2 + 1]) {
                COLOR_RED
            } else {
                if (m_arrData1[i * 2 + 1] < m_arrData1[(i + 1) * 2 + 1]) COLOR_BLUE else COLOR_YELLOW
            }
            i++
        }
        color[m_arrData1.size / 2 - 1] =
            if (m_arrData1[m_arrData1.size - 3] < m_arrData1[m_arrData1.size - 1]) {
                COLOR_BLUE
            } else {
                if (m_arrData1[m_arrData1.size - 3] > m_arrData1[m_arrData1.size - 1]) {
                    COLOR_RED
                } else {
                    COLOR_YELLOW
                }
            }
        return color
    }

    private val m_paintParallel: Paint

    init {
        m_paintUp = paintUp
        m_paintUp.color = COLOR_RED
        m_paintUp.strokeWidth = 4f
        m_paintDown = paintDown
        m_paintDown.color = COLOR_BLUE
        m_paintDown.strokeWidth = 4f
        m_paintTitle = paintText
        m_paintText = paintText
        m_paintGrid = paintGrid
        m_path = Path()
        m_paintParallel = Paint()
        m_paintParallel.color = COLOR_YELLOW
        m_paintParallel.strokeWidth = 4f
    }

    /**
     * Appends every index where the color changes, then the last index if it is not already
     * present, so the list is strictly increasing and ends at color.size - 1. Red, red, blue,
     * blue, blue yields 2, 4.
     */
    private fun getDifferentColorData(data_list: ArrayList<Int>, color: IntArray) {
        for (i in 0 until color.size - 1) {
            if (color[i] != color[i + 1]) {
                data_list.add(i + 1)
            }
        }
        if (data_list.size != 0 && data_list[data_list.size - 1] != color.size - 1) {
            data_list.add(color.size - 1)
        } else if (data_list.size == 0) {
            data_list.add(color.size - 1)
        }
    }

    override fun DrawGraph(canvas: Canvas) {
        val data_list = ArrayList<Int>()
        val data_list_index = ArrayList<Int>()
        val endPos = m_region.baseEIndex
        val startPos = m_region.baseSIndex
        val total = endPos - startPos
        val r = m_region.rectRegion
        val grid_width = Calculator.getGridWidth(r, total)
        // This count must equal the size allocated by calculateMaxMin, so the region indices must
        // not change between that call and this one.
        val length = endPos - m_nStartIndex
        // At least two points are needed to form one segment, and getColor reads the third-last
        // entry.
        if (length < 2) return
        var max = (-1e9f.toDouble()).toFloat()
        var min = 1e9f
        // When the range is flat it falls back to 1, which avoids a division by zero.
        val range = if (m_dMax == m_dMin) 1.0 else m_dMax - m_dMin
        for (i in 0 until length) {
            val x =
                r.left + r.width() * (m_nStartIndex - startPos + i) / total + grid_width / 2
            if (m_arrData1.isEmpty()) return
            if (m_arrData.isEmpty()) return
            m_arrData1[i * 2] = x.toFloat()
            // The minimum value maps to r.bottom and the maximum maps to the legend height below
            // the top edge.
            m_arrData1[i * 2 + 1] =
                (r.bottom - (m_arrData[m_nStartIndex + i] - m_dMin) * (r.height() - m_nLegendHeight) / range).toFloat()
            if (max < m_arrData1[i * 2 + 1]) {
                max = m_arrData1[i * 2 + 1]
            }
            if (min > m_arrData1[i * 2 + 1]) {
                min = m_arrData1[i * 2 + 1]
            }
        }
        val color = getColor()
        getDifferentColorData(data_list_index, color)
        var currentColorIndex = 0
        for (g in data_list_index.indices) {
            // Each run starts at the previous run's last point, so neighbouring runs join without
            // a gap.
            m_path.moveTo(
                m_arrData1[currentColorIndex * 2],
                m_arrData1[currentColorIndex * 2 + 1]
            )
            for (i in currentColorIndex until data_list_index[g]) {
                // The control point equals the start point, so each curve reduces to a straight
                // segment.
                m_path.quadTo(
                    m_arrData1[i * 2],
                    m_arrData1[i * 2 + 1],
                    m_arrData1[i * 2 + 2],
                    m_arrData1[i * 2 + 3]
                )
            }
            // The run's color is taken from its last segment, and every segment in the run shares
            // that color.
            if (color[data_list_index[g] - 1] == COLOR_RED) {
                m_paintUp.style = Paint.Style.STROKE
                canvas.drawPath(m_path, m_paintUp)
            } else if (color[data_list_index[g] - 1] == COLOR_BLUE) {
                m_paintDown.style = Paint.Style.STROKE
                canvas.drawPath(m_path, m_paintDown)
            } else {
                m_paintParallel.style = Paint.Style.STROKE
                canvas.drawPath(m_path, m_paintParallel)
            }
            m_path.reset()
            currentColorIndex = data_list_index[g]
        }
        data_list.clear()
        data_list_index.clear()
    }

    override fun DrawTick(canvas: Canvas) {
        val r = m_region.rectRegion
        // Tick levels sit at one third, two thirds and all of the range above the minimum; a
        // minimum of 100 and a maximum of 130 give labels 110, 120 and 130.
        val tick_gap = (m_dMax - m_dMin) / m_nBoundary
        val range = if (m_dMax == m_dMin) 1.0 else m_dMax - m_dMin
        // The two branches differ only in decimal places: this one uses two and the other uses
        // none.
        if (m_bJisuType) {
            for (i in 0 until m_nBoundary) {
                val ypos = tick_gap * (i + 1)
                var data = String.format("%.2f", ypos + m_dMin)
                data = Util.FormatCommaDot(data)
                val y =
                    (r.bottom - ypos * (r.height() - m_nLegendHeight) / range).toInt()
                canvas.drawText(
                    data,
                    (r.right + 3).toFloat(),
                    (y + 5).toFloat(),
                    m_paintText
                )
                canvas.drawLine(
                    r.left.toFloat(),
                    y.toFloat(),
                    r.right.toFloat(),
                    y.toFloat(),
                    m_paintGrid
                )
            }
        } else {
            for (i in 0 until m_nBoundary) {
                val ypos = tick_gap * (i + 1)
                var data = String.format("%.0f", ypos + m_dMin)
                data = Util.FormatCommaDot(data)
                val y =
                    (r.bottom - ypos * (r.height() - m_nLegendHeight) / range).toInt()
                canvas.drawText(
                    data,
                    (r.right + 3).toFloat(),
                    (y + 5).toFloat(),
                    m_paintText
                )
                canvas.drawLine(
                    r.left.toFloat(),
                    y.toFloat(),
                    r.right.toFloat(),
                    y.toFloat(),
                    m_paintGrid
                )
            }
        }
    }

    override fun calculate() {
        if (m_arrCandleData.isEmpty()) return
        m_arrData = Calculator.moveAverage(m_arrCandleData, m_nPeriod)
    }

    // m_dMin, m_dMax는 보여지는 영역내에서의 최소, 최대값이다.
    override fun calculateMaxMin() {
        val endPos = m_region.baseEIndex
        val startPos = m_region.baseSIndex
        if (m_arrData.isEmpty()) {
            m_dMin = (-1e9f).toDouble()
            m_dMax = (-1e9f).toDouble()
            return
        }

        m_dMin = 999999999.0
        m_dMax = -999999999.0
        var i = startPos
        while (i < endPos) {
            if (m_arrData.size < i) break
            // Entries equal to -1e9f count as having no value and are skipped.
            if (m_arrData[i] != -1e9f) {
                m_dMax = Math.max(m_arrData[i].toDouble(), m_dMax)
                m_dMin = Math.min(m_arrData[i].toDouble(), m_dMin)
            }
            i++
        }
        // When no usable entry is in view, both bounds fall back to -1e9, which DrawGraph treats
        // as a flat range.
        if (m_dMin == 999999999.0 || m_dMax == -999999999.0) {
            m_dMin = (-1e9f).toDouble()
            m_dMax = (-1e9f).toDouble()
        }
        m_nStartIndex = minOf(maxOf(startPos, m_nPeriod - 1), endPos)
        // Stores two floats per point; a visible end of 100 and a start index of 4 give 192.
        m_arrData1 = FloatArray((endPos - m_nStartIndex) * 2)
    }

    override fun getPaint(): Paint {
        return m_paintTitle
    }

    override fun getIndicatorId(): String {
        return "46"
    }

    override fun getIndicatorName(): String {
        return "기울기"
    }
}
