/*
 * Keeps the state a chart indicator works from: candle arrays for several periods, a max/min value
 * range, current-versus-base price figures, and trade-signal and golden-cross data. Callers fill
 * it through the setters, and the open calculate, calculateMaxMin and draw methods are hooks an
 * overriding class uses to turn that state into output. The lateinit arrays must be set before any
 * code reads them, or Kotlin throws UninitializedPropertyAccessException.
 */
package axis.custom.chart.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import axis.custom.chart.CandleData
import axis.custom.chart.Region
import axis.custom.chart.data.ChartGoldenCrossInfo
import axis.custom.chart.data.ChartTradeSignalInfo

open class IndicatorBase(protected var m_region: Region) {

    protected lateinit var m_baseContext: Context

    protected var m_nStartIdex: Int = 0

    /**
     * Set only through setCandleData, together with m_nCandleCount.
     */
    protected lateinit var m_arrCandleData: Array<CandleData>

    // 분 봉차트
    protected lateinit var m_arrMinuteCandledata: Array<CandleData>

    // 주 봉차트
    protected lateinit var m_arrWeekCandleData: Array<CandleData>
    protected lateinit var m_arrMonthCandleData: Array<CandleData>

    // Day 봉 차트
    protected lateinit var m_arrDayCandleData: Array<CandleData>

    var m_bJisuType: Boolean = false

    protected var m_dMax: Double = 0.0

    protected var m_dMin: Double = 0.0

    protected var m_nRealTimePeriod: Int = 0

    /**
     * Stays -1 until setCandleData supplies a count.
     */
    protected var m_nCandleCount: Int = -1

    protected var m_nLegendHeight: Int = 25

    protected var m_fBasicPrice = -1f

    protected var m_fCurrPrice = -1f

    /**
     * Sign code: 2 when the current price is above the base, 4 when below, 3 when equal or not yet
     * known.
     */
    protected var m_nSign = 3

    /**
     * Stays -100 until one of the setBasicPrice overloads runs.
     */
    protected var m_fDiffPer = -100f

    protected var m_bSignalAdd = false

    /**
     * Both stay -1 until setUpperLowPrice is called.
     */
    var m_fLower   = -1f
    var m_fUpper = -1f

    protected var m_chartSignalData = ChartTradeSignalInfo()

    lateinit var m_arrGoldenCrossData: Array<ChartGoldenCrossInfo>

    open fun DrawGraph(canvas: Canvas) {

    }

    open fun DrawTick(canvas: Canvas) {

    }

    fun IsJisu(bJisu: Boolean) {
        m_bJisuType = bJisu
    }

    open fun calculate() {

    }

    /**
     * Resets the range to 0..0; overriding versions are where a real range gets computed.
     */
    open fun calculateMaxMin() {
        m_dMax = 0.0
        m_dMin = 0.0
    }

    fun destoryIndicator() {
    }

    /**
     * Only the day, week and month arrays are reset to empty; the minute array and m_arrCandleData
     * keep their contents.
     */
    fun clearCandleData() {
        m_arrDayCandleData = emptyArray()
        m_arrWeekCandleData = emptyArray()
        m_arrMonthCandleData = emptyArray()
    }

    open fun getArrData(): FloatArray? {
        return null
    }

    open fun getIndicatorId(): String {
        return ""
    }

    open fun getIndicatorName(): String {
        return ""
    }

    fun getMax(): Double {
        return m_dMax
    }

    fun getMin(): Double {
        return m_dMin
    }

    open fun getPaint(): Paint? {
        return null
    }

    fun resizx() {
    }

    fun setBasicPrice(fBasicPrice: Float, fCurrPrice: Float) {
        m_fBasicPrice = fBasicPrice
        m_fCurrPrice = fCurrPrice
        // Example: base 100 and current 110 give sign 2 and a difference of 10 percent; a base of
        // 0 makes the Float division yield Infinity or NaN rather than throw.
        m_nSign = if (m_fCurrPrice > m_fBasicPrice) 2 else if (m_fCurrPrice < m_fBasicPrice) 4 else 3
        m_fDiffPer =
            (((m_fCurrPrice - m_fBasicPrice) / m_fBasicPrice) * 100).toFloat()
    }

    fun setBasicPrice(fCurrPrice: Float, fDiffer: Float, nSign: Int) {
        m_fCurrPrice = fCurrPrice

        m_fDiffPer = fDiffer

        // nSign is read as a character code, so a caller passing '2'.code (50) gets sign 2, while
        // a plain 2 becomes a control character and falls to the else branch, giving 3.
        when (nSign.toChar()) {
            '+', '1', '2' -> m_nSign = 2
            '-', '4', '5' -> m_nSign = 4
            else -> m_nSign = 3
        }
    }

    fun setCandleData(arrCandleData: Array<CandleData>, nCount: Int) {
        m_arrCandleData = arrCandleData
        m_nCandleCount = nCount
    }

    fun setDayCandleData(arrCandleData: Array<CandleData>) {
        m_arrDayCandleData = arrCandleData
    }

    open fun setIndicatorColor(arrColor: IntArray) {
    }

    fun setIndicatorChartLine(info: ChartTradeSignalInfo) {
        m_chartSignalData = info
    }

    open fun setIndicatorIndex(arrfIndex: FloatArray) {
    }

    fun setIndicatorGCData(data: Array<ChartGoldenCrossInfo>) {
        m_arrGoldenCrossData = data
    }

    /**
     * Overwrites the range directly, bypassing calculateMaxMin.
     */
    fun setMaxMin(dMax: Double, dMin: Double) {
        m_dMax = dMax
        m_dMin = dMin
    }

    fun setMinuteCandleData(arrCandleData: Array<CandleData>) {
        m_arrMinuteCandledata = arrCandleData
    }

    fun setMonthCandleData(arrCandleData: Array<CandleData>) {
        m_arrMonthCandleData = arrCandleData
    }

    fun setPaintLine(paintLine: Paint) {
    }

    fun setPeriod(nPeriod: Int) {
        m_nRealTimePeriod = nPeriod
    }

    fun setResolution(nLegendHeigh: Int) {
        m_nLegendHeight = nLegendHeigh
    }

    fun setSignalAddSetting(bSetting: Boolean) {
        m_bSignalAdd = bSetting
    }

    fun setUpperLowPrice(fUpper: Float, fLower: Float) {
        m_fUpper = fUpper
        m_fLower = fLower
    }

    fun setWeekCandleData(arrCandleData: Array<CandleData>) {
        m_arrWeekCandleData = arrCandleData
    }
}
