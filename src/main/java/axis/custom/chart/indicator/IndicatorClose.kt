/*
 * Feeds the line indicator with each candle's close price, so the inherited line drawing plots
 * closes.
 */
package axis.custom.chart.indicator

import android.graphics.Paint
import axis.custom.chart.Region

class IndicatorClose(region : Region, paintLine : Paint, paintText : Paint, paintGrid : Paint) : IndicatorLine(region, paintLine, paintText, paintGrid) {
	override fun calculate() {
		// With no candles, m_arrData keeps its earlier contents.
		if	(m_arrCandleData.size == 0)
			return
		m_arrData = FloatArray(m_arrCandleData.size)
		for	(i in m_arrCandleData.indices)
			m_arrData[i] = m_arrCandleData[i].m_fClose
	}

	override fun getIndicatorName(): String {
		return ""
	}
}
