/*
 * Parses its options from m_data, requests the financial TR and draws the reply in
 * FinancialChartView. The request lists the price key first and then the items, and the reply
 * yields one series per key in that order. Series 0 becomes the left-scale price line, and the
 * rest become bars or lines that share the right scale. build() creates the series objects from
 * the current size and data, so it runs both when data reaches a laid-out view and when the size
 * changes.
 */
package axis.form.customs

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import axis.common.AxisPush
import axis.common.fmProperties
import axis.form.customs.ChartComponent.CustomChartView
import axis.form.customs.ChartComponent.gridHGraph
import axis.form.customs.chart.ChartData
import axis.form.customs.chart.ChartIndicator
import axis.form.customs.chart.CompareBar
import axis.form.customs.chart.CompareLine
import axis.form.objects.base.axBaseObject
import connect.TrConnection
import java.nio.charset.Charset

/**
 * A form object that compares a stock's price with its financial figures by quarter: the price as a line on the
 * left scale, the figures as bars or lines (option Type) on the right scale, with period labels below.
 * m_data options: Code=005930:Items=SALES,OP:Type=Bar:Count=4:Period=1. The data is the financial chart TR,
 * asked with a gridHGraph request header (rcode = the code, count = the quarters) followed by the item keys.
 */
class AxFinancialChart(context: Context, foLayout: fmProperties.foLayoutProperties, rect: Rect) :
    axBaseObject(context, foLayout, rect) {
    companion object {
        const val STR_STOCK_PRICE_KEY = "PRICE"
        const val TR = "PIFINCHT"
        private val MS949 = Charset.forName("MS949")
        /**
         * Series i takes COLORS[i % 4], so the price gets 0 and the items follow from 1.
         */
        private val COLORS = intArrayOf(Color.rgb(21, 67, 150), Color.rgb(240, 130, 40), Color.rgb(60, 160, 90), Color.rgb(150, 80, 170))
    }

    private var m_strCode = ""
    /**
     * Defaults for options that m_data leaves out: one SALES item, bars, 4 quarters and period
     * "1".
     */
    private var m_arrItems = listOf("SALES")
    private var m_bBar = true
    private var m_nCount = 4
    private var m_strPeriod = "1"
    val m_chartView = FinancialChartView(context)

    init {
        // Options are colon-separated key=value pairs; parts without '=' are skipped and unknown
        // keys are ignored.
        for (option in m_foLayout.m_data.orEmpty().split(":")) {
            val kv = option.split("=")
            if (kv.size < 2) continue
            when (kv[0].trim()) {
                "Code" -> m_strCode = kv[1].trim()
                "Items" -> m_arrItems = kv[1].split(",").map { it.trim() }
                "Type" -> m_bBar = kv[1].trim() == "Bar"
                "Count" -> m_nCount = kv[1].trim().toInt()
                "Period" -> m_strPeriod = kv[1].trim()
            }
        }
        setBaseView(m_chartView)
        // A request is sent at construction only when a Code is given, after all the options above
        // are set.
        if (m_strCode.isNotEmpty()) lu_request(m_strCode)
    }

    /** The request: a gridHGraph header for the code and count, then the item keys, price first. */
    fun makeRequest(code: String): ByteArray {
        val header = gridHGraph(ByteArray(0))
        header.rcode = header.convertStringToBytes(code, 16)
        // The count is six digits; e.g. 4 gives "000004".
        header.count = header.convertStringToBytes(String.format("%06d", m_nCount), 6)
        // The key list follows the header text; e.g. Items=SALES,OP sends "PRICE,SALES,OP".
        return (header.getGridH() + (listOf(STR_STOCK_PRICE_KEY) + m_arrItems).joinToString(",")).toByteArray(MS949)
    }

    fun lu_request(code: String) {
        m_strCode = code
        // Failed replies are ignored, which leaves the last chart as it is.
        TrConnection.shared().request(TR, 0, 0, makeRequest(code)) { _, _, stat, data -> if (stat == 0) receiveData(data) }
    }

    /** The reply: the request's gridHGraph header with the row count, then per quarter a label (8) and a 16-byte value per key. */
    fun receiveData(data: ByteArray) {
        val header = gridHGraph(data)
        val rows = String(header.count, MS949).trim().toIntOrNull() ?: 0
        val keys = listOf(STR_STOCK_PRICE_KEY) + m_arrItems
        val series = keys.map { ArrayList<ChartData>() }
        val dates = ArrayList<String>()
        // Rows start after the header, and each row is 8 + 16 × keys bytes; e.g. 3 keys give 56
        // bytes.
        var offset = header.LENGTH
        for (row in 0 until rows) {
            dates.add(String(data, offset, 8, MS949).trim())
            offset += 8
            for (k in keys.indices) {
                // A value that does not parse becomes -1e20, which scale() leaves out.
                series[k].add(ChartData(String(data, offset, 16, MS949).trim().toDoubleOrNull() ?: -1e20))
                offset += 16
            }
        }
        m_chartView.setSeries(dates, series)
    }

    inner class FinancialChartView(context: Context) : CustomChartView(context) {
        private var m_arrSeries: List<ArrayList<ChartData>> = emptyList()

        init {
            // The lists are created empty so that build, onDraw and free can use them before any
            // data arrives.
            initPaint()
            m_arrChartLines = ArrayList()
            m_arrChartLines2 = ArrayList()
            m_arrListChartBars = ArrayList()
        }

        fun setSeries(dates: ArrayList<String>, series: List<ArrayList<ChartData>>) {
            m_arrDate = dates
            m_arrSeries = series
            // Before layout, build is skipped, and onSizeChanged builds once the size is known.
            if (width > 0) build()
            invalidate()
        }

        /** The left and right tick areas are as wide, the period labels take the bottom. */
        override fun calculateRect() {
            // For example, a width of 600 gives 102 pixels of ticks on each side and a 396-pixel
            // chart.
            val tickWidth = width * 0.17f
            val bottom = height - m_paintBottomTick.textSize * 2
            m_rectTotal = RectF(0f, 0f, width.toFloat(), height.toFloat())
            m_rectLeftTick = RectF(0f, 0f, tickWidth, bottom)
            m_rectChart = RectF(tickWidth, 0f, width - tickWidth, bottom)
            m_rectRightTick = RectF(width - tickWidth, 0f, width.toFloat(), bottom)
            m_rectBottomTick = RectF(tickWidth, bottom, width - tickWidth, height.toFloat())
        }

        /** The price line on its own scale; the items as bars or lines sharing one scale from zero. */
        private fun build() {
            calculateRect()
            m_arrChartLines.forEach { it.free() }
            m_arrChartLines.clear()
            m_arrChartLines2.clear()
            m_arrListChartBars.clear()
            // With no series the lists stay empty, and onDraw stops early.
            if (m_arrSeries.isEmpty()) return
            val price = CompareLine(STR_STOCK_PRICE_KEY, m_rectLeftTick, RectF(m_rectChart), 0, true, true, COLORS[0])
            price.setCircleColor(intArrayOf(Color.WHITE, COLORS[0], COLORS[0]))
            price.setChartPeriod(m_strPeriod)
            price.receiveChartData(ArrayList(m_arrSeries[0]), m_strPeriod, false)
            // The price is scaled on its own values and not from zero.
            scale(price, m_arrSeries[0], false)
            m_arrChartLines.add(price)
            val items = m_arrSeries.drop(1)
            for ((i, data) in items.withIndex()) {
                val color = COLORS[(i + 1) % COLORS.size]
                if (m_bBar) {
                    m_arrListChartBars.add(CompareBar(m_arrItems[i], m_rectRightTick, RectF(m_rectChart), i, false, items.size, color))
                } else {
                    m_arrChartLines2.add(CompareLine(m_arrItems[i], m_rectRightTick, RectF(m_rectChart), i + 1, false, false, color))
                }
            }
            val itemSeries: List<ChartIndicator> = if (m_bBar) m_arrListChartBars else m_arrChartLines2
            for ((i, s) in itemSeries.withIndex()) {
                s.receiveChartData(ArrayList(items[i]), m_strPeriod, false)
                // Each item is scaled against all items flattened together and from zero, so they
                // share one right scale.
                scale(s, items.flatten(), true)
            }
        }

        /** Sets a series' range from the values it is measured against, with a margin; from zero when [fromZero]. */
        private fun scale(series: ChartIndicator, values: List<ChartData>, fromZero: Boolean) {
            // ±1e20 mark missing values and never set the range.
            val real = values.map { it.m_dVal }.filter { it != 1e20 && it != -1e20 }
            if (real.isEmpty()) return
            var max = real.maxOrNull()!!
            var min = real.minOrNull()!!
            if (fromZero) min = minOf(min, 0.0)
            // For example, values 50..150 from zero give margin 10 and range 0..160, with min kept
            // at 0; all values 100 not from zero give margin 11 and range 89..111.
            val margin = if (max > min) (max - min) * 0.1 else Math.abs(max) * 0.1 + 1
            max += margin
            if (!fromZero || min < 0) min -= margin
            series.setMaxMin(max, min)
        }

        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            super.onSizeChanged(w, h, oldw, oldh)
            build()
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            // Nothing is drawn until build has made the price line.
            if (m_arrChartLines.isEmpty()) return
            canvas.drawRect(m_rectChart, m_paintOutLine)
            // Bars go first and item lines next, so the price line is drawn on top.
            m_arrListChartBars.forEach { it.drawChart(canvas) }
            m_arrChartLines2.forEach { it.drawChart(canvas) }
            m_arrChartLines.forEach { it.drawChart(canvas) }
            // The left ticks come from the price line and the right ticks from the first item
            // series.
            m_arrChartLines[0].drawTick(canvas)
            (m_arrListChartBars.firstOrNull() ?: m_arrChartLines2.firstOrNull())?.drawTick(canvas)
            // Period labels sit at the price line's x positions, and labels beyond those positions
            // are skipped.
            val xs = m_arrChartLines[0].getXPositions()
            for ((i, date) in m_arrDate.withIndex()) {
                if (i < xs.size) canvas.drawText(date, xs[i], m_rectBottomTick.top + m_paintBottomTick.textSize * 1.3f, m_paintBottomTick)
            }
            var x = m_rectChart.left
            // The legend follows the key order, so each color matches its series.
            for ((i, key) in (listOf(STR_STOCK_PRICE_KEY) + m_arrItems).withIndex()) {
                m_paintLegend.color = COLORS[i % COLORS.size]
                canvas.drawText(key, x + 8, m_paintLegend.textSize * 1.2f, m_paintLegend)
                x += m_paintLegend.measureText(key) + 24
            }
        }
    }

    override fun reload() {}
    override fun refresh() = m_chartView.invalidate()
    /**
     * Empty data makes build clear the lists once laid out, so onDraw draws only the base view.
     */
    override fun clear() = m_chartView.setSeries(ArrayList(), emptyList())
    override fun free() {
        m_chartView.m_arrChartLines.forEach { it.free() }
        m_chartView.m_arrListChartBars.forEach { it.free() }
    }
    override fun setDomino() {}
    override fun setFocus() {}
    override fun timeout(id: Int) {}
    /**
     * One row per period and one column per key, price included.
     */
    override fun getRowCount() = m_chartView.m_arrDate.size
    override fun getColCount() = m_arrItems.size + 1
    override fun getValidRowCount() = getRowCount()
    override fun getGridHeaderLength() = 0
    override fun getGridHeader() = ""
    override fun setGridHeader(header: String?) {}
    override fun insert(index: Int, data: String?) {}
    override fun remove(index: Int) {}
    override fun pushObject(code: String?, list: ArrayList<AxisPush>?, push: AxisPush?) {}
}
