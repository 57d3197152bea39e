/*
 * Plots one series of ChartData values as a line with optional gradient dots inside the plot
 * rectangle m_rect, and draws value labels and horizontal grid lines for it beside m_rectLeft.
 * Values arrive through receiveChartData and the range through setMaxMin, and both can run
 * calculate. calculate turns each value into a Y offset through getConvertPosition and spreads X
 * positions evenly, caching both lists that drawChart only reads, so calculate must run again
 * after any change of data, range or width before drawing. drawTick works from m_dMax and m_dMin
 * directly. Two sentinels run through every step: 1e+20 marks a gap that is skipped and restarts
 * the line, and -1e+20 is skipped at the start and otherwise ends the line.
 */
package axis.form.customs.chart

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface

import axis.common.AxisColor
import axis.common.AxisFont
import axis.common.AxisLayout
import axis.form.customs.AxFinancialChart
import axis.form.util.ObjectUtils

import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.log10
import kotlin.math.pow

/**
 * rect is the plot area and leftRect the label area. Both are kept by reference, so setRectWidth
 * also changes the caller's rect. nColor becomes the line colour.
 */
class CompareLine internal constructor(
    strCode: String,
    leftRect: RectF,
    rect: RectF,
    nIndex: Int,
    bMain: Boolean,
    bDrawCircle: Boolean,
    nColor: Int
) : ChartIndicator {
    /**
     * Dots are drawn only when this is true, and setCircleColor must have been called first,
     * because m_arrCircleColor is lateinit.
     */
    private var m_bDrawCircle: Boolean
    private var m_bMain: Boolean

    /**
     * These hold the value range mapped onto m_rect's height, set by setMaxMin. drawTick draws
     * nothing while max is -1e+20 or min is 1e+20.
     */
    private var m_dMax = 0.0
    private var m_dMin = 0.0

    /**
     * -0x1 means no separate colour for negative labels. drawTick compares against it.
     */
    private var m_nMinusColor: Int
    /**
     * This is a String.format pattern applied to a Double tick value. When it is blank, drawTick
     * uses "%.0f".
     */
    private var m_strTickForamt: String

    private var m_strCode: String
    private var m_fLineWidth: Float
    private var m_fCircleRadius: Float
    /**
     * This is the width of one X slot from the last calculate. It stays 0 until calculate has run
     * with data.
     */
    private var m_fBongWidth = 0f
    private var m_nIndex: Int

    private var m_rect: RectF
    private var m_rectLeft: RectF

    /**
     * This is the caller's list, held by reference and not copied.
     */
    private var m_arrListData: ArrayList<ChartData>
    /**
     * X is in pixels. The list can end up shorter than m_arrListYPos when calculate meets a NaN.
     */
    private val m_arrListXPos = ArrayList<Float>()
    /**
     * Y offsets are measured from m_rect's top (0 at m_dMax, height at m_dMin). Both sentinels are
     * stored unchanged.
     */
    private val m_arrListYPos = ArrayList<Double>()

    private val m_paintChart: Paint
    /**
     * drawChart pairs these colours with three gradient stops, so the array must hold exactly
     * three colours or RadialGradient rejects it.
     */
    private lateinit var m_arrCircleColor: IntArray // 3색


    init {
        m_strCode = strCode
        m_rect = rect
        m_rectLeft = leftRect
        m_arrListData = ArrayList()

        m_bMain = bMain
        m_bDrawCircle = bDrawCircle

        m_fLineWidth = 3.5f
        m_fCircleRadius = 3.5f
        m_nIndex = nIndex
        m_nMinusColor = -0x1
        m_strTickForamt = ""

        if (m_strCode == AxFinancialChart.STR_STOCK_PRICE_KEY) {
            m_fLineWidth = 3.5f
        }

        m_paintChart = Paint()
        m_paintChart.color = nColor
        m_paintChart.isAntiAlias = true
    }


    /**
     * Adds thousands separators to an integer string. Blank input gives "", strings of three
     * characters or fewer and any string containing '.' come back unchanged, and a leading '-' is
     * kept in front, e.g. "-1234" becomes "-1,234".
     */
    fun FormatComma(strNumber: String): String {
        if (strNumber.isBlank()) return ""
        if (strNumber.length <= 3) return strNumber

        // 소수점이 있을때는 ','를 넣지 않는다.
        if (strNumber.indexOf('.') != -1) return strNumber

        // 음수부호인 '-'가 앞에 붙어 있을 경우 '-'를 한글자 그 다음글자부터
        // ','를 붙인다.
        // 한글자씩 준비
        var strTemp: String
        var i = 0

        strTemp = ""
        // index 0 is safe to read because blank strings have already returned.
        val padding = if (strNumber[i] == '-') {
            strTemp = strNumber.substring(1)
            1
        } else {
            strTemp = strNumber
            0
        }

        // 숫자가 아닌 글자가 있는지 찾는다.
        var strNotNumber = ""
        var nextendingSpace = 0
        var nLoopLength = strTemp.length
        // Only the last non-digit found is remembered.
        for (j in 0 until nLoopLength) {
            if (!isNumber(strTemp[j])) {
                strNotNumber = String.format("%c", strTemp[j])
                nextendingSpace = 1
            }
        }

        // removeSuffix strips the character only when it is the final one, e.g. "1234%" is grouped
        // as "1234" and the "%" is added back after the commas.
        if (nextendingSpace == 1) strTemp = strTemp.removeSuffix(strNotNumber)

        val newNumber = StringBuffer()

        newNumber.append("")

        //--- 부호를 뺀 문자열의 총 길이를 3으로 나눈 나머지(numLeft)만큼
        //			먼저 붙이고, 그 뒤에 세자리마다 ','를 넣는다.
        val numLeft = strTemp.length % 3
        var nPos = 0
        nLoopLength = strTemp.length
        while (nPos < nLoopLength) {
            // The second test stops a comma from being placed after the last digit.
            if ((nPos + 1) % 3 == numLeft && nPos + 1 != strTemp.length) {
                newNumber.append(strTemp[nPos])
                newNumber.append(",")
            } else newNumber.append(strTemp[nPos])
            nPos++
        }

        if (nextendingSpace == 1) {
            newNumber.append(strNotNumber)
        }
        var strReturn: String
        if (padding == 1) strReturn = "-" + newNumber.toString() else strReturn =
            newNumber.toString()
        return strReturn
    }

    override fun calculate() {
        // With no data the old coordinate lists are left as they were and not cleared.
        if (m_arrListData.isEmpty()) return  // data가 없으면 계산할 수 없다.


        // 좌표 계산
        m_arrListYPos.clear()
        var i = 0
        val nLoopLength = m_arrListData.size

        while (i < nLoopLength) {
            // The gap sentinel bypasses scaling. -1e+20 goes through getConvertPosition, which
            // also returns it unchanged.
            if (m_arrListData.get(i).m_dVal == 1e+20) {
                m_arrListYPos.add((m_arrListData.get(i).m_dVal))
            } else {
                val dbYPos = getConvertPosition(m_arrListData.get(i).m_dVal)
                m_arrListYPos.add(dbYPos)
            }
            i++
        }

        m_arrListXPos.clear()

        // x 좌표 계산
        val rectWidth = m_rect.width()
        // Every value gets an equal slot, and each X is the slot's centre. Example: width 300 with
        // 3 values gives fLoopX 100 and X = left+50, left+150, left+250. size is never zero here
        // because the data is not empty.
        val fLoopX = rectWidth / m_arrListYPos.size
        m_fBongWidth = fLoopX

        m_arrListXPos.add(m_rect.left + fLoopX / 2)

        // Stops adding X positions at the first NaN Y, so drawChart and getXPosByIndex see fewer X
        // than Y.
        for (j in 1 until m_arrListYPos.size) {
            val fAddX = m_rect.left + j * fLoopX + fLoopX / 2
            val x = m_arrListYPos.get(j - 1)
            if (x.isNaN()) return
            m_arrListXPos.add(fAddX)
        }
    }

    override fun drawChart(canvas: Canvas) {
        // canvas에 차트를 그린다.
        if (m_arrListYPos.isEmpty() || m_arrListXPos.isEmpty()) return

        // Y포지션이 -1e+20값이면 해당 값은 빼고 그리기 위해
        // 실제 그릴 유효값이 담겨있는 곳의 index를 찾아냅니다.

        var nRealStartIndex = 0
        // Leading -1e+20 values are skipped. If every value is -1e+20, nothing is drawn.
        while (nRealStartIndex < m_arrListYPos.size && m_arrListYPos[nRealStartIndex] == -1e+20) nRealStartIndex++
        if (nRealStartIndex >= m_arrListXPos.size) return


        val path = Path()

        var xp: Float = m_arrListXPos[nRealStartIndex]
        path.moveTo(xp, m_arrListYPos[nRealStartIndex].toFloat())

        var i = nRealStartIndex + 1
        val nSize = m_arrListYPos.size
        // Any missing X, NaN or -1e+20 Y ends the line at that point, while a 1e+20 Y just skips
        // the point (xp still advances to it).
        while (i < nSize) {
            if (m_arrListXPos.size <= i) break

            var xpNext = m_arrListXPos[i]
            if (xpNext.isNaN()) break

            if (m_arrListData.size <= i) break

            if (m_arrListYPos.size <= i - 1 || m_arrListYPos[i].isNaN()) break
            if (m_arrListYPos.get(i) != 1e+20) {
                if (m_arrListYPos[i] == -1e+20) break
                // A zero value in the final slot is left off the line.
                if (i == m_arrListYPos.size - 1 && m_arrListData[i].m_dVal == 0.0) break
                // After a gap the pen jumps instead of joining across the skipped slot.
                if (m_arrListYPos[i - 1] == 1e+20) {
                    path.moveTo(xpNext, m_arrListYPos[i].toFloat())
                } else {
                    // The control point is the pen's current position, so each segment renders as
                    // a straight line.
                    path.quadTo(
                        xp,
                        m_arrListYPos[i - 1].toFloat(),
                        xpNext,
                        m_arrListYPos[i].toFloat()
                    )
                }
            }
            i++
            xp = xpNext
        }

        m_paintChart.style = Paint.Style.STROKE
        // Line width is in layout units and converted to pixels. setChartPeriod changes it.
        m_paintChart.strokeWidth = AxisLayout.sharedLayout().convertToWidth(m_fLineWidth)
        canvas.drawPath(path, m_paintChart)

        run {
            // These returns are non-local and leave drawChart, skipping all dots.
            if (!m_bDrawCircle) return  // draw exit
            if (m_arrCircleColor.isEmpty()) return  //  draw exit

            run {
                // The three stops match the three colours in m_arrCircleColor. The gradient radius
                // is 4 layout units while the dot radius is m_fCircleRadius.
                val radialGradientPos = floatArrayOf(0f, 0.3f, 1f)
                m_paintChart.style = Paint.Style.FILL_AND_STROKE

                var j = 0
                val nCntLoopLength = m_arrListXPos.size
                while (j < nCntLoopLength) {
                    if (m_arrListYPos.size <= j) break

                    val y = (m_arrListYPos[j])
                    // Dots start from index 0, so a NaN, a -1e+20 or a final zero value ends dot
                    // drawing for all later points.
                    if (y.isNaN() || m_arrListXPos.size <= j) return


                    val x = m_arrListXPos[j]
                    if (x.isNaN()) return
                    if (m_arrListYPos.get(j) == -1e+20) return
                    if (j == m_arrListYPos.size - 1 && m_arrListData[j].m_dVal == 0.0) return


                    m_paintChart.setShader(
                        RadialGradient(
                            m_arrListXPos[j],
                            m_arrListYPos[j].toFloat(),
                            AxisLayout.sharedLayout().convertToWidth(4f)
                                .toFloat(),
                            m_arrCircleColor,
                            radialGradientPos,
                            Shader.TileMode.CLAMP
                        )
                    )
                    canvas.drawCircle(
                        m_arrListXPos.get(j),
                        m_arrListYPos.get(j).toFloat(),
                        AxisLayout.sharedLayout()
                            .convertToWidth(m_fCircleRadius),
                        m_paintChart
                    )

                    j++
                }
            }
        }
    }

    override fun drawTick(canvas: Canvas) {
        if(m_dMax == -1e+20 || m_dMin == 1e+20) return
        val nDivide: Double

        // Step A grows with the visible range. Example: max 1500 and min 1200 give range 300, so
        // step 50.
        val dInterval = m_dMax - m_dMin

        // A
        if (dInterval < 0.5) {
            nDivide = 0.07
        } else if (dInterval < 1) {
            nDivide = 0.15
        } else if (dInterval < 2) {
            nDivide = 0.3
        } else if (dInterval < 5) {
            nDivide = 0.5
        } else if (dInterval < 10) {
            nDivide = 1.0
        } else if (dInterval < 50) {
            nDivide = 5.0
        } else if (dInterval < 200) {
            nDivide = 20.0
        } else if (dInterval < 500) {
            nDivide = 50.0
        } else if (dInterval < 2000) {
            nDivide = 200.0
        } else if (dInterval < 5000) {
            nDivide = 500.0
        } else if (dInterval < 20000) {
            nDivide = 2000.0
        } else if (dInterval < 50000) {
            nDivide = 5000.0
        } else if (dInterval < 200000) {
            nDivide = 20000.0
        } else if (dInterval < 500000) {
            nDivide = 50000.0
        } else if (dInterval < 2000000) {
            nDivide = 200000.0
        } else if (dInterval < 5000000) {
            nDivide = 500000.0
        } else if (dInterval < 20000000) {
            nDivide = 1000000.0
        } else if (dInterval < 50000000) {
            nDivide = 5000000.0
        } else if (dInterval < 200000000) {
            nDivide = 10000000.0
        } else if (dInterval < 500000000) {
            nDivide = 50000000.0
        } else if (dInterval < 2000000000) {
            nDivide = 100000000.0
        } else {
            nDivide = 500000000.0
        }


        // B
        var nDivide2: Double
        // Step B grows with the size of the minimum value. With min 1200 it is 5.
        val dMaxLimit = m_dMin
        if (dMaxLimit < 5) {
            nDivide2 = 0.005
        } else if (dMaxLimit < 10) {
            nDivide2 = 0.01
        } else if (dMaxLimit < 100) {
            nDivide2 = 0.1
        } else if (dMaxLimit < 1000) {
            nDivide2 = 1.0
        } else if (dMaxLimit < 5000) {
            nDivide2 = 5.0
        } else if (dMaxLimit < 10000) {
            nDivide2 = 10.0
        } else if (dMaxLimit < 50000) {
            nDivide2 = 50.0
        } else if (dMaxLimit < 100000) {
            nDivide2 = 100.0
        } else if (dMaxLimit < 500000) {
            nDivide2 = 500.0
        } else {
            nDivide2 = 1000.0
        }

        // The larger of the two steps wins, e.g. max(50, 5) = 50. nYNum is then ceil(300/50) = 6
        // ticks, and at least 1.
        nDivide2 = nDivide.coerceAtLeast(nDivide2)

        var nYNum = ceil(abs(m_dMax - m_dMin) / nDivide2).toInt()
        if (abs(m_dMax - m_dMin) <= nDivide2) {
            nYNum = 1
        }

        val paintFont = Paint()
        val nFontColor = 0xff666666.toInt()

        paintFont.color = nFontColor
        val pixel = 14
        paintFont.textSize = AxisFont.getInstance().getFontSizePixelsFromPoints(pixel)

        val font = AxisFont.getInstance().getFont("", 3, 0)
        paintFont.setTypeface(Typeface.create(font, Typeface.BOLD))

        paintFont.isAntiAlias = true

        val paintAscent = paintFont.ascent()
        val nAscent = ceil(paintAscent.toDouble()).toInt()

        // ascent is negative, so this is the line height in pixels.
        val nDescent = ceil(paintFont.descent().toDouble()).toInt() - nAscent

        val nAxisYHeight = (m_rect.bottom - m_rect.top).toDouble()
        // This is how many labels fit down the rectangle at 1.5 line heights each.
        val nTestDivide = nAxisYHeight / (nDescent * 1.5)

        val nTest = Math.round(nTestDivide).toInt()

        // When too many ticks would be drawn, the step is multiplied by the ratio rounded down to
        // its leading digit. Example: 500 ticks with room for 20 gives ratio 25, multiplier 20.
        // nTest of 0 gives multiplier 1.
        if (nYNum > nTest) {
            val nTestCalculate = if (nTest != 0) nYNum / nTest else 1
            val nt = 10.0.pow(log10(nTestCalculate.toDouble()).toInt().toDouble()).toInt()
            val nTestCalculate2: Double =
                nTestCalculate / nt * 10.0.pow(log10(nTestCalculate.toDouble()).toInt().toDouble())
            nDivide2 *= nTestCalculate2
        }

        val nStartY = (m_dMin + nDivide2 / 2) / nDivide2
        // Rounds the minimum to the nearest step multiple, floors it to a whole number, and the
        // next loop moves to the first tick above the minimum. Example: min 1200 and step 50 give
        // 1200, then 1250, 1300, 1350, 1400, 1450, stopping before max 1500.
        var nPos = floor(nDivide2 * nStartY.toInt().toDouble()).toInt().toDouble()

        paintFont.textAlign = Paint.Align.LEFT

        val paintLine = Paint()
        var nLineColor = 105
        nLineColor = AxisColor.getARGB(nLineColor)
        paintLine.color = nLineColor
        paintLine.strokeWidth = AxisLayout.sharedLayout().convertToWidth(1f)
        paintLine.isAntiAlias = true

        // 최소값보다 큰 첫 눈금까지 이동한다.
        while (nPos <= m_dMin) {
            nPos += nDivide2
        }


        while (nPos < m_dMax) {
            val strValue: String
            // The custom pattern must accept a Double argument.
            if (m_strTickForamt.isNotBlank()) {
                strValue = String.format(m_strTickForamt, nPos)
            } else strValue = String.format("%.0f", nPos)

            val strFirstAdd: String
            // Stock-price labels use the shared comma formatter. Other series use FormatComma.
            if (m_strCode == AxFinancialChart.STR_STOCK_PRICE_KEY) {
                strFirstAdd = ObjectUtils.makeCommaFormat(strValue)
            } else {
                strFirstAdd = FormatComma(strValue)
            }

            var id: Int
            // Negative labels get the custom colour only once setMinusTickColor has given
            // something other than -0x1.
            if (strFirstAdd.contains("-") && m_nMinusColor != -0x1) {
                id = m_nMinusColor
            } else {
                id = nFontColor
            }

            paintFont.color = id

            val rect = Rect()
            paintFont.getTextBounds(strFirstAdd, 0, strFirstAdd.length, rect)

            val fPos = getConvertPosition(nPos)
            // Labels whose text would cross the rectangle's top or fall below its height are
            // skipped, but nPos still advances.
            if (ceil(rect.height().toDouble()) + fPos - m_rect.top > m_rect.height()
                || ceil(rect.height().toDouble()) + fPos < 0
            ) {
                //draw exit
            } else if (fPos - rect.height() / 2 < m_rect.top) {
                //draw exit
            } else if (m_rect.left >= m_rectLeft.right) {
                // When the plot sits right of the label area, the label is right-aligned 10 layout
                // units inside the label area's width and gets a grid line across the plot.
                val fValputX = m_rectLeft.width() - (rect.width() + AxisLayout.sharedLayout()
                    .convertToWidth(10f))
                val fValputY = fPos.toFloat()
                canvas.drawText(
                    strFirstAdd,
                    fValputX,
                    fValputY + rect.height() / 2,
                    paintFont
                )

                canvas.drawLine(
                    m_rectLeft.width(),
                    fValputY,
                    m_rect.width() + m_rectLeft.width(),
                    fValputY,
                    paintLine
                )

                //draw exit
            } else {
                // Otherwise the label is drawn at the label area's left plus padding, with no grid
                // line.
                canvas.drawText(
                    strFirstAdd,
                    m_rectLeft.left + AxisLayout.sharedLayout().convertToWidth(
                        10f
                    ), fPos.toFloat() + rect.height() / 2,
                    paintFont
                )
            }
            nPos += nDivide2
        }

    }

    /**
     * Clears the caller's data list too, since it is held by reference.
     */
    override fun free() {
        m_arrListData.clear()
        m_arrListXPos.clear()
        m_arrListYPos.clear()
    }

    fun getBongWidth(): Float {
        return m_fBongWidth
    }

    override fun getChartIndex(): Int {
        return m_nIndex
    }

    fun getCode(): String {
        return m_strCode
    }

    /**
     * Maps a value to a Y offset from m_rect's top. Example: max 200, min 100, height 300, value
     * 150 gives 300 - 50*300/100 = 150. Both sentinels pass through unchanged.
     */
    override fun getConvertPosition(dRate: Double): Double {
        var convertRate = dRate

        if (convertRate == -1e+20 || convertRate == 1e+20) {
            return convertRate
        } else if (m_dMax == m_dMin) {
            // With a flat range, zero sits at the bottom and any other value at the middle.
            if (m_dMax == 0.0) convertRate = m_rect.height().toDouble() // 0%의 경우에는 영역의 최하단에 위치한다.
            else convertRate = m_rect.height()
                .toDouble() / 2 // 절대값이 동일한 경우는 중앙에 위치한다.
        } else {
            val fMaxMinGap = (m_dMax - m_dMin)

            convertRate =
                (m_rect.height() - (convertRate - m_dMin) * m_rect.height() / fMaxMinGap)
        }

        return convertRate
    }

    /**
     * Returns null for an index past the cached positions or a NaN position.
     */
    fun getXPosByIndex(nIndex: Int): Double? {
        if (!m_arrListXPos.isEmpty() && m_arrListXPos.size > nIndex) {
            if (!m_arrListXPos[nIndex].isNaN()) {
                return m_arrListXPos[nIndex].toDouble()
            }
        }
        return null
    }

    /**
     * Returns the live list, so changes by callers alter what drawChart uses.
     */
    override fun getXPositions(): ArrayList<Float> {
        return m_arrListXPos
    }

    override fun isMain(): Boolean {
        return m_bMain
    }

    /**
     * True only for the ASCII digits '0' through '9'.
     */
    fun isNumber(temp: Char): Boolean {
        if (temp >= 48.toChar() && temp <= 57.toChar()) return true
        return false
    }

    /**
     * Clears the previously held list object before adopting the new one by reference. strPeriod
     * is not used here. Without bCalc the old coordinates remain until calculate runs.
     */
    override fun receiveChartData(data: ArrayList<ChartData>, strPeriod: String, bCalc: Boolean) {
        m_arrListData.clear()

        m_arrListData = data
        // 여기서 전달 받은 데이터를 바로 좌표로 변경할 수 있게 한다.
        if (bCalc) calculate()
    }

    /**
     * Period "0" uses larger dots and lines. The stock-price series keeps a 1.5 line either way.
     */
    fun setChartPeriod(strPeriod: String) {
        if (strPeriod == "0") {
            m_fCircleRadius = 3.5f
            m_fLineWidth = 3.5f
            if (m_strCode == AxFinancialChart.STR_STOCK_PRICE_KEY) {
                m_fLineWidth = 1.5f
            }
        } else {
            m_fCircleRadius = 2.3f
            m_fLineWidth = 2.5f
            if (m_strCode == AxFinancialChart.STR_STOCK_PRICE_KEY) {
                m_fLineWidth = 1.5f
            }
        }
    }

    fun setCircleColor(arrList: IntArray) {
        m_arrCircleColor = arrList
    }


    /**
     * Y offsets depend on the range, so positions are recomputed at once.
     */
    override fun setMaxMin(dMax: Double, dMin: Double) {
        m_dMax = dMax
        m_dMin = dMin
        calculate()
    }

    override fun setMinusTickColor(nColor: Int) {
        m_nMinusColor = nColor
    }

    /**
     * Changes the width of the shared rect in place. X positions change only after the next
     * calculate.
     */
    fun setRectWidth(fWidth: Float) {
        m_rect.right = m_rect.left + fWidth
    }

    override fun setTickFormat(strTickFormat: String) {
        m_strTickForamt = strTickFormat
    }
}
