/*
 * Fills the band between two moving averages of the candle data, in semi-transparent blue or red
 * depending on which average is on top. calculate builds both averages, and calculateMaxMin takes
 * the value range from the first average over the visible window. DrawGraph then turns both
 * averages into screen points with setPath1, finds where they cross with setPath2, and fills each
 * stretch between crossings as a closed path. DrawGraph empties the averages when it is done, so
 * calculate must run again before each redraw. DrawTick draws grid lines and labels over the same
 * range.
 */
package axis.custom.chart.indicator

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import axis.custom.chart.Calculator
import axis.custom.chart.Region
import axis.custom.chart.Util
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class IndicatorRainBow2(
    region: Region,
    paintLine: Paint,
    paintText: Paint,
    paintGrid: Paint,
    nStart: Int,
    nIncrease: Int,
    nCount: Int
) :
    IndicatorLine(region, paintLine, paintText, paintGrid) {
    /**
     * Periods of the two averages. The second is the first plus a step count, so it is the longer
     * one when the inputs are positive.
     */
    private var m_nPeriod1: Int
    private var m_nPeriod2: Int
    /**
     * Moving averages indexed by candle, where -1e9 marks a sample with no value. DrawGraph resets
     * them to empty after drawing.
     */
    private lateinit var m_arrData1: FloatArray
    private lateinit var m_arrData2: FloatArray
    private val m_paintTitle: Paint
    /**
     * Number of floats by which the first line's pairs lead the second's, which is twice the
     * number of samples where only the first line has a value.
     */
    private var m_nStart1 = 0
    /**
     * Screen x, y pairs for each line. m_arrData22[k] lines up with m_arrData11[m_nStart1 + k], so
     * both lines use the same x for the same sample.
     */
    private lateinit var m_arrData11: FloatArray
    private lateinit var m_arrData22: FloatArray
    /**
     * Side flags for the points that setPath2 collects.
     */
    private lateinit var m_arrBPlus: BooleanArray

    override fun getIndicatorId(): String {
        return "42"
    }

    override fun getIndicatorName(): String {
        return "신물결"
    }

    /**
     * Both coordinate arrays are cleared first, so when setPath1 returns early, nothing is drawn
     * and getArrData returns an empty array.
     */
    override fun DrawGraph(canvas: Canvas) {
        val nEIndex = m_region.baseEIndex
        val nSIndex = m_region.baseSIndex
        val nLength = nEIndex - nSIndex
        m_arrData11 = FloatArray(0)
        m_arrData22 = FloatArray(0)
        if (m_arrData1.isNotEmpty() && nLength > 0) {
            val arrPointCrossFoss = ArrayList<Point>()
            val arrIndexCrossFoss = ArrayList<Int>()
            setPath1()
            var arrData1 = m_arrData11
            var arrData2 = m_arrData22
            setPath2(arrData1, arrData2, arrPointCrossFoss, arrIndexCrossFoss)
            // A point at index 1 is a touch at the very first shared sample. Keeping it would give
            // an empty first region, so it is dropped together with its point.
            if (arrIndexCrossFoss.isNotEmpty()){
                val n = arrIndexCrossFoss[0]
                if (n == 1){
                    arrIndexCrossFoss.removeAt(0)
                    arrPointCrossFoss.removeAt(0)
                }
            }

            // With no crossing, the whole band is one closed shape. It runs forward along the
            // second line, across to the first line's last point, and back along the first line.
            // Each quadTo uses one sample as its control point and ends on the next sample.
            if (arrIndexCrossFoss.isEmpty() && m_arrData11.isNotEmpty()) {
                m_path.moveTo(m_arrData11[m_nStart1], m_arrData22[1])
                for (j in 0 until (m_arrData22.size / 2) - 1
                ) {
                    val index = j * 2
                    val xStart1 = m_arrData11[m_nStart1 + index]
                    val yStart2 = m_arrData22[index + 1]
                    val xMiddle = m_arrData11[m_nStart1 + index + 2]
                    m_path.quadTo(xStart1, yStart2, xMiddle, m_arrData22[index + 3])
                }
                val xStart12 = m_arrData11[m_nStart1 + m_arrData22.size - 2]
                val yStart21 = m_arrData22[m_arrData22.size - 1]

                val xMiddle1 = m_arrData11[m_nStart1 + m_arrData22.size - 2]
                m_path.quadTo(xStart12, yStart21, xMiddle1, m_arrData11[m_nStart1 + m_arrData22.size - 1])
                // Walks back along the first line to the first shared sample, which closes the
                // filled shape.
                for (j in (m_arrData22.size / 2) - 1 downTo 1) {
                    val index = 2 * j
                    val xStart1 = m_arrData11[m_nStart1 + index]
                    val yStart2 = m_arrData11[m_nStart1 + index + 1]

                    val xMiddle = m_arrData11[m_nStart1 + (index - 2)]
                    m_path.quadTo(xStart1, yStart2, xMiddle, m_arrData11[m_nStart1 + (index - 2) + 1])
                }
                // semi-transparent blue or red
                val lastColor =
                    if (m_arrData22[m_arrData22.size - 1] == m_arrData11[m_nStart1 + m_arrData22.size - 1]) {
                        // When the lines end on the same value, the colour comes from the sample
                        // before, at size - 3. A smaller screen y means a higher value, so blue is
                        // used when the second average is above the first.
                        if (m_arrData22[m_arrData22.size - 3] < m_arrData11[m_nStart1 + m_arrData22.size - 3])
                            0x880000FF.toInt()
                        else
                            0x88FF0000.toInt()

                    } else {
                        if (m_arrData22[m_arrData22.size - 1] < m_arrData11[m_nStart1 + m_arrData22.size - 1])
                            0x880000FF.toInt()
                        else
                            0x88FF0000.toInt()
                    }
                m_paintLine.color = lastColor
                canvas.drawPath(m_path, m_paintLine)
                m_path.reset()
            } else if (arrIndexCrossFoss.isNotEmpty()) {
                // bUp (the second line on top) is read for each region from its last sample before
                // the crossing, and for the last region from the final sample, so a touch that
                // doesn't swap the lines keeps the colour.
                var bUp: Boolean
                // Each crossing closes one region, which runs from the previous crossing point, or
                // from the first shared sample, up to this crossing.
                for (i in 0 until arrIndexCrossFoss.size) {
                    val startIndex = if (i == 0) 1 else arrIndexCrossFoss[i - 1]
                    val endIndex = arrIndexCrossFoss[i]

                    if (i == 0) {
                        val xStart = m_arrData11[m_nStart1]
                        m_path.moveTo(xStart, m_arrData22[1])
                    } else {
                        m_path.moveTo(arrPointCrossFoss[i - 1].m_x, arrPointCrossFoss[i - 1].m_y)
                    }
                    // Example: startIndex 1 and endIndex 7 give j = 0, 1, 2, which curve along the
                    // second line through the samples whose y sit at 3, 5 and 7.
                    for (j in (startIndex - 1) / 2 until (endIndex - 1) / 2) {
                        val index = j * 2
                        val xStart1 = m_arrData11[m_nStart1 + index]
                        val yStart2 = m_arrData22[index + 1]
                        val xMiddle = m_arrData11[m_nStart1 + (j + 1) * 2]
                        m_path.quadTo(xStart1, yStart2, xMiddle, m_arrData22[index + 3])
                    }
                    // Equal values at the crossing index mean a touch. The path goes through the
                    // touch point and comes back onto the first line at that same sample.
                    if (m_arrData11[m_nStart1 + arrIndexCrossFoss[i]] == m_arrData22[arrIndexCrossFoss[i]]) {
                        val xStart1 = m_arrData11[arrIndexCrossFoss[i] - 1 + m_nStart1]
                        val yStart2 = m_arrData22[arrIndexCrossFoss[i]]
                        val xMiddle = arrPointCrossFoss[i].m_x
                        val yMiddle = arrPointCrossFoss[i].m_y
                        m_path.quadTo(xStart1, yStart2, xMiddle, yMiddle)

                        m_path.quadTo(
                            arrPointCrossFoss[i].m_x,
                            arrPointCrossFoss[i].m_y,
                            m_arrData11[m_nStart1 + arrIndexCrossFoss[i] - 1],
                            m_arrData11[m_nStart1 + arrIndexCrossFoss[i]]
                        )
                    } else {
                        // For a true crossing, the path curves from the second line's sample
                        // before the crossing to the crossing point. It then continues to the
                        // first line's value at that earlier sample.
                        m_path.quadTo(
                            m_arrData11[arrIndexCrossFoss[i] - 3 + m_nStart1],
                            m_arrData22[arrIndexCrossFoss[i] - 2],
                            arrPointCrossFoss[i].m_x,
                            arrPointCrossFoss[i].m_y
                        )
                        m_path.quadTo(
                            arrPointCrossFoss[i].m_x,
                            arrPointCrossFoss[i].m_y,
                            m_arrData11[m_nStart1 + arrIndexCrossFoss[i] - 3],
                            m_arrData11[m_nStart1 + arrIndexCrossFoss[i] - 2]
                        )
                    }
                    // Back along the first line to the start of the region, with each sample as
                    // control and the previous sample as end point.
                    for (j in (endIndex - 1) / 2 downTo (startIndex + 1) / 2) {
                        val index = j * 2
                        val xStart1 = m_arrData11[m_nStart1 + index]
                        val yStart2 = m_arrData11[m_nStart1 + index + 1]
                        val xMiddle = m_arrData11[m_nStart1 + (j - 1) * 2]
                        m_path.quadTo(xStart1, yStart2, xMiddle, m_arrData11[m_nStart1 + (j - 1) * 2 + 1])
                    }
                    // The colour is decided at endIndex - 2, the last sample before the crossing,
                    // while the lines are still on their old sides.
                    bUp = m_arrData22[endIndex - 2] < m_arrData11[m_nStart1 + endIndex - 2]
                    m_paintLine.color = if (bUp) 0x880000FF.toInt() else 0x88FF0000.toInt()
                    canvas.drawPath(m_path, m_paintLine)
                    m_path.reset()
                }
                // The part after the last crossing is drawn as its own region.
                m_path.moveTo(
                    arrPointCrossFoss[arrPointCrossFoss.size - 1].m_x,
                    arrPointCrossFoss[arrPointCrossFoss.size - 1].m_y
                )
                // The last region starts at the final crossing point and steps onto the second
                // line at the crossing sample.
                m_path.quadTo(
                    arrPointCrossFoss[arrPointCrossFoss.size - 1].m_x,
                    arrPointCrossFoss[arrPointCrossFoss.size - 1].m_y,
                    m_arrData11[m_nStart1 + (arrIndexCrossFoss[arrIndexCrossFoss.size - 1] - 1)],
                    arrData2[arrIndexCrossFoss[arrIndexCrossFoss.size - 1]]
                )
                // Forward along the second line to its last sample.
                for (i in (arrIndexCrossFoss[arrIndexCrossFoss.size - 1] - 1) / 2 until (arrData2.size / 2) - 1) {
                    val index = i * 2
                    val xStart1 = m_arrData11[m_nStart1 + index]
                    val yStart2 = arrData2[index + 1]
                    val xMiddle = m_arrData11[m_nStart1 + (i + 1) * 2]
                    m_path.quadTo(xStart1, yStart2, xMiddle, arrData2[(i + 1) * 2 + 1])
                }
                m_path.quadTo(
                    m_arrData11[m_arrData11.size - 2],
                    arrData2[arrData2.size - 1],
                    m_arrData11[m_nStart1 + arrData2.size - 2],
                    m_arrData11[m_nStart1 + arrData2.size - 1]
                )
                // Back along the first line from its last sample to the sample of the final
                // crossing.
                for (i in (arrData2.size / 2) - 1 downTo arrIndexCrossFoss[arrIndexCrossFoss.size - 1] / 2) {
                    val index = i * 2
                    val xStart2 = m_arrData11[m_nStart1 + index]
                    val yStart2 = m_arrData11[m_nStart1 + index + 1]
                    val xMiddle2 = m_arrData11[m_nStart1 + (i - 1) * 2]
                    m_path.quadTo(xStart2, yStart2, xMiddle2, m_arrData11[m_nStart1 + (i - 1) * 2 + 1])
                }
                // Ends at the crossing point, so the region closes where it began.
                m_path.quadTo(
                    m_arrData11[m_nStart1 + arrIndexCrossFoss[arrIndexCrossFoss.size - 1] - 1],
                    m_arrData11[m_nStart1 + arrIndexCrossFoss[arrIndexCrossFoss.size - 1]],
                    arrPointCrossFoss[arrPointCrossFoss.size - 1].m_x,
                    arrPointCrossFoss[arrPointCrossFoss.size - 1].m_y
                )
                // The last region takes its colour from the final sample.
                bUp = arrData2[arrData2.size - 1] < m_arrData11[m_nStart1 + arrData2.size - 1]
                m_paintLine.color = if (bUp) 0x880000FF.toInt() else 0x88FF0000.toInt()
                canvas.drawPath(m_path, m_paintLine)
                m_path.reset()
            }

            // The averages are emptied, so DrawGraph and calculateMaxMin see no data until
            // calculate runs again.
            m_arrData1 = FloatArray(0)
            m_arrData2 = FloatArray(0)
        }
    }

    /**
     * Draws nBoundary labelled grid lines, spaced evenly upward from the minimum to the maximum.
     * No line is drawn at the minimum itself.
     */
    override fun DrawTick(canvas: Canvas) {
        var nY: Int
        val nBoundary = m_nBoundary
        val rect = m_region.rectRegion
        val nHeight = (rect.height() - m_nLegendHeight)
        var dLength = m_dMax - m_dMin
        // Example: min 100, max 200 and nBoundary 4 give dSpace 25 and labels 125, 150, 175 and
        // 200.
        val dSpace = dLength / nBoundary
        var strTick: String
        // m_bJisuType picks two decimals; otherwise values are rounded to whole numbers.
        if (m_bJisuType) {
            for (j in 0 until nBoundary) {
                val i = j + 1
                val dStep: Double = i.toDouble() * dSpace
                val dValue = m_dMin + dStep
                strTick = Util.FormatCommaDot(String.format("%.2f", dValue))
                // The tick's y uses the same scale as setPath1: the usable height is the region
                // height minus the legend height, measured up from the bottom.
                nY = ((rect.bottom - dStep * nHeight / dLength).toInt())
                canvas.drawText(
                    strTick,
                    (rect.right + 3).toFloat(), (nY + 5).toFloat(),
                    m_paintText
                )
                canvas.drawLine(
                    rect.left.toFloat(), nY.toFloat(),
                    rect.right.toFloat(), nY.toFloat(),
                    m_paintGrid
                )
            }
        } else {
            for (j in 0 until nBoundary) {
                val i = j + 1
                val dStep: Double = i.toDouble() * dSpace
                val dValue = dStep + m_dMin
                strTick = Util.FormatCommaDot(String.format("%.0f", dValue))
                nY = ((rect.bottom - dStep * nHeight / dLength).toInt())
                canvas.drawText(
                    strTick,
                    (rect.right + 3).toFloat(), (nY + 5).toFloat(),
                    m_paintText
                )
                canvas.drawLine(
                    rect.left.toFloat(), nY.toFloat(),
                    rect.right.toFloat(), nY.toFloat(),
                    m_paintGrid
                )
            }
        }
    }

    /**
     * Both averages span the whole candle series, so they can be indexed with the region's base
     * indices.
     */
    override fun calculate() {
        m_arrData1 = Calculator.moveAverage(m_arrCandleData, m_nPeriod1)
        m_arrData2 = Calculator.moveAverage(m_arrCandleData, m_nPeriod2)
    }

    /**
     * Only the first average sets the range. Values of the second average outside it map beyond
     * the region.
     */
    override fun calculateMaxMin() {
        val nEIndex = m_region.baseEIndex
        val nSIndex = m_region.baseSIndex
        if (m_arrData1.isEmpty()) {
            m_dMax = -1e9
            m_dMin = -1e9
        } else {
            m_dMin = 999999999.0
            m_dMax = -999999999.0
            // values of -1e9 mark missing data and are skipped
            for (i in nSIndex until nEIndex) {
                if (m_arrData1[i] != -1e9f) {
                    m_dMax = max(m_arrData1[i].toDouble(), m_dMax)
                    m_dMin = min(m_arrData1[i].toDouble(), m_dMin)
                }
            }
            // If every visible sample is missing, both bounds fall back to -1e9, the same as
            // having no data.
            if (m_dMin == 999999999.0 || m_dMax == -999999999.0) {
                m_dMin = -1e9
                m_dMax = -1e9
            }
        }
    }

    /**
     * Returns the first line's screen pairs from the last DrawGraph, not the raw averages.
     */
    override fun getArrData(): FloatArray {
        return m_arrData11
    }

    /**
     * Returns where the line through p1_1 and p1_2 meets the line through p2_1 and p2_2. Example:
     * (0,0)-(10,10) has slope 1 and (0,10)-(10,0) has slope -1, giving x = (0 - 0 + 10 - 0) / 2 =
     * 5 and y = 5.
     */
    fun getMiddlePoint(p1_1: Point, p1_2: Point, p2_1: Point, p2_2: Point): Point {
        // A vertical segment has no slope, so its y difference is used in its place.
        val direction1: Float = if (p1_2.m_x == p1_1.m_x)
            p1_2.m_y - p1_1.m_y
        else
            (p1_2.m_y - p1_1.m_y) / (p1_2.m_x - p1_1.m_x)

        val direction2: Float = if (p2_2.m_x == p2_1.m_x)
            p2_2.m_y - p2_1.m_y
        else
            (p2_2.m_y - p2_1.m_y) / (p2_2.m_x - p2_1.m_x)

        // setPath2 calls this only when the difference between the lines changes sign across two
        // shared x values. The slopes therefore differ, and the denominator is not zero.
        val x: Float = (direction1 * p1_1.m_x - direction2 * p2_1.m_x + p2_1.m_y - p1_1.m_y) /
                (direction1 - direction2)
        val y: Float = direction1 * (x - p1_1.m_x) + p1_1.m_y
        return Point(x, y)
    }

    override fun getPaint(): Paint {
        return m_paintTitle
    }

    /**
     * Example: 5, 2, 3 give periods 5 and 5 + 2 * 3 = 11.
     */
    override fun setIndicatorIndex(arrfIndex: FloatArray) {
        m_nPeriod1 = arrfIndex[0].toInt()
        m_nPeriod2 = arrfIndex[0].toInt() + arrfIndex[1].toInt() * arrfIndex[2].toInt()
    }

    override fun setIndicatorColor(arrColor: IntArray) {

    }

    /**
     * FILL style makes each closed path cover the area between the two lines instead of drawing a
     * stroke.
     */
    init {
        m_nPeriod1 = nStart
        m_nPeriod2 = nStart + nCount
        m_path = Path()
        m_paintTitle = paintText
        m_paintLine = Paint().apply {
            color = 0x88FF0000.toInt()
            style = Paint.Style.FILL
        }
    }

    // converts both moving averages into screen coordinates (x, y pairs)
    fun setPath1() {
        // Works only after calculateMaxMin, because each y is scaled with m_dMin and m_dMax.
        val nEIndex = m_region.baseEIndex
        val nSIndex = m_region.baseSIndex
        val nLength = nEIndex - nSIndex
        if (m_arrData1.isEmpty() || nLength <= 0)
            return
        var ymax = -1e9f
        var ymin = 1e9f
        val rect = m_region.rectRegion
        val nGridLine = Calculator.getGridWidth(rect, nLength)
        if (m_arrData1.isEmpty()) return
        if (m_arrData2.isEmpty()) return
        var n = nSIndex
        var nInvalid = n
        // Skips leading missing samples. nInvalid ends at the first visible index of the first
        // average that has a value.
        while (n < nEIndex) {
            if (m_arrData1[n] != -1e9f) break
            nInvalid++
            n++
        }
        if (nInvalid == nEIndex) return
        n = nSIndex
        var nInvalid1 = n
        while (n < nEIndex) {
            if (m_arrData2[n] != -1e9f) break
            nInvalid1++
            n++
        }
        if (nInvalid1 == nEIndex) return

        m_arrData11 = FloatArray((nEIndex - nInvalid) * 2)
        m_arrData22 = FloatArray((nEIndex - nInvalid1) * 2)
        // Example: window 0 to 100, first valid samples at 4 and 19 give sizes 192 and 162, so
        // m_nStart1 is 30 and the second line starts 15 samples later.
        m_nStart1 = abs(m_arrData11.size - m_arrData22.size)
        for (i in 0 until (nEIndex - nInvalid)) {
            // x is the sample's slot within the window plus half a grid cell, which places the
            // point in the middle of its candle.
            val xEnd = (rect.left + rect.width() * (nInvalid - nSIndex + i) / nLength + nGridLine / 2)
            // The second line starts m_nStart1 / 2 samples later, at the same x as the first.
            val j = i - m_nStart1 / 2
            if (j >= 0) {
                m_arrData11[i * 2] = xEnd.toFloat()
                // Example: bottom 400, height 300, legend 20, min 100, max 200 and value 150 give
                // 400 - 50 * 280 / 100 = 260.
                m_arrData11[i * 2 + 1] =
                    (rect.bottom - (m_arrData1[nInvalid + i] - m_dMin) * (rect.height() - m_nLegendHeight) / (m_dMax - m_dMin)).toFloat()

                m_arrData22[j * 2] = m_arrData11[i * 2]
                m_arrData22[j * 2 + 1] =
                    (rect.bottom - (m_arrData2[nInvalid1 + j] - m_dMin) * (rect.height() - m_nLegendHeight) / (m_dMax - m_dMin)).toFloat()

                if (ymax < max(m_arrData11[i * 2 + 1], m_arrData22[j * 2 + 1])) ymax =
                    max(m_arrData11[i * 2 + 1], m_arrData22[j * 2 + 1])
                if (ymin > min(m_arrData11[i * 2 + 1], m_arrData22[j * 2 + 1])) ymin =
                    min(m_arrData11[i * 2 + 1], m_arrData22[j * 2 + 1])
            } else {
                m_arrData11[i * 2] = xEnd.toFloat()
                m_arrData11[i * 2 + 1] =
                    (rect.bottom - (m_arrData1[nInvalid + i] - m_dMin) * (rect.height() - m_nLegendHeight) / (m_dMax - m_dMin)).toFloat()
                if (ymax < m_arrData11[i * 2 + 1]) ymax = m_arrData11[i * 2 + 1]
                if (ymin > m_arrData11[i * 2 + 1]) ymin = m_arrData11[i * 2 + 1]

            }
        }
    }

    // collects the points where the two lines cross or touch
    fun setPath2(
        arrPoint1: FloatArray,
        arrPoint2: FloatArray,
        arrListPoint: java.util.ArrayList<Point>,
        arrListIndex: java.util.ArrayList<Int>
    ) {
        var bPlusDiff = false
        var nPos = 3
        // nI walks the y entries of the second line, each compared with the previous sample two
        // floats back.
        for (nI in 3 until arrPoint2.size step 2) {
            if (nPos >= arrPoint2.size) break
            // A negative product means the lines swapped sides between the previous sample and
            // this one.
            val dDiff1 = ((arrPoint1[m_nStart1 + nI] - arrPoint2[nI])
                    * (arrPoint1[m_nStart1 + nI - 2] - arrPoint2[nI - 2]))
            if (dDiff1 < 0) {
                bPlusDiff = arrPoint1[nI] - arrPoint2[nI] > 0
                arrListIndex.add(nI)
                // The crossing point is where the first line's segment meets the second line's
                // segment over the same two x values.
                arrListPoint.add(
                    getMiddlePoint(
                        Point(arrPoint1[m_nStart1 + nI - 1], arrPoint1[m_nStart1 + nI]),
                        Point(arrPoint1[m_nStart1 + nI - 3], arrPoint1[m_nStart1 + nI - 2]),
                        Point(arrPoint1[m_nStart1 + nI - 1], arrPoint2[nI]),
                        Point(arrPoint1[m_nStart1 + nI - 3], arrPoint2[nI - 2])
                    )
                )
            }
            // An exact tie at the previous sample is recorded as a touch at that sample's y index,
            // with the tie point itself.
            if (arrPoint1[m_nStart1 + nI - 2] == arrPoint2[nI - 2]) {
                arrListIndex.add(nI - 2)
                arrListPoint.add(Point(arrPoint1[m_nStart1 + nI - 3], arrPoint2[nI - 2]))
                // nPos moves two per sample and two more per touch. The scan stops once nPos
                // reaches the array size, so each touch ends it one sample sooner.
                nPos += 2
            }
            nPos += 2
        }
        if (arrListPoint.isEmpty())
            // With no point, one flag holds the side found last. Otherwise the last flag is its
            // opposite, and each earlier flag is set from its index parity as the loop below
            // shows.
            m_arrBPlus = booleanArrayOf(bPlusDiff)
        else {
            m_arrBPlus = BooleanArray((arrListPoint.size))
            m_arrBPlus[arrListPoint.size - 1] = !bPlusDiff
            var nI = arrListPoint.size - 2
            while (nI >= 0) {
                if (nI % 2 == m_arrBPlus.size - 1) m_arrBPlus[nI] = !bPlusDiff
                else m_arrBPlus[nI] = bPlusDiff
                --nI
            }
        }
    }
}
