/*
 * Computes and paints a six-triangle hexagon gauge for daily candles, driven by per-candle color
 * codes for the day, week and month series. calculate() must run first: only when
 * m_nRealTimePeriod is 361 does it build the moving averages and allocate the color arrays that
 * the lateinit fields need. On each DrawGraph call, setDayData, setWeekData and setMonthData
 * recolor every candle as COLOR_RED, COLOR_YELLOW or COLOR_BLUE from open, close and those
 * averages. drawDayHexagone then classifies the last day candle into a level from 0 to 6 with
 * calculateRightHexagon(Int). The no-argument calculateRightHexagon turns that level into six fill
 * flags, and drawHexagonePath fans six triangles around a center point, filling flagged ones blue
 * and the rest white.
 */
package axis.custom.chart.indicator

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import axis.common.AxisLayout
import axis.custom.chart.Calculator
import axis.custom.chart.CandleData
import axis.custom.chart.Region
import axis.custom.chart.data.ChartDataUtils
import kr.co.cyvero.main.AppContext
import kr.co.cyvero.main.SessionData
import kotlin.math.abs

/**
 * 6각형
 */
class IndicatorHexagon(region: Region, private val m_paintLine: Paint, private val m_paintText: Paint) : IndicatorBase(region) {
    private val TAG = IndicatorHexagon::class.simpleName ?: "IndicatorHexgonKt"
    /**
     * Black paint for the hexagon's outer edges and for the spokes of unfilled triangles; it is
     * set up in init.
     */
    private val m_paintOutLine: Paint
    private val COLOR_YELLOW = 0x88ffff00.toInt()
    private val COLOR_RED = 0x88ff0000.toInt()
    private val COLOR_BLUE = 0x880000ff.toInt()

    private lateinit var m_arrData: FloatArray   // 5일 이평선
    private lateinit var m_arrData2: FloatArray   // 4일 이평선

    val m_path: Path = Path()
    /**
     * Fill paint reused for all six triangles; drawHexagonePath resets it after each triangle, so
     * the next one starts from default settings with only its color set.
     */
    private val m_paint: Paint = Paint()

    /**
     * One color per day candle, sized to m_arrData by calculate() and written by setDayData;
     * indices it skips stay 0, which equals none of the color constants.
     */
    private lateinit var m_arrColor: IntArray
    /**
     * Week averages (4 and 3 periods) and month averages (6 and 5 periods) from calculate(), read
     * by setWeekData and setMonthData, which fill m_arrWeekColor and m_arrMonthColor.
     */
    private lateinit var m_weekArrData: FloatArray
    private lateinit var m_weekArrData2: FloatArray
    private lateinit var m_monthArrData: FloatArray
    private lateinit var m_monthArrData2: FloatArray
    private lateinit var m_arrWeekColor: IntArray
    private lateinit var m_arrMonthColor: IntArray

    /**
     * Fill flags (0 or 1) for the day hexagon, set by the no-argument calculateRightHexagon from
     * m_nCurrentHexStat; drawDayHexagone passes them in reverse, so m_nArea6 fills the first
     * triangle.
     */
    private var m_nArea1: Int = 0
    private var m_nArea2: Int = 0
    private var m_nArea3: Int = 0
    private var m_nArea4: Int = 0
    private var m_nArea5: Int = 0
    private var m_nArea6: Int = 0

    /**
     * Fill flags for the long hexagon: pairs 1–2, 3–4 and 5–6 come from the last day, week and
     * month colors in calculateLeftHexagone.
     */
    private var m_nLongArea1: Int = 0
    private var m_nLongArea2: Int = 0
    private var m_nLongArea3: Int = 0
    private var m_nLongArea4: Int = 0
    private var m_nLongArea5: Int = 0
    private var m_nLongArea6: Int = 0

    private lateinit var m_arrData20: FloatArray  // 20일 이평선
    /**
     * Last values returned by ChartDataUtils.getExceed in setMonthData and setWeekData; only the
     * current loop step reads them.
     */
    private var m_fMonthHighClosePrice = 0.0f
    private var m_fWeekHighClosePrice = 0.0f

    /**
     * Fixed at 5: setDayData colors day candles from index 4 (this minus one) onward, and
     * setWeekData compares against it.
     */
    private val m_nIndex_Day = 5
    private var m_bIsLandScape: Boolean = false
    /**
     * Level 0 to 6 of the last day candle, from calculateRightHexagon(Int); it selects how many
     * triangles of the day hexagon are filled.
     */
    private var m_nCurrentHexStat: Int = 0
    private var m_nPreHexCnt: Int = 0

    /**
     * Positions and sizes in layout units, scaled to the screen by AxisLayout; the _LAND values
     * replace them when checkLandScape returns true, and HEXAGON_WIDTH plus the four heights
     * define the hexagon's vertices.
     */
    private val RIGHT_HEXAGON_X = AxisLayout.sharedLayout().convertToWidth(360f)
    private val HEXAGON_X = AxisLayout.sharedLayout().convertToWidth(300f)
    private val HEXAGON_Y = AxisLayout.sharedLayout().convertToHeight(45f)
    private val HEXAGON_TEXT1_X = AxisLayout.sharedLayout().convertToWidth(310f)
    private val HEXAGON_TEXT2_X = AxisLayout.sharedLayout().convertToWidth(370f)
    private val HEXAGON_TEXT_Y = AxisLayout.sharedLayout().convertToHeight(40f)
    private val HEXAGON_WIDTH = AxisLayout.sharedLayout().convertToWidth(20f)
    private val HEXAGON_WIDTH_DOUBLE = AxisLayout.sharedLayout().convertToWidth(40f)
    private val HEXAGON_HEIGHT1 = AxisLayout.sharedLayout().convertToHeight(10f)
    private val HEXAGON_HEIGHT2 = AxisLayout.sharedLayout().convertToHeight(20f)
    private val HEXAGON_HEIGHT3 = AxisLayout.sharedLayout().convertToHeight(30f)
    private val HEXAGON_HEIGHT4 = AxisLayout.sharedLayout().convertToHeight(40f)

    private val RIGHT_HEXAGON_X_LAND = AxisLayout.sharedLayout().convertToWidth(680f)
    private val HEXAGON_X_LAND = AxisLayout.sharedLayout().convertToWidth(690f)
    private val HEXAGON_TEXT1_LAND_X = AxisLayout.sharedLayout().convertToWidth(630f)
    private val HEXAGON_TEXT2_LAND_X = AxisLayout.sharedLayout().convertToWidth(690f)
    private val HEXAGON_TEXT_Y_LAND = AxisLayout.sharedLayout().convertToHeight(35f)

    init {
        m_paintOutLine = Paint()
        m_paintOutLine.color = Color.BLACK
    }

    /**
     * Returns true when the body (|close - open|, truncated to Int) of the candle at index is at
     * least twice the largest body in a look-back window: the five candles index-5 to index-1, or,
     * below index 5, index down to 0. Example: earlier bodies 3, 5, 2, 4, 1 give a max of 5, so a
     * body of 10 passes and 9 fails. Truncation means bodies under 1 count as 0.
     */
    private fun calcCandleHeight(index: Int): Boolean {
        var max_n = 0
        var n = 0

        if (index < 5) {
            for (i in index downTo 0) {
                n = abs(m_arrCandleData[i].m_fClose - m_arrCandleData[i].m_fOpen).toInt()
                if (max_n < n) max_n = n
            }
        } else {
            for (i in index - 5 until index) {
                n = abs(m_arrCandleData[i].m_fClose - m_arrCandleData[i].m_fOpen).toInt()
                if (max_n < n) max_n = n
            }
        }

        val xx = abs(m_arrCandleData[index].m_fClose - m_arrCandleData[index].m_fOpen).toInt()
        return if (max_n * 2 <= xx) true else false
    }

    /**
     * Returns true when the highest close of index-10 to index-5 is above the highest close of
     * index-5 to index (btm holds a maximum despite its name), and the 5-period average m_arrData
     * just turned down: it fell at index after rising, or fell after a flat step that followed a
     * rise. Needs index of at least 10.
     */
    private fun calcDoublePeak(index: Int): Boolean {
        var top = m_arrCandleData[index].m_fClose
        for (i in index - 1 downTo index - 5) {
            if (top < m_arrCandleData[i].m_fClose) top = m_arrCandleData[i].m_fClose
        }

        var btm = m_arrCandleData[index - 5].m_fClose
        for (i in index - 6 downTo index - 10) {
            if (btm < m_arrCandleData[i].m_fClose) btm = m_arrCandleData[i].m_fClose
        }

        if (btm > top) {
            if (m_arrData[index] < m_arrData[index - 1] && m_arrData[index - 1] > m_arrData[index - 2] || m_arrData[index] < m_arrData[index - 1] &&
                    m_arrData[index - 1] == m_arrData[index - 2] && m_arrData[index - 2] > m_arrData[index - 3]) {
                return true
            }
        }
        return false
    }

    /**
     * Walks back from index at most 16 steps to find the first i where close[i-1] is a local low
     * (below close[i] and close[i-2], or level with close[i-2] while close[i-3] is higher), then
     * returns whether the close at index is below that low. Reads down to index-19, so index must
     * be at least 19. Example: closes 12, 10, 11, 9 ending at index stop at i = index-1 with btm
     * 10, and 9 < 10 gives true.
     */
    private fun calcValley(index: Int): Boolean {
        var btm = 0.0f
        val xf = m_arrCandleData[index].m_fClose
        if (index >= index - 16) {
            var i = index
            while (true) {
                // the last value read is kept even when no valley is found
                val cur = m_arrCandleData[i].m_fClose
                btm = m_arrCandleData[i - 1].m_fClose
                val prev2 = m_arrCandleData[i - 2].m_fClose
                val prev3 = m_arrCandleData[i - 3].m_fClose
                if (cur > btm && btm < prev2 ||
                        cur > btm && btm == prev2 && prev2 < prev3) {
                    break
                }

                // Stops after checking i = index-16; btm then holds close[index-17].
                if (i == index - 16) break
                --i
            }
        }

        return if (xf < btm)
            true
        else
            false
    }

    /**
     * Same backward search as calcValley but over the 5-period average m_arrData, while the value
     * compared is still the close at index; true when that close is under the average's latest
     * local low. Also needs index of at least 19.
     */
    private fun calcValleyMA(index: Int): Boolean {
        var btm = 0.0f
        val xf = m_arrCandleData[index].m_fClose
        if (index >= index - 16) {
            var i = index
            while (true) {
                // the last value read is kept even when no valley is found
                val cur = m_arrData[i]
                btm = m_arrData[i - 1]
                val prev2 = m_arrData[i - 2]
                val prev3 = m_arrData[i - 3]
                if (cur > btm && btm < prev2 ||
                        cur > btm && btm == prev2 && prev2 < prev3) {
                    break
                }

                if (i == index - 16) break
                --i
            }
        }

        return if (xf < btm)
            true
        else
            false
    }

    /**
     * Maps the last color of each series to two flags: COLOR_BLUE sets both, COLOR_YELLOW sets
     * only the first, and anything else sets neither. The day color feeds m_nLongArea1–2, week 3–4
     * and month 5–6. Example: day BLUE, week YELLOW and month RED give 1, 1, 1, 0, 0, 0.
     */
    private fun calculateLeftHexagone() {
        if (m_arrColor[m_arrCandleData.size - 1] == COLOR_BLUE) {
            m_nLongArea1 = 1
            m_nLongArea2 = 1
        } else if (m_arrColor[m_arrCandleData.size - 1] == COLOR_YELLOW) {
            m_nLongArea1 = 1
            m_nLongArea2 = 0
        } else {
            m_nLongArea1 = 0
            m_nLongArea2 = 0
        }

        if (m_arrWeekColor[m_arrWeekCandleData.size - 1] == COLOR_BLUE) {
            m_nLongArea3 = 1
            m_nLongArea4 = 1
        } else if (m_arrWeekColor[m_arrWeekCandleData.size - 1] == COLOR_YELLOW) {
            m_nLongArea3 = 1
            m_nLongArea4 = 0
        } else {
            m_nLongArea3 = 0
            m_nLongArea4 = 0
        }

        if (m_arrMonthColor[m_arrMonthCandleData.size - 1] == COLOR_BLUE) {
            m_nLongArea5 = 1
            m_nLongArea6 = 1
        } else if (m_arrMonthColor[m_arrMonthCandleData.size - 1] == COLOR_YELLOW) {
            m_nLongArea5 = 1
            m_nLongArea6 = 0
        } else {
            m_nLongArea5 = 0
            m_nLongArea6 = 0
        }
    }

    /**
     * Classifies candle nIndex into a level; the first matching test wins. 1: COLOR_YELLOW,
     * m_fDiffPer at or below -7.0, or a long previous candle (calcCandleHeight) whose open and
     * close are both above this close. 3: COLOR_BLUE with the 5-period average falling and close
     * below it. 2: any other COLOR_BLUE, or calcValley. 4: calcDoublePeak with close below the
     * 5-period average. 5: 20-period average falling with close below it. 6: calcValleyMA with a
     * falling 20-period average, or close at or below m_fLower. Otherwise 0.
     */
    private fun calculateRightHexagon(nIndex: Int): Int {
        var nRet = 0
        val xx = m_arrCandleData[nIndex].m_fClose
        val xx_1 = m_arrCandleData[nIndex - 1].m_fOpen
        val xx_2 = m_arrCandleData[nIndex - 1].m_fClose

        // Because || and && short-circuit, calcCandleHeight runs only when the color and
        // m_fDiffPer tests fail, and calcValley and calcDoublePeak run only when every earlier
        // branch fails, so their index requirements apply only then.
        if (m_arrColor[nIndex] == COLOR_YELLOW || m_fDiffPer <= -7.0 || calcCandleHeight(nIndex - 1) && xx < xx_1 && xx < xx_2) {
            nRet = 1
        } else if (m_arrColor[nIndex] == COLOR_BLUE && m_arrData[nIndex] < m_arrData[nIndex - 1] && xx < m_arrData[nIndex]) {
            nRet = 3
        } else if (m_arrColor[nIndex] == COLOR_BLUE || calcValley(nIndex)) {
            nRet = 2
        } else if (calcDoublePeak(nIndex) && xx < m_arrData[nIndex]) {
            nRet = 4
        } else if (m_arrData20[nIndex] < m_arrData20[nIndex - 1] && xx < m_arrData20[nIndex]) {
            nRet = 5
        } else if (calcValleyMA(nIndex) && m_arrData20[nIndex] < m_arrData20[nIndex - 1] || xx <= m_fLower) {
            nRet = 6
        }

        return nRet
    }

    /**
     * True only when the session account's CHART_VIEW_GBN value is exactly "Y" (case-sensitive). A
     * null session, account or value yields false, because Kotlin's nullable String.equals returns
     * false for a null receiver compared with a non-null string.
     */
    private fun checkLandScape(): Boolean {
        val xx : SessionData? = AppContext.instance.session()
        val xx2 = xx?.account()?.getValue("CHART_VIEW_GBN")
        return xx2.equals("Y", ignoreCase=false);
    }

    /**
     * Classifies the last day candle (m_nCandleCount - 1), converts the level to the m_nArea
     * flags, then draws the two labels and the hexagon at the portrait or landscape position.
     * Flags are passed in reverse, so level N fills the first N triangles of drawHexagonePath:
     * level 2 sets m_nArea5 and m_nArea6, which arrive as area2 and area1.
     */
    private fun drawDayHexagone(canvas: Canvas) {
        m_nCurrentHexStat = calculateRightHexagon(m_nCandleCount - 1)
        m_nPreHexCnt = 0
        calculateRightHexagon()

        if (m_bIsLandScape) {
            canvas.drawText("장기", HEXAGON_TEXT1_LAND_X, HEXAGON_TEXT_Y_LAND, m_paintText)
            canvas.drawText("단기", HEXAGON_TEXT2_LAND_X, HEXAGON_TEXT_Y_LAND, m_paintText)
            drawHexagonePath(canvas, RIGHT_HEXAGON_X_LAND, HEXAGON_Y, m_nArea6, m_nArea5, m_nArea4, m_nArea3, m_nArea2, m_nArea1)

        } else {
            canvas.drawText("장기", HEXAGON_TEXT1_X, HEXAGON_TEXT_Y, m_paintText)
            canvas.drawText("단기", HEXAGON_TEXT2_X, HEXAGON_TEXT_Y, m_paintText)
            drawHexagonePath(canvas, RIGHT_HEXAGON_X, HEXAGON_Y, m_nArea6, m_nArea5, m_nArea4, m_nArea3, m_nArea2, m_nArea1)
        }
    }

    /**
     * Fans six triangles around p3, the center (left + HEXAGON_WIDTH, top + HEXAGON_HEIGHT2): p1
     * top, p2 upper left, p5 lower left, p6 bottom, p7 lower right, p8 upper right. area1 to area6
     * take the outer edges p1-p2, p2-p5, p5-p6, p6-p7, p7-p8 and p8-p1 in that order, running
     * counterclockwise from the top-left. A flag of 1 fills the triangle blue; any other value
     * fills it white.
     */
    private fun drawHexagonePath(canvas: Canvas, left: Float, top: Float, area1: Int, area2: Int, area3: Int, area4: Int, area5: Int, area6: Int) {
        val p1 = Point(left + HEXAGON_WIDTH, top)
        val p2 = Point(left, top + HEXAGON_HEIGHT1)
        val p3 = Point(left + HEXAGON_WIDTH, top + HEXAGON_HEIGHT2)
        // p4 has the same coordinates as p2, so the second triangle spans p3, p2 and p5.
        val p4 = Point(left, top + HEXAGON_HEIGHT1)
        val p5 = Point(left, top + HEXAGON_HEIGHT3)
        val p6 = Point(left + HEXAGON_WIDTH, top + HEXAGON_HEIGHT4)
        val p7 = Point(left + HEXAGON_WIDTH_DOUBLE, top + HEXAGON_HEIGHT3)
        val p8 = Point(left + HEXAGON_WIDTH_DOUBLE, top + HEXAGON_HEIGHT1)

        var path = Path()
        canvas.drawARGB(0, 0, 0, 0)
        path.moveTo(p1.m_x, p1.m_y)
        path.lineTo(p2.m_x, p2.m_y)
        path.lineTo(p3.m_x, p3.m_y)
        if (area1 == 1) m_paint.color = Color.BLUE else m_paint.color = Color.WHITE
        // The path is left open; filling with the paint's default fill style closes it implicitly
        // back to its first point.
        canvas.drawPath(path, m_paint)
        path.reset()
        m_paint.reset()

        path.moveTo(p3.m_x, p3.m_y)
        path.lineTo(p4.m_x, p4.m_y)
        path.lineTo(p5.m_x, p5.m_y)
        if (area2 == 1) m_paint.color = Color.BLUE else m_paint.color = Color.WHITE
        canvas.drawPath(path, m_paint)
        path.reset()
        m_paint.reset()

        path.moveTo(p3.m_x, p3.m_y)
        path.lineTo(p5.m_x, p5.m_y)
        path.lineTo(p6.m_x, p6.m_y)
        if (area3 == 1) m_paint.color = Color.BLUE else m_paint.color = Color.WHITE
        canvas.drawPath(path, m_paint)
        path.reset()
        m_paint.reset()

        path.moveTo(p3.m_x, p3.m_y)
        path.lineTo(p6.m_x, p6.m_y)
        path.lineTo(p7.m_x, p7.m_y)
        if (area4 == 1) m_paint.color = Color.BLUE else m_paint.color = Color.WHITE
        canvas.drawPath(path, m_paint)
        path.reset()
        m_paint.reset()

        path.moveTo(p3.m_x, p3.m_y)
        path.lineTo(p7.m_x, p7.m_y)
        path.lineTo(p8.m_x, p8.m_y)
        if (area5 == 1) m_paint.color = Color.BLUE else m_paint.color = Color.WHITE
        canvas.drawPath(path, m_paint)
        path.reset()
        m_paint.reset()

        path.moveTo(p3.m_x, p3.m_y)
        path.lineTo(p8.m_x, p8.m_y)
        path.lineTo(p1.m_x, p1.m_y)
        if (area6 == 1) m_paint.color = Color.BLUE else m_paint.color = Color.WHITE
        canvas.drawPath(path, m_paint)
        path.close()
        m_paint.reset()

        // White paint for the spokes of filled triangles, so a blue triangle shows light inner
        // edges while its outer edge stays black.
        var paint = Paint()
        paint.color = Color.WHITE

        // Outer edges are always black. Each spoke is drawn once for each triangle it borders, so
        // the later triangle's color wins: spoke p3-p5 takes area3's color over area2's, and spoke
        // p1-p3 is finally drawn by area6's branch.
        canvas.drawLine(p1.m_x, p1.m_y, p2.m_x, p2.m_y, m_paintOutLine)
        if (area1 == 1) {
            canvas.drawLine(p2.m_x, p2.m_y, p3.m_x, p3.m_y, paint)
            canvas.drawLine(p1.m_x, p1.m_y, p3.m_x, p3.m_y, paint)
        } else {
            canvas.drawLine(p2.m_x, p2.m_y, p3.m_x, p3.m_y, m_paintOutLine)
            canvas.drawLine(p1.m_x, p1.m_y, p3.m_x, p3.m_y, m_paintOutLine)
        }

        canvas.drawLine(p2.m_x, p2.m_y, p5.m_x, p5.m_y, m_paintOutLine)
        if (area2 == 1) {
            canvas.drawLine(p2.m_x, p2.m_y, p3.m_x, p3.m_y, paint)
            canvas.drawLine(p5.m_x, p5.m_y, p3.m_x, p3.m_y, paint)
        } else {
            canvas.drawLine(p2.m_x, p2.m_y, p3.m_x, p3.m_y, m_paintOutLine)
            canvas.drawLine(p5.m_x, p5.m_y, p3.m_x, p3.m_y, m_paintOutLine)
        }

        canvas.drawLine(p5.m_x, p5.m_y, p6.m_x, p6.m_y, m_paintOutLine)
        if (area3 == 1) {
            canvas.drawLine(p5.m_x, p5.m_y, p3.m_x, p3.m_y, paint)
            canvas.drawLine(p6.m_x, p6.m_y, p3.m_x, p3.m_y, paint)
        } else {
            canvas.drawLine(p5.m_x, p5.m_y, p3.m_x, p3.m_y, m_paintOutLine)
            canvas.drawLine(p6.m_x, p6.m_y, p3.m_x, p3.m_y, m_paintOutLine)
        }

        canvas.drawLine(p7.m_x, p7.m_y, p6.m_x, p6.m_y, m_paintOutLine)
        if (area4 == 1) {
            canvas.drawLine(p3.m_x, p3.m_y, p6.m_x, p6.m_y, paint)
            canvas.drawLine(p3.m_x, p3.m_y, p7.m_x, p7.m_y, paint)
        } else {
            canvas.drawLine(p3.m_x, p3.m_y, p6.m_x, p6.m_y, m_paintOutLine)
            canvas.drawLine(p3.m_x, p3.m_y, p7.m_x, p7.m_y, m_paintOutLine)
        }

        canvas.drawLine(p7.m_x, p7.m_y, p8.m_x, p8.m_y, m_paintOutLine)
        if (area5 == 1) {
            canvas.drawLine(p3.m_x, p3.m_y, p7.m_x, p7.m_y, paint)
            canvas.drawLine(p8.m_x, p8.m_y, p3.m_x, p3.m_y, paint)
        } else {
            canvas.drawLine(p3.m_x, p3.m_y, p7.m_x, p7.m_y, m_paintOutLine)
            canvas.drawLine(p8.m_x, p8.m_y, p3.m_x, p3.m_y, m_paintOutLine)
        }

        canvas.drawLine(p8.m_x, p8.m_y, p1.m_x, p1.m_y, m_paintOutLine)
        if (area6 == 1) {
            canvas.drawLine(p8.m_x, p8.m_y, p3.m_x, p3.m_y, paint)
            canvas.drawLine(p1.m_x, p1.m_y, p3.m_x, p3.m_y, paint)
        } else {
            canvas.drawLine(p8.m_x, p8.m_y, p3.m_x, p3.m_y, m_paintOutLine)
            canvas.drawLine(p1.m_x, p1.m_y, p3.m_x, p3.m_y, m_paintOutLine)
        }
    }

    /**
     * Draws the long hexagon from the day, week and month colors; flags are passed in reverse, so
     * m_nLongArea1 becomes area6. Example: flags 1, 1, 1, 0, 0, 0 fill area6, area5 and area4, the
     * right half.
     */
    private fun drawLongHexagon(canvas: Canvas) {
        calculateLeftHexagone()
        if (m_bIsLandScape)
            drawHexagonePath(canvas, HEXAGON_X_LAND, HEXAGON_Y, m_nLongArea6, m_nLongArea5, m_nLongArea4, m_nLongArea3, m_nLongArea2, m_nLongArea1)
        else
            drawHexagonePath(canvas, HEXAGON_X, HEXAGON_Y, m_nLongArea6, m_nLongArea5, m_nLongArea4, m_nLongArea3, m_nLongArea2, m_nLongArea1)
    }

    /**
     * Appends to list the index of each candle whose first six date characters differ from the
     * previous candle's, giving the first candle of each new group. A candle with an empty date is
     * skipped as the earlier side of a comparison. Example: prefixes A, A, B, B, B, C give [2, 5].
     * Fewer than two candles add nothing.
     */
    private fun getMonthBeginningData(list: ArrayList<Int>, datas: Array<CandleData>) {
        var month: String
        var nMonth: String

        val nTotalCount = datas.size - 1
        for (i in 0 until nTotalCount) {
            if (datas[i].m_strDate.length == 0) continue

            month = datas[i].m_strDate.substring(0, 6)
            nMonth = datas[i + 1].m_strDate.substring(0, 6)

            if (month != nMonth) list.add(i + 1)
        }
    }

    /**
     * Draws only for m_nRealTimePeriod 361, with a non-empty visible range and filled week and
     * month arrays. The candle-list sizes are checked before the color and average arrays that
     * calculate() leaves unset when those lists are empty. Colors are recomputed on every draw,
     * day, then week, then month, before the hexagon is drawn.
     */
    override fun DrawGraph(canvas: Canvas) {
        val nEnd = m_region.baseEIndex
        val nStart = m_region.baseSIndex

        if (m_arrData.size == 0 || nEnd - nStart <= 0 || m_nRealTimePeriod != 361) return
        if (m_arrWeekCandleData.size == 0 || m_arrMonthCandleData.size == 0) return
        if (m_arrWeekColor.size == 0 || m_arrMonthColor.size == 0) return
        if (m_weekArrData.size == 0 || m_weekArrData2.size == 0) return
        if (m_monthArrData.size == 0 || m_monthArrData2.size == 0) return

        setDayData()
        setWeekData()
        setMonthData()
        m_bIsLandScape = checkLandScape()
        drawDayHexagone(canvas)
    }

    /**
     * Builds the averages only for period 361: 5, 4 and 20 periods on day candles, 4 and 3 on week
     * candles, 6 and 5 on month candles, plus fresh zeroed color arrays. Any other period empties
     * m_arrData, which makes DrawGraph and calculateMaxMin return early.
     */
    override fun calculate() {
        if (m_nRealTimePeriod != 361) {
            m_arrData = FloatArray(0)
        } else {
            m_arrData = Calculator.moveAverage(m_arrCandleData, 5)
            m_arrData2 = Calculator.moveAverage(m_arrCandleData, 4)
            m_arrData20 = Calculator.moveAverage(m_arrCandleData, 20)
            // An empty week or month list returns here, which also skips allocating m_arrColor;
            // DrawGraph's size checks on those lists return before m_arrColor is read.
            if (m_arrWeekCandleData.size == 0) return
            m_arrWeekColor = IntArray(m_arrWeekCandleData.size)
            m_weekArrData = Calculator.moveAverage(m_arrWeekCandleData, 4)
            m_weekArrData2 = Calculator.moveAverage(m_arrWeekCandleData, 3)
            if (m_arrMonthCandleData.size == 0) return
            m_arrMonthColor = IntArray(m_arrMonthCandleData.size)
            m_monthArrData = Calculator.moveAverage(m_arrMonthCandleData, 6)
            m_monthArrData2 = Calculator.moveAverage(m_arrMonthCandleData, 5)
        }

        if (m_arrData.size == 0) return
        m_arrColor = IntArray(m_arrData.size)
    }

    /**
     * Sets the value range from the 5-period average over the visible indices baseSIndex until
     * baseEIndex, skipping entries equal to -1e9f. With no data, or with no valid entry, both
     * bounds become -1e9.
     */
    override fun calculateMaxMin() {
        val nStart = m_region.baseSIndex
        val nEnd = m_region.baseEIndex

        if (m_arrData.size == 0) {
            m_dMax = -1e9
            m_dMin = m_dMax
            return
        }

        m_dMax = -9.99999999e8
        m_dMin = 9.99999999e8

        for (i in nStart until nEnd) {
            if (m_arrData.size == 0) return
            if (m_arrData[i] != -1e9f) {
                m_dMax = Math.max(m_arrData[i].toDouble(), m_dMax)
                m_dMin = Math.min(m_arrData[i].toDouble(), m_dMin)
            }
        }

        // The start values survive only when no entry was counted, so this detects an all-skipped
        // range.
        if (m_dMin == 9.99999999e8 || m_dMax == -9.99999999e8) {
            m_dMax = -1e9
            m_dMin = m_dMax
        }
    }

    override fun getIndicatorId(): String {
        return "50"
    }

    override fun getIndicatorName(): String {
        return "육각형"
    }

    override fun getPaint(): Paint {
        return m_paintLine
    }

    /**
     * Colors each day candle by month. getMonthBeginningData gives the month starts, 0 and the
     * candle count are added as outer bounds, and each month's days are judged against that
     * month's first candle, whose open xx is compared with its own close month_close. Open above
     * close gives COLOR_RED if xx is above the 5-period average or the 4-period average rose at j,
     * else COLOR_YELLOW. Open below close gives COLOR_BLUE if xx is below the 5-period average or
     * the 4-period average did not rise, else COLOR_YELLOW. Equal gives COLOR_YELLOW.
     */
    fun setDayData() {
        var nStart = m_nIndex_Day - 1

        var arrMonthBeginningData = ArrayList<Int>()
        getMonthBeginningData(arrMonthBeginningData, m_arrCandleData)
        // With no month change in the data nothing is colored, and m_arrColor keeps its previous
        // contents.
        if (arrMonthBeginningData.isEmpty()) return

        if (arrMonthBeginningData[0] != 0) {
            arrMonthBeginningData.add(0, 0)
        }

        if (arrMonthBeginningData[arrMonthBeginningData.size - 1] != m_arrCandleData.size) {
            arrMonthBeginningData.add(m_arrCandleData.size)
        }

        // Coloring starts at index 4 so that j - 1 is valid; months ending before index 5 are
        // skipped and leave nStart at 4. Example: bounds [0, 3, 25, 40] skip month [0, 3), color 4
        // to 24 from candle 3, then color 25 to 39 from candle 25.
        for (i in 0 until arrMonthBeginningData.size - 1) {

            if (arrMonthBeginningData[i + 1] < m_nIndex_Day) {
                nStart = m_nIndex_Day - 1
                continue
            }

            val month_close = m_arrCandleData[arrMonthBeginningData[i]].m_fClose
            for (j in nStart until arrMonthBeginningData[i + 1]) {
                var xx = m_arrCandleData[arrMonthBeginningData[i]].m_fOpen
                var color = COLOR_BLUE

                if (xx > month_close) {
                    if (xx > m_arrData[j] || m_arrData2[j] > m_arrData2[j - 1]) {
                        color = COLOR_RED
                    } else {
                        color = COLOR_YELLOW
                    }
                } else if (xx < month_close) {
                    if (xx < m_arrData[j] || m_arrData2[j] <= m_arrData2[j - 1]) {
                        color = COLOR_BLUE
                    } else {
                        color = COLOR_YELLOW
                    }
                } else {
                    color = COLOR_YELLOW
                }

                m_arrColor[j] = color
            }

            nStart = arrMonthBeginningData[i + 1]
        }
    }

    /**
     * Colors month candles from index 6, leaving earlier entries at 0. With the 6-period average
     * falling and close below the 5-period average, the result is COLOR_YELLOW if close is above
     * the 6-period average and the 5-period average just turned up (directly or after one flat
     * step). Otherwise it is COLOR_BLUE, unless close is above the 6-period average with an open
     * above the 5-period average and below the close, which gives COLOR_YELLOW. A falling average
     * with any other close, or a flat average, gives COLOR_YELLOW. A rising 6-period average gives
     * COLOR_YELLOW when close is not above it, and otherwise runs nested checks on close and open.
     */
    fun setMonthData() {
        val nTotalCount = m_arrMonthCandleData.size
        for (i in 6 until nTotalCount) {
            var color = COLOR_BLUE
            if (m_monthArrData[i] > m_monthArrData[i - 1]) {
                if (m_arrMonthCandleData[i].m_fClose > m_monthArrData[i]) {
                    if (m_arrMonthCandleData[i].m_fClose < m_monthArrData[i] && (
                            m_monthArrData2[i - 2] < m_monthArrData2[i - 1] && m_monthArrData2[i - 1] > m_monthArrData2[i] ||
                            m_monthArrData2[i - 3] < m_monthArrData2[i - 2] && m_monthArrData2[i - 2] == m_monthArrData2[i - 1] && m_monthArrData2[i - 1] > m_monthArrData2[i])) {
                        color = COLOR_YELLOW
                    } else if (m_arrMonthCandleData[i].m_fClose < m_monthArrData[i]) {
                        if (m_arrMonthCandleData[i].m_fOpen < m_monthArrData2[i] && m_arrMonthCandleData[i].m_fOpen > m_arrMonthCandleData[i].m_fClose) {
                            color = COLOR_YELLOW
                        } else {
                            color = COLOR_RED
                        }
                    } else {
                        color = COLOR_RED
                    }
                } else {
                    color = COLOR_YELLOW
                }
            } else if (m_monthArrData[i] < m_monthArrData[i - 1]) {
                if (m_arrMonthCandleData[i].m_fClose < m_monthArrData2[i]) {
                    if (m_arrMonthCandleData[i].m_fClose > m_monthArrData[i] && (
                            m_monthArrData2[i - 2] > m_monthArrData2[i - 1] && m_monthArrData2[i - 1] < m_monthArrData2[i] ||
                            m_monthArrData2[i - 3] > m_monthArrData2[i - 2] && m_monthArrData2[i - 2] == m_monthArrData2[i - 1] && m_monthArrData2[i - 1] < m_monthArrData2[i])) {
                        color = COLOR_YELLOW
                    } else if (m_arrMonthCandleData[i].m_fClose > m_monthArrData[i]) {
                        if (m_arrMonthCandleData[i].m_fOpen > m_monthArrData2[i] && m_arrMonthCandleData[i].m_fOpen < m_arrMonthCandleData[i].m_fClose) {
                            color = COLOR_YELLOW
                        } else {
                            color = COLOR_BLUE
                        }
                    } else {
                        color = COLOR_BLUE
                    }
                } else {
                    color = COLOR_YELLOW
                }
            } else {
                color = COLOR_YELLOW
            }

            m_arrMonthColor[i] = color

            // A BLUE or YELLOW month turns COLOR_RED when a falling month is followed by a rising
            // one that closes above the 6-period average and crosses the getExceed value from
            // below: the previous close is under it and the current close is over it.
            if (color == COLOR_BLUE || color == COLOR_YELLOW) {
                if (m_arrMonthCandleData[i - 1].m_fClose < m_arrMonthCandleData[i - 1].m_fOpen && m_arrMonthCandleData[i].m_fClose > m_arrMonthCandleData[i].m_fOpen) {
                    if (m_arrMonthCandleData[i].m_fClose > m_monthArrData[i]) {
                        m_fMonthHighClosePrice = ChartDataUtils.getExceed(m_arrMonthCandleData, i)
                        if (m_arrMonthCandleData[i - 1].m_fClose < m_fMonthHighClosePrice && m_arrMonthCandleData[i].m_fClose > m_fMonthHighClosePrice) {
                            m_arrMonthColor[i] = COLOR_RED
                        }
                    }
                }
            }
        }
    }

    /**
     * 주봉 당월시가 기준
     */
    fun setWeekData() {
        // Colors week candles from index 3 against the open of the month containing the week,
        // taken from getMonthOpen. Close above it gives COLOR_RED, or COLOR_YELLOW when close is
        // under the 4-period average and the 3-period average fell. Close below it gives
        // COLOR_BLUE, or COLOR_YELLOW when close is over the 4-period average and the 3-period
        // average rose. Equal gives COLOR_YELLOW. Example: month open 100, close 105, 4-period
        // average 108, and 3-period average going from 107 to 106 gives COLOR_YELLOW.
        val nTotalCount = m_arrWeekCandleData.size
        for (i in 3 until nTotalCount) {
            var color = COLOR_BLUE
            var week_month_open = ChartDataUtils.getMonthOpen(m_arrMonthCandleData, m_arrWeekCandleData[i].m_strDate)
            if (m_arrWeekCandleData[i].m_fClose > week_month_open) {
                if (m_arrWeekCandleData[i].m_fClose < m_weekArrData[i] && m_weekArrData2[i - 1] > m_weekArrData2[i]) {
                    color = COLOR_YELLOW
                } else {
                    color = COLOR_RED
                }
            } else if (m_arrWeekCandleData[i].m_fClose < week_month_open) {
                if (m_arrWeekCandleData[i].m_fClose > m_weekArrData[i] && m_weekArrData2[i - 1] < m_weekArrData2[i]) {
                    color = COLOR_YELLOW
                } else {
                    color = COLOR_BLUE
                }
            } else {
                color = COLOR_YELLOW
            }

            m_arrWeekColor[i] = color
            // BLUE or YELLOW weeks are raised to COLOR_RED when the getExceed value is above the
            // previous week's close and below m_nIndex_Day.
            m_fWeekHighClosePrice = ChartDataUtils.getExceed(m_arrWeekCandleData, i)
            if (m_arrWeekColor[i] == COLOR_BLUE || m_arrWeekColor[i] == COLOR_YELLOW) {
                if (m_fWeekHighClosePrice > m_arrWeekCandleData[i - 1].m_fClose && m_fWeekHighClosePrice < m_nIndex_Day) {
                    m_arrWeekColor[i] = COLOR_RED
                }
            }
        }
    }

    /**
     * Turns m_nCurrentHexStat into fill flags: level N sets the top N flags, from m_nArea6 down to
     * m_nArea(7-N), to 1 and the rest to 0. Example: level 4 sets m_nArea3 through m_nArea6. A
     * level outside 0 to 6 leaves the flags unchanged.
     */
    private fun calculateRightHexagon() {
        when (m_nCurrentHexStat) {
            0 -> {
                m_nArea1 = 0
                m_nArea2 = 0
                m_nArea3 = 0
                m_nArea4 = 0
                m_nArea5 = 0
                m_nArea6 = 0
            }
            1 -> {
                m_nArea1 = 0
                m_nArea2 = 0
                m_nArea3 = 0
                m_nArea4 = 0
                m_nArea5 = 0
                m_nArea6 = 1
            }
            2 -> {
                m_nArea1 = 0
                m_nArea2 = 0
                m_nArea3 = 0
                m_nArea4 = 0
                m_nArea5 = 1
                m_nArea6 = 1
            }
            3 -> {
                m_nArea1 = 0
                m_nArea2 = 0
                m_nArea3 = 0
                m_nArea4 = 1
                m_nArea5 = 1
                m_nArea6 = 1
            }
            4 -> {
                m_nArea1 = 0
                m_nArea2 = 0
                m_nArea3 = 1
                m_nArea4 = 1
                m_nArea5 = 1
                m_nArea6 = 1
            }
            5 -> {
                m_nArea1 = 0
                m_nArea2 = 1
                m_nArea3 = 1
                m_nArea4 = 1
                m_nArea5 = 1
                m_nArea6 = 1
            }
            6 -> {
                m_nArea1 = 1
                m_nArea2 = 1
                m_nArea3 = 1
                m_nArea4 = 1
                m_nArea5 = 1
                m_nArea6 = 1
            }
        }
    }
}
