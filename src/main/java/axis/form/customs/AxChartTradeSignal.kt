/*
 * Fetches the candles for one trade signal and draws them as a two-region chart. setIndicatorData
 * sends the candle TR with a request counter. Only the latest reply is parsed into m_arrCandle,
 * then buildIndicators creates and feeds the indicators, and invalidate triggers
 * SignalView.onDraw. onDraw lays both regions over the last 80 candles, and drawRegion merges each
 * region's range with its indicators' ranges before the candles, ticks, signal lines and legends
 * are drawn. The indicators are rebuilt on each reply, but their ranges are computed again on
 * every draw.
 */
package axis.form.customs

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import axis.common.AxisLayout
import axis.common.fmProperties
import axis.custom.chart.Calculator
import axis.custom.chart.CandleData
import axis.custom.chart.Region
import axis.custom.chart.Util
import axis.custom.chart.data.ChartTradeSignalInfo
import axis.custom.chart.indicator.IndicatorAutoMA
import axis.custom.chart.indicator.IndicatorBar
import axis.custom.chart.indicator.IndicatorBase
import axis.custom.chart.indicator.IndicatorClose
import axis.custom.chart.indicator.IndicatorDouble
import axis.custom.chart.indicator.IndicatorForecasting
import axis.custom.chart.indicator.IndicatorGreenHoney
import axis.custom.chart.indicator.IndicatorHexagon
import axis.custom.chart.indicator.IndicatorLDependentMA
import axis.custom.chart.indicator.IndicatorLine
import axis.custom.chart.indicator.IndicatorMA
import axis.custom.chart.indicator.IndicatorMBC
import axis.custom.chart.indicator.IndicatorMD
import axis.custom.chart.indicator.IndicatorOBV
import axis.custom.chart.indicator.IndicatorRainBow
import axis.custom.chart.indicator.IndicatorRainBow2
import axis.custom.chart.indicator.IndicatorVolumeMA
import axis.form.objects.base.axBaseObject
import connect.TrConnection

/**
 * The trade-signal chart form object (ChartTradeSignal's "ctSignalChart"). setIndicatorData(info) asks the
 * candle TR for the signal's code and period, then draws the candles with the indicators its m_data names over
 * them, the signal lines (base, support, resistance, average, signal day), and a lower region with its own
 * indicators. m_data: "price indicators|lower indicators", comma separated: MA<n>, CLOSE, 41 RainBow, 42 RainBow2,
 * 43/44/45 Double, 46<n> AutoMA, 50 Hexagon, 51 Forecasting, 52 MBC, 55 GreenHoney, 58 MD; BAR, VMA<n>, OBV,
 * OBVSIG<n> (the OBV signal, after OBV).
 */
class AxChartTradeSignal(context: Context, prop: fmProperties.foLayoutProperties, rect: Rect) :
    axBaseObject(context, prop, rect) {

    private val m_context = context
    /**
     * Split again in buildIndicators on every reply; without m_data no indicator is created.
     */
    private val m_strIndicators: String = prop.m_data ?: ""
    private val m_view = SignalView(context)
    private var m_info: ChartTradeSignalInfo? = null
    private var m_arrCandle: Array<CandleData> = emptyArray()
    /**
     * The period code goes to both the TR and the indicators.
     */
    private var m_nPeriod = PERIOD_DAY
    private val m_listMain = ArrayList<IndicatorBase>()
    private val m_listSub = ArrayList<IndicatorBase>()
    /**
     * Each region's window and rectangle are set in every onDraw before the indicators use them.
     */
    private val m_regionMain = Region(0, 0, Rect())
    private val m_regionSub = Region(0, 0, Rect())
    /**
     * Counts the requests; a reply whose key is not the latest count is dropped, so a slower
     * earlier reply cannot overwrite a newer signal.
     */
    private var m_nRequest = 0

    /** The last reply's error text, "" after a good reply. */
    var m_strError = ""
        private set

    init {
        setBaseView(m_view)
    }

    /** Shows the signal of info for its period (m_strPeriod: 361 day, 362 week, 363 month). */
    fun setIndicatorData(info: ChartTradeSignalInfo) {
        m_info = info
        // A blank or non-numeric period falls back to day.
        m_nPeriod = info.m_strPeriod.trim().toIntOrNull() ?: PERIOD_DAY
        val nKey = ++m_nRequest
        // For example, code "005930" with period 362 gives "005930", six spaces and "3620000",
        // which is 19 bytes.
        val data = String.format("%-12s%3d%04d", info.m_strCode, m_nPeriod, 0).toByteArray(charset("MS949"))
        TrConnection.shared().request(CANDLE_TR, nKey, 0, data) { _, key, stat, reply ->
            if (key == m_nRequest) receiveCandles(stat, reply)
        }
    }

    fun getCandleData(): Array<CandleData> = m_arrCandle

    fun getIndicators(): List<IndicatorBase> = m_listMain + m_listSub

    private fun receiveCandles(nStat: Int, data: ByteArray) {
        if (nStat != 0) {
            // On failure the reply body is the error text, and the candles are emptied so that
            // onDraw shows this text.
            m_strError = String(data, charset("MS949"))
            m_arrCandle = emptyArray()
        } else {
            m_strError = ""
            // The first 4 bytes hold the record count, and each 56-byte record holds a date of 8,
            // four 9-byte prices at 8, 17, 26 and 35, and a 12-byte value at 44; e.g. record 1
            // starts at 60.
            val nCount = Util.GetString(data, 0, 4, true).trim().toIntOrNull() ?: 0
            m_arrCandle = Array(nCount) { i ->
                val p = 4 + i * RECORD
                CandleData(
                    Util.GetString(data, p, p + 8, true).trim(),
                    field(data, p + 8), field(data, p + 17), field(data, p + 26), field(data, p + 35),
                    Util.GetString(data, p + 44, p + 56, true).trim().toFloat()
                )
            }
        }
        // Runs after a failure too, and then it clears the indicators because there are no
        // candles.
        buildIndicators()
        m_view.invalidate()
    }

    private fun field(data: ByteArray, p: Int) = Util.GetString(data, p, p + 9, true).trim().toFloat()

    /** Creates the indicators m_data names and gives them the candles (and the week and month candles). */
    private fun buildIndicators() {
        m_listMain.clear()
        m_listSub.clear()
        // Without candles the indicator lists stay empty, and onDraw draws only the error text.
        if (m_arrCandle.isEmpty()) return
        val parts = m_strIndicators.split("|")
        // Names that match no case give null and are skipped, and the order in m_data sets the
        // draw and legend order.
        for (name in parts[0].split(",")) createMain(name.trim())?.let { m_listMain.add(it) }
        if (parts.size > 1) {
            // The lower names are created in order, so an OBVSIG finds an OBV only if the OBV
            // comes earlier in the list.
            for (name in parts[1].split(",")) createSub(name.trim())?.let { m_listSub.add(it) }
        }
        val week = ArrayList<CandleData>()
        val month = ArrayList<CandleData>()
        // Both lists are derived from m_arrCandle, and the first list argument is a fresh one that
        // is not kept.
        Calculator.convertDayCandleToWeekCandle(ArrayList(), week, m_arrCandle)
        Calculator.convertDayCandleToMonthCandle(ArrayList(), month, m_arrCandle)
        val info = m_info
        val nLast = m_arrCandle.size - 1
        for (ind in m_listMain + m_listSub) {
            ind.setCandleData(m_arrCandle, m_arrCandle.size)
            ind.setPeriod(m_nPeriod)
            // Day candles are passed only for the day period, and an empty array otherwise.
            ind.setDayCandleData(if (m_nPeriod == PERIOD_DAY) m_arrCandle else emptyArray())
            ind.setWeekCandleData(week.toTypedArray())
            ind.setMonthCandleData(month.toTypedArray())
            ind.setMinuteCandleData(emptyArray())
            // The basic prices are the last two closes, set only when there are at least two
            // candles.
            if (nLast > 0) ind.setBasicPrice(m_arrCandle[nLast - 1].m_fClose, m_arrCandle[nLast].m_fClose)
            if (info != null) ind.setIndicatorChartLine(info)
            // calculate runs last, after every input above has been given.
            ind.calculate()
        }
    }

    private fun createMain(name: String): IndicatorBase? {
        val region = m_regionMain
        return when {
            // The number after "MA" is the argument; e.g. "MA20" gives 20 with an orange line.
            name.startsWith("MA") -> IndicatorMA(region, line(colorOf(name)), m_paintText, m_paintGrid, name.substring(2).toInt())
            name == "CLOSE" -> IndicatorClose(region, line(Color.DKGRAY), m_paintText, m_paintGrid)
            name == "41" -> IndicatorRainBow(region, line(Color.rgb(0, 150, 0)), m_paintText, m_paintGrid, 5, 5, 4)
            name == "42" -> IndicatorRainBow2(region, line(Color.RED), m_paintText, m_paintGrid, 5, 5, 4)
                .apply { setIndicatorIndex(floatArrayOf(5f, 5f, 4f)) }
            name == "43" || name == "44" || name == "45" ->
                IndicatorDouble(region, fill(Color.RED), fill(Color.BLUE), m_paintText, m_paintGrid, name.toInt() - 43)
            // The number after "46" is the argument, 20 when it is missing or not a number; e.g.
            // "4610" gives 10.
            name.startsWith("46") -> IndicatorAutoMA(region, Paint(), Paint(), m_paintText, m_paintGrid, name.substring(2).toIntOrNull() ?: 20)
            name == "50" -> IndicatorHexagon(region, line(Color.BLUE), m_paintText)
            name == "51" -> IndicatorForecasting(region, line(Color.RED), line(Color.BLUE), line(Color.GRAY), m_paintText, m_context)
            name == "52" -> IndicatorMBC(region, line(Color.MAGENTA), m_paintText, m_context)
            name == "55" -> IndicatorGreenHoney(region, line(Color.GREEN), m_paintText, m_context)
            name == "58" -> IndicatorMD(region, line(Color.CYAN), m_paintText, m_context)
            else -> null
        }
    }

    private fun createSub(name: String): IndicatorBase? {
        val region = m_regionSub
        return when {
            name == "BAR" -> IndicatorBar(region, fill(Color.RED), fill(Color.BLUE), m_paintText, m_paintGrid)
            name.startsWith("VMA") -> IndicatorVolumeMA(region, line(Color.rgb(255, 140, 0)), m_paintText, m_paintGrid, name.substring(3).toInt())
            name == "OBV" -> IndicatorOBV(region, line(Color.rgb(128, 0, 128)), m_paintText, m_paintGrid)
            name.startsWith("OBVSIG") -> {
                // Pairs with the latest OBV created so far, and without one the signal is skipped;
                // e.g. "OBVSIG9" passes 9.
                val obv = m_listSub.lastOrNull { it is IndicatorOBV } as IndicatorLine? ?: return null
                IndicatorLDependentMA(region, line(Color.rgb(0, 128, 128)), m_paintText, m_paintGrid, "OBV", obv, name.substring(6).toInt())
            }
            else -> null
        }
    }

    /**
     * MA5, MA20 and MA60 have their own colors, and any other MA is dark gray.
     */
    private fun colorOf(name: String): Int = when (name) {
        "MA5" -> Color.rgb(255, 0, 255)
        "MA20" -> Color.rgb(255, 140, 0)
        "MA60" -> Color.rgb(0, 160, 0)
        else -> Color.DKGRAY
    }

    private fun line(color: Int) = Paint().apply {
        this.color = color
        strokeWidth = 2f
        isAntiAlias = true
        style = Paint.Style.STROKE
    }

    private fun fill(color: Int) = Paint().apply {
        this.color = color
        isAntiAlias = true
    }

    /**
     * Shared by the indicators, ticks and error text; drawSignal changes its color and sets it
     * back to black.
     */
    private val m_paintText = Paint().apply {
        color = Color.BLACK
        textSize = AxisLayout.sharedLayout().convertToWidth(20f)
        isAntiAlias = true
    }
    /**
     * drawRegion switches the style to STROKE for the frame and then back to FILL.
     */
    private val m_paintGrid = Paint().apply { color = Color.LTGRAY }
    private val m_paintUp = fill(Color.RED)
    private val m_paintDown = fill(Color.BLUE)

    /** One region: the shared range of its indicators, then DrawGraph and DrawTick of each and their legend. */
    private fun drawRegion(canvas: Canvas, region: Region, list: List<IndicatorBase>, dMax0: Double, dMin0: Double,
                           under: (Double, Double) -> Unit): DoubleArray {
        // Starts from the given range, the candle high and low for the price region and 0..0 for
        // the lower one, and widens it by each indicator's range.
        var dMax = dMax0
        var dMin = dMin0
        for (ind in list) {
            ind.calculateMaxMin()
            // An indicator without values is left out; e.g. an IndicatorLine with nothing visible
            // reports -1e9, which is below EMPTY.
            if (ind.getMax() > EMPTY && ind.getMax() >= ind.getMin()) {
                dMax = maxOf(dMax, ind.getMax())
                dMin = minOf(dMin, ind.getMin())
            }
        }
        // A flat range gets max = min + 1, so the later divisions by dMax - dMin never divide by
        // zero; an empty lower region becomes 0..1.
        if (dMax <= dMin) dMax = dMin + 1
        canvas.drawRect(region.rectRegion, m_paintGrid.apply { style = Paint.Style.STROKE })
        m_paintGrid.style = Paint.Style.FILL
        // Every indicator draws with the same merged range, so the lines and candles share one
        // scale.
        for (ind in list) ind.setMaxMin(dMax, dMin)
        // The price region draws its candles here, once the range is known and before the
        // indicators, so the lines lie on top.
        under(dMax, dMin)
        for (ind in list) ind.DrawGraph(canvas)
        // the price region's indicators share one range, so their ticks fall on one another; the lower
        // region's first indicator gives its ticks
        if (region === m_regionMain) list.forEach { it.DrawTick(canvas) } else list.firstOrNull()?.DrawTick(canvas)
        var x = region.rectRegion.left + 4f
        for (ind in list) {
            val name = ind.getIndicatorName()
            if (name.isEmpty()) continue
            // A copy of the indicator's paint is made opaque and filled at the text size, which
            // leaves the indicator's own paint unchanged.
            val paint = Paint(ind.getPaint() ?: m_paintText).apply { style = Paint.Style.FILL; textSize = m_paintText.textSize; alpha = 255 }
            canvas.drawText(name, x, region.rectRegion.top + paint.textSize + 2, paint)
            x += paint.measureText(name) + 10
        }
        return doubleArrayOf(dMax, dMin)
    }

    private fun drawCandles(canvas: Canvas, dMax: Double, dMin: Double) {
        val rect = m_regionMain.rectRegion
        // Same x formula as IndicatorLine.DrawGraph, so each candle lines up with the indicator
        // points at its index.
        val nCount = m_regionMain.baseEIndex - m_regionMain.baseSIndex
        val nWidth = Calculator.getGridWidth(rect, nCount)
        for (i in m_regionMain.baseSIndex until m_regionMain.baseEIndex) {
            val c = m_arrCandle[i]
            val x = rect.left + rect.width() * (i - m_regionMain.baseSIndex) / nCount + nWidth / 2f
            // A close at or above the open is red, and below it blue.
            val paint = if (c.m_fClose >= c.m_fOpen) m_paintUp else m_paintDown
            canvas.drawLine(x, y(c.m_fHigh, dMax, dMin), x, y(c.m_fLow, dMax, dMin), paint)
            val top = y(maxOf(c.m_fOpen, c.m_fClose), dMax, dMin)
            val bottom = y(minOf(c.m_fOpen, c.m_fClose), dMax, dMin)
            // The body is 70% of a grid width and at least 2 pixels wide, and it is at least 1
            // pixel tall, so an open equal to the close still shows.
            canvas.drawRect(x - maxOf(1f, nWidth * 0.35f), top, x + maxOf(1f, nWidth * 0.35f), maxOf(bottom, top + 1), paint)
        }
    }

    /** The signal's lines: base (black), support (blue), resistance (red), average (green, dashed) and the signal day. */
    private fun drawSignal(canvas: Canvas, dMax: Double, dMin: Double) {
        val info = m_info ?: return
        val rect = m_regionMain.rectRegion
        val lines = arrayOf(
            info.m_strSprc to Color.BLACK, info.m_strSdpr to Color.BLUE,
            info.m_strHdpr to Color.RED, info.m_strMppr to Color.rgb(0, 150, 0)
        )
        val paint = Paint().apply { strokeWidth = 2f; pathEffect = DashPathEffect(floatArrayOf(8f, 4f), 0f) }
        for ((value, color) in lines) {
            // Blank or non-numeric prices, and prices outside the drawn range, are skipped.
            val price = value.trim().toFloatOrNull() ?: continue
            if (price > dMax || price < dMin) continue
            paint.color = color
            val y = y(price, dMax, dMin)
            canvas.drawLine(rect.left.toFloat(), y, rect.right.toFloat(), y, paint)
            canvas.drawText(Util.FormatComma(price.toInt()), rect.right + 3f, y - 2, m_paintText.apply { this.color = color })
        }
        // Each signal line colored the shared text paint, so it goes back to black here.
        m_paintText.color = Color.BLACK
        val nCount = m_regionMain.baseEIndex - m_regionMain.baseSIndex
        for (i in m_regionMain.baseSIndex until m_regionMain.baseEIndex) {
            // A vertical line marks each visible candle dated on the signal day; m_strGubn "2"
            // draws it blue, and anything else red.
            if (m_arrCandle[i].m_strDate != info.m_strSday.trim()) continue
            val x = rect.left + rect.width() * (i - m_regionMain.baseSIndex) / nCount + Calculator.getGridWidth(rect, nCount) / 2f
            paint.color = if (info.m_strGubn.trim() == "2") Color.BLUE else Color.RED
            canvas.drawLine(x, rect.top.toFloat(), x, rect.bottom.toFloat(), paint)
        }
    }

    private fun y(price: Float, dMax: Double, dMin: Double): Float {
        val rect = m_regionMain.rectRegion
        // Same mapping as IndicatorLine.getY, with a fixed 25-pixel margin at the top.
        return (rect.bottom - (price - dMin) * (rect.height() - LEGEND) / (dMax - dMin)).toFloat()
    }

    private inner class SignalView(context: Context) : View(context) {
        override fun onDraw(canvas: Canvas) {
            canvas.drawColor(Color.WHITE)
            if (m_arrCandle.isEmpty()) {
                if (m_strError.isNotEmpty()) canvas.drawText(m_strError, 10f, 30f, m_paintText)
                return
            }
            // The right seventh of the width is kept for the tick labels, and the price region
            // takes the upper 70% of the height.
            val nAxis = width / 7
            val nSplit = height * 7 / 10
            val nEnd = m_arrCandle.size
            // The window is the last 80 candles, or all of them when there are fewer; e.g. 200
            // candles show 120..199.
            val nStart = maxOf(0, nEnd - VISIBLE_COUNT)
            m_regionMain.baseSIndex = nStart
            m_regionMain.baseEIndex = nEnd
            m_regionMain.rectRegion = Rect(4, 4, width - nAxis, nSplit)
            m_regionSub.baseSIndex = nStart
            m_regionSub.baseEIndex = nEnd
            m_regionSub.rectRegion = Rect(4, nSplit + 8, width - nAxis, height - 4)
            for (ind in m_listMain + m_listSub) ind.setResolution(LEGEND)

            // The range starts from the visible candles' high and low, and the indicators can only
            // widen it.
            var dMax = -Double.MAX_VALUE
            var dMin = Double.MAX_VALUE
            for (i in nStart until nEnd) {
                dMax = maxOf(dMax, m_arrCandle[i].m_fHigh.toDouble())
                dMin = minOf(dMin, m_arrCandle[i].m_fLow.toDouble())
            }
            val range = drawRegion(canvas, m_regionMain, m_listMain, dMax, dMin) { max, min ->
                if (m_listMain.isEmpty()) drawTicks(canvas, max, min)
                drawCandles(canvas, max, min)
            }
            // The signal lines use the merged range, so they sit on the same scale as the candles.
            drawSignal(canvas, range[0], range[1])
            // The lower region starts from 0..0, so its range always includes zero.
            if (m_listSub.isNotEmpty()) drawRegion(canvas, m_regionSub, m_listSub, 0.0, 0.0) { _, _ -> }
        }

        private fun drawTicks(canvas: Canvas, dMax: Double, dMin: Double) {
            val rect = m_regionMain.rectRegion
            for (k in 1..3) {
                // The range is cut into thirds above the minimum; e.g. 100..130 gives 110, 120 and
                // 130.
                val value = dMin + (dMax - dMin) * k / 3
                val y = y(value.toFloat(), dMax, dMin)
                canvas.drawText(Util.FormatComma(value.toInt()), rect.right + 3f, y + 5, m_paintText)
                canvas.drawLine(rect.left.toFloat(), y, rect.right.toFloat(), y, m_paintGrid)
            }
        }
    }

    companion object {
        const val CANDLE_TR = "PIBOTCHT"
        const val PERIOD_DAY = 361
        private const val RECORD = 56
        private const val VISIBLE_COUNT = 80
        private const val LEGEND = 25
        /**
         * Sits just above the -1e9 that an indicator without values reports.
         */
        private const val EMPTY = -9.9e8
    }
}
