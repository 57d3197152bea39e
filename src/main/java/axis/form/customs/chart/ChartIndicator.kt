/*
 * Declares what a chart series must answer. Its data and scale come in through receiveChartData
 * and setMaxMin, calculate and getConvertPosition turn values into drawing positions, and the draw
 * calls paint onto a supplied Canvas.
 */
package axis.form.customs.chart

import android.graphics.Canvas

/** A series of an AxFinancialChart: takes its data and scale, turns values into positions and draws itself and its Y ticks. */
interface ChartIndicator {
    fun receiveChartData(data: ArrayList<ChartData>, strPeriod: String, bCalc: Boolean)
    fun setMaxMin(dMax: Double, dMin: Double)
    fun calculate()
    fun getConvertPosition(dRate: Double): Double
    fun drawChart(canvas: Canvas)
    fun drawTick(canvas: Canvas)
    fun setTickFormat(strTickFormat: String)
    fun setMinusTickColor(nColor: Int)
    fun getXPositions(): ArrayList<Float>
    fun getChartIndex(): Int
    fun isMain(): Boolean
    fun free()
}
