/*
 * Draws a moving average of candle data as a line inside a chart region. calculate fills m_arrData
 * from Calculator.moveAverage. DrawGraph maps the visible slice baseSIndex..baseEIndex to screen
 * points, skipping leading -1e9 placeholders. Before drawing, the shared m_paintLine gets a width
 * and, for some periods, a dash effect, both picked by period. Every exit sets pathEffect back to
 * m_pathEffect.
 */
package axis.custom.chart.indicator

import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.PathEffect

import axis.custom.chart.Calculator
import axis.custom.chart.Region

class IndicatorMA(region: Region, paintLine: Paint, paintText: Paint, paintGrid: Paint, private val m_nPeriod: Int) : IndicatorLine(region, paintLine, paintText, paintGrid) {

    private val m_dashPathEffect: DashPathEffect
    private var m_pathEffect: PathEffect
    override fun DrawGraph(canvas: Canvas) {
        val m_nPeriod = this.m_nPeriod
        // Only periods 12, 26 and 120 store the paint's current effect before changing it, and
        // only 12 and 26 switch to dashes. The stroke width is not restored, so it stays on the
        // shared paint, and unlisted periods draw with whatever width it already had.
        if (m_nPeriod == 4 || m_nPeriod == 5 || m_nPeriod == 6) {
            m_paintLine.strokeWidth = 4f
        } else if (m_nPeriod == 12) {
            m_pathEffect = m_paintLine.pathEffect
            m_paintLine.strokeWidth = 1f
            m_paintLine.pathEffect = m_dashPathEffect
        } else if (m_nPeriod == 13) {
            m_paintLine.strokeWidth = 5f
        } else if (m_nPeriod == 20) {
            m_paintLine.strokeWidth = 4f
        } else if (m_nPeriod == 24) {
            m_paintLine.strokeWidth = 5f
        } else if (m_nPeriod == 26) {
            m_pathEffect = m_paintLine.pathEffect
            m_paintLine.strokeWidth = 5f
            m_paintLine.pathEffect = m_dashPathEffect
        } else if (m_nPeriod == 52) {
            m_paintLine.strokeWidth = 5f
        } else if (m_nPeriod == 60) {
            m_paintLine.strokeWidth = 4f
        } else if (m_nPeriod == 72) {
            m_paintLine.strokeWidth = 4f
        } else if (m_nPeriod == 120) {
            m_pathEffect = m_paintLine.pathEffect
            m_paintLine.strokeWidth = 4f
        } else if (m_nPeriod == 240) {
            m_paintLine.strokeWidth = 4f
        }
        val baseEIndex = m_region.baseEIndex
        val baseSIndex = m_region.baseSIndex
        if (m_arrData.size != 0) {
            val count = baseEIndex - baseSIndex
            if (count > 0) {
                val rectRegion = m_region.rectRegion
                val gridWidth = Calculator.getGridWidth(rectRegion, count)
                var maxY = -1e9.toFloat()
                var index = baseSIndex
                // skip leading values marked as empty (-1e9)
                var start = baseSIndex
                // Only leading placeholders are skipped; start ends on the first real value.
                while (index < baseEIndex && m_arrData[index] == -1e9.toFloat()) {
                    start++
                    index++
                }
                // With no real value in view, nothing is drawn.
                if (start == baseEIndex) {
                    m_paintLine.pathEffect = m_pathEffect
                    return
                }
                val pointCount = baseEIndex - start
                val points = FloatArray(pointCount * 2)
                var minY = 1e9.toFloat()
                var maxX = 0
                var minX = 0
                for (n in 0 until pointCount) {
                    // Centres each point in its column; the arithmetic is integer. For example,
                    // left 0, width 301, count 30, column 3 and gridWidth 10 gives 903/30=30, plus
                    // 5, so 35.
                    val left = rectRegion.left + rectRegion.width() * (start - baseSIndex + n) / count + gridWidth / 2
                    val offset = n * 2
                    points[offset] = left.toFloat()
                    // Maps m_dMin to bottom and m_dMax to m_nLegendHeight below the top. For
                    // example, bottom 400, height 400, legend 20, range 0..100 and value 50 give
                    // 400-50*380/100=210.
                    points[offset + 1] = (rectRegion.bottom.toDouble() - (m_arrData[start + n].toDouble() - m_dMin) * (rectRegion.height() - m_nLegendHeight).toDouble() / (m_dMax - m_dMin)).toFloat()
                    // The strict comparisons keep the first point on ties.
                    if (maxY < points[offset + 1]) {
                        maxY = points[offset + 1]
                        maxX = left
                    }
                    if (minY > points[offset + 1]) {
                        minY = points[offset + 1]
                        minX = left
                    }
                }
                m_path.moveTo(points[0], points[1])
                for (n in 1 until pointCount) {
                    // The control point equals the segment start, so each curve is a straight
                    // segment.
                    m_path.quadTo(points[(n - 1) * 2], points[(n - 1) * 2 + 1], points[n * 2], points[n * 2 + 1])
                }
                m_paintLine.style = Paint.Style.STROKE
                canvas.drawPath(m_path, m_paintLine)
                m_paintLine.style = Paint.Style.FILL
                if (m_bMinMaxMode) {
                    canvas.drawCircle(maxX.toFloat(), maxY, 4.0f, m_paintHigh)
                    canvas.drawCircle(minX.toFloat(), minY, 4.0f, m_paintLow)
                }
                // m_path is reused between calls.
                m_path.reset()
                m_paintLine.pathEffect = m_pathEffect
                return
            }
        }
        m_paintLine.pathEffect = m_pathEffect
    }

    override fun calculate() {
        if (m_arrCandleData.size != 0) {
            m_arrData = Calculator.moveAverage(m_arrCandleData, m_nPeriod)
        }
    }

    override fun getIndicatorName(): String {
        // A period of 1 gets a fixed label instead of "MA(1)".
        return if (m_nPeriod == 1) {
            "가격"
        } else "MA(" + m_nPeriod + ")"
    }

    init {
        val f = 5.0f
        // Dashes 5 on and 5 off, with phase 2.
        m_dashPathEffect = DashPathEffect(floatArrayOf(f, f), 2f)
        // Start value, restored for periods that never stored an effect.
        m_pathEffect = PathEffect()
    }
}
