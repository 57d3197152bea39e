/*
 * Draws a volume bar chart inside a chart region, with three labelled horizontal grid lines on its
 * right edge. calculateMaxMin must run before DrawGraph and DrawTick, because both scale by m_dMax
 * and m_dMin. DrawGraph sets m_nBarWidth from the region width and the visible candle count, and
 * DrawBar then uses it for every bar. Each bar's height is its volume as a fraction of m_dMax,
 * stretched over the region height less m_nLegendHeight.
 */
package axis.custom.chart.indicator

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import axis.common.AxisLayout
import axis.custom.chart.Calculator
import axis.custom.chart.CandleData
import axis.custom.chart.Region
import axis.custom.chart.Util
import kotlin.math.max

class IndicatorBar(region : Region, paintRed : Paint, paintBlue : Paint, paintBlack : Paint, paintGrid : Paint) :
	IndicatorBase(region)	{
	val m_paintRed : Paint
	val m_paintBlue : Paint
	val m_paintLine : Paint
	val m_paintGrid : Paint
	val m_paintText : Paint

	/**
	 * Bar width in pixels, refreshed by each DrawGraph call; it stays 0 until the first draw.
	 */
	var m_nBarWidth = 0

	init	{
		m_paintRed = paintRed
		m_paintBlue = paintBlue
		m_paintLine = paintBlack
		m_paintGrid = paintGrid
		m_paintText = paintBlack
	}

	// Rounds the gap down to a multiple of half its order of magnitude; gaps up to 100 give 0.
	private fun getDataGap(dDiv : Double) : Double	{
		var dGap = 0.0
		if	(dDiv > 1000000)
		{
			val nGap = dDiv.toInt()
			val nDiv = nGap / 1000000
			val nMod = nGap % 1000000
			dGap = (nDiv * 1000000).toDouble()

			dGap += if	(nMod >= 500000)
				500000.0
			else
				0.0
		}
		else if(dDiv > 100000)
		{
			val nGap = dDiv.toInt()
			val nDiv = nGap / 100000
			val nMod = nGap % 100000
			dGap = (nDiv * 100000).toDouble()

			dGap += if	(nMod >= 50000)
				50000.0
			else
				0.0
		}
		else	if(dDiv > 10000)
		{
			val nGap = dDiv.toInt()
			val nDiv = nGap / 10000
			val nMod = nGap % 10000
			dGap = (nDiv * 10000).toDouble()

			dGap += if	(nMod >= 5000)
				5000.0
			else
				0.0
		}
		else	if(dDiv > 1000)
		{
			// For example, 2740 gives 2 thousands plus 740 left over, which is at least 500, so
			// the result is 2500.
			val nGap = dDiv.toInt()
			val nDiv = nGap / 1000
			val nMod = nGap % 1000
			dGap = (nDiv * 1000).toDouble()

			dGap += if	(nMod >= 500)
				500.0
			else
				0.0
		}
		else	if(dDiv > 100)
		{
			val nGap = dDiv.toInt()
			val nDiv = nGap / 100
			val nMod = nGap % 100
			dGap = (nDiv * 100).toDouble()

			dGap += if	(nMod >= 50)
				50.0
			else
				0.0
		}
		return	dGap
	}

	/**
	 * The bar top is bottom minus volume/max times the usable height. With bottom 400, height 200,
	 * legend 20 and volume half of max, the top is 400 - 0.5*180 = 310. The right edge gets one
	 * extra pixel.
	 */
	fun DrawBar(canvas : Canvas, candleData : CandleData, nMidPosX : Int, paint : Paint)
	{
		var rtReletive : Rect = m_region.rectRegion
		val dGap = (rtReletive.bottom - candleData.m_fVolume / m_dMax *
			(rtReletive.height() - m_nLegendHeight)).toInt()
		canvas.drawRect(
			(nMidPosX - m_nBarWidth / 2).toFloat(), dGap.toFloat(),
			(nMidPosX + m_nBarWidth / 2 + 1).toFloat(), rtReletive.bottom.toFloat(), paint
		)
	}

	/**
	 * Same vertical scaling as DrawBar, but in float coordinates. nGap trims half its value from
	 * the left edge and nGap minus 2 from the right.
	 */
	fun DrawBar2(canvas : Canvas, candleData : CandleData, fMidPosX : Float, paint : Paint, nGap : Float)
	{
		var rtReletive : Rect = m_region.rectRegion
		val dGap = rtReletive.bottom - candleData.m_fVolume / m_dMax *
			(rtReletive.height() - m_nLegendHeight)
		canvas.drawRect(
			fMidPosX - m_nBarWidth / 2 + nGap / 2.0f, dGap.toFloat(), fMidPosX + m_nBarWidth / 2 - (nGap - 2.0f), rtReletive.bottom.toFloat(), paint
		)
	}

	override fun DrawGraph(canvas : Canvas)	{
		val rtReletive = m_region.rectRegion
		val nBgnIndex = m_region.baseSIndex
		var nEndIndex = m_region.baseEIndex
		var nCount = nEndIndex - nBgnIndex
		// An empty or inverted index range draws nothing, and m_nBarWidth keeps its old value.
		if	(nCount <= 0)
			return
		m_nBarWidth = Calculator.getGridWidth(rtReletive, nCount)
		var i = 0
		for	(nStartIndex in nBgnIndex until nEndIndex)	{
			// Multiplying before dividing keeps integer truncation to one step per bar. Index 0
			// has no previous candle, so it is always blue.
			val x = rtReletive.left + i * rtReletive.width() / nCount + m_nBarWidth / 2
			// Bars whose volume rose against the previous candle are drawn red, the rest blue.
			if	(nStartIndex > 0 &&
				m_arrCandleData[nStartIndex].m_fVolume > m_arrCandleData[nStartIndex - 1].m_fVolume)	{
				DrawBar(canvas, m_arrCandleData[nStartIndex], x, m_paintRed)
			}else	{
				DrawBar(canvas, m_arrCandleData[nStartIndex], x, m_paintBlue)
			}
			i++
		}
	}

	override fun DrawTick(canvas: Canvas)
	{
		val rtReletive = m_region.rectRegion

		var dTemp = m_dMax - m_dMin;
		// The value span is split into thirds and snapped by getDataGap, giving lines at one, two
		// and three gaps above the minimum.
		var dGap = dTemp / 3;
		dGap = getDataGap(dGap);

		val nTextOffsetX = AxisLayout.sharedLayout().convertToWidth(3f).toInt();
		val nTextOffsetY = AxisLayout.sharedLayout().convertToHeight(5f).toInt();
		val nTextBottomOffset = AxisLayout.sharedLayout().convertToWidth(12f).toInt();

		var ngridPosY: Int
		// Above one million, labels are shown divided by 1000, and a marker is drawn under the
		// axis to say so.
		if	(m_dMax > 1000000) {
			var nTempGap : Double
			for	(i in 0..2) {
				nTempGap = dGap * (i + 1)
				ngridPosY = (rtReletive.bottom - (nTempGap / (m_dMax - m_dMin)) * (rtReletive.height() - m_nLegendHeight)).toInt()
				val strGridVal = (m_dMin + nTempGap).toLong()
				var stringVal = "" + strGridVal / 1000
				stringVal = Util.FormatCommaDot(stringVal)
				canvas.drawText(stringVal, (rtReletive.right + nTextOffsetX).toFloat(), ngridPosY + nTextOffsetY.toFloat(), m_paintText)
				canvas.drawLine(rtReletive.left.toFloat(), ngridPosY.toFloat(), rtReletive.right.toFloat(), ngridPosY.toFloat(), m_paintGrid)
			}
			canvas.drawText("(x1000", (rtReletive.right + nTextOffsetX).toFloat(), rtReletive.bottom.toFloat() + nTextBottomOffset, m_paintText);
		} else {
			for	(i in 0..2)	{
				// Here the gap is truncated to an integer before it is multiplied, so labels and
				// positions use whole steps.
				var nTempGap = dGap.toInt() * (i + 1)
				ngridPosY = (rtReletive.bottom - (nTempGap * (rtReletive.height() - m_nLegendHeight)) /
					(m_dMax - m_dMin)).toInt()
				var stringVal = "" + (nTempGap + m_dMin.toInt())
				stringVal = Util.FormatCommaDot(stringVal)
				canvas.drawText(stringVal, (rtReletive.right + nTextOffsetX).toFloat(), ngridPosY + nTextOffsetY.toFloat(), m_paintText)
				canvas.drawLine(rtReletive.left.toFloat(), ngridPosY.toFloat(), rtReletive.right.toFloat(), ngridPosY.toFloat(), m_paintLine)
			}
		}
	}

	override fun calculateMaxMin()	{
		val nBgnIndex = m_region.baseSIndex
		var nEndIndex = m_region.baseEIndex
		// The minimum is pinned at 0, so bars and tick values measure from the region bottom
		// rather than from the lowest visible volume.
		m_dMax = 0.0
		m_dMin = 0.0
		for	(i in nBgnIndex until nEndIndex) {
			try {
				m_dMax = max(m_arrCandleData[i].m_fVolume.toDouble(), m_dMax)
			}catch (e : Exception)  {
				e.printStackTrace()
				break
			}
		}
	}

	override fun getPaint(): Paint? {
		return m_paintLine
	}

	override fun getIndicatorName(): String {
		return "거래량"
	}
}
