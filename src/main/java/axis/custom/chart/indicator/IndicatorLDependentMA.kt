/*
 * Builds a line from another IndicatorLine's data rather than from candles. calculate runs
 * Calculator.expoMoveAverage over the source line's array with m_nPeriod, so the source line must
 * be calculated before this one. The label is the given name followed by the period in brackets.
 */
package axis.custom.chart.indicator

import android.graphics.Paint

import axis.custom.chart.Calculator
import axis.custom.chart.Region

class IndicatorLDependentMA(
    region: Region,
    paintLine: Paint,
    paintText: Paint,
    paintGrid: Paint,
    strName: String,
    indicator: IndicatorLine,
    m_nPeriod: Int
) : IndicatorLine(region, paintLine, paintText, paintGrid) {
    var m_nPeriod: Int
    var m_indicatorLine: IndicatorLine
    var m_strName: String

    override fun calculate() {
        // Skipped when there is no candle data, which leaves m_arrData unchanged.
        if (m_arrCandleData.size != 0) {
            m_arrData = Calculator.expoMoveAverage(m_indicatorLine.getArrData(), m_nPeriod)
        }
    }

    override fun getIndicatorName(): String {
        return m_strName + "[" + m_nPeriod + "]"
    }

    init {
        this.m_nPeriod = m_nPeriod
        m_indicatorLine = indicator
        this.m_strName = strName
    }
}
