/*
 * Plots one moving average of traded volume over a fixed period, labelled with that period, such
 * as MA(20).
 */
package axis.custom.chart.indicator

import android.graphics.Paint
import axis.custom.chart.Calculator
import axis.custom.chart.Region

class IndicatorVolumeMA(
    region: Region,
    paintLine: Paint,
    paintText: Paint,
    paintGrid: Paint,
    nPeriod: Int
) :
    IndicatorLine(region, paintLine, paintText, paintGrid) {
    private val m_nPeriod: Int

    init {
        m_nPeriod = nPeriod
    }

    override fun calculate() {
        if (m_arrCandleData.size == 0) {
            return
        }
        // With no candles, m_arrData keeps its previous series.
        m_arrData = Calculator.volumeMoveAverage(m_arrCandleData, m_nPeriod)
    }

    override fun getIndicatorName(): String = "MA($m_nPeriod)"
}
