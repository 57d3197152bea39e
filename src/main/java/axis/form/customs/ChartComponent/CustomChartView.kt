/*
 * A base chart View that holds line, bar and date data, layout rectangles, current price, volume
 * and rate values, and the Paint objects for drawing. The chart lists and rectangles are lateinit
 * and never assigned here, so reading one before something else sets it throws
 * UninitializedPropertyAccessException. initPaint assigns every Paint field and must run before
 * anything reads them. calculateRect is an empty hook.
 */
package axis.form.customs.ChartComponent

import android.content.Context
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.RectF
import android.view.View

import axis.common.AxisColor
import axis.common.AxisFont
import axis.common.AxisLayout

import java.util.ArrayList

open class CustomChartView(context: Context) : View(context)
{
    /**
     * Two separate line lists let two line series sit beside the bar list.
     */
    lateinit var m_arrChartLines            : ArrayList<ChartLine>
    lateinit var m_arrChartLines2           : ArrayList<ChartLine>
    lateinit var m_arrListChartBars         : ArrayList<ChartBar>
    var m_arrDate                           = ArrayList<String>()
    lateinit var m_rectTotal       : RectF
    lateinit var m_rectChart       : RectF
    lateinit var m_rectRightTick   : RectF
    lateinit var m_rectLeftTick    : RectF
    lateinit var m_rectBottomTick  : RectF

    lateinit var m_paintBound      : Paint
    lateinit var m_paintCurrValue  : Paint
    lateinit var m_paintInnerLine  : Paint
    lateinit var m_paintLegend     : Paint
    lateinit var m_paintOutLine    : Paint
    lateinit var m_paintRightTick  : Paint
    lateinit var m_paintBottomTick : Paint
    lateinit var m_paintCurrBox    : Paint

    /**
     * These values start at 0.0 until something assigns them.
     */
    var m_dCurrPrice : Double = 0.0
    var m_dCurrVol   : Double = 0.0
    var m_dRate      : Double = 0.0

    init{
        // Each instance is switched to software rendering once, at construction.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    /**
     * Does nothing in this class, so the rectangles stay unset unless an override or a caller
     * assigns them.
     */
    open fun calculateRect(){}

    /**
     * Each call builds new Paint objects and replaces the earlier ones, so later calls drop any
     * changes made to the previous paints.
     */
    open fun initPaint() {
        val paint = Paint()
        val typeFace = AxisFont.getInstance().getFont(null, 0, 0)
        val typeValueSize = AxisFont.getInstance().getFontSizePixelsFromPoints(15)
        val currBoxFontSize = AxisFont.getInstance().getFontSizePixelsFromPoints(15)

        paint.apply {
            this.color = AxisColor.getARGB(0)
            this.style = Paint.Style.STROKE
            // This stroke is scaled through the height conversion, while the inner line stroke
            // uses the width conversion.
            this.strokeWidth = AxisLayout.sharedLayout().convertToHeight(1.0f)
            this.isAntiAlias = true
        }
        m_paintBound = paint

        m_paintLegend = Paint().apply{
            this.color = Color.BLACK
            this.textSize = AxisFont.getInstance().getFontSizePixelsFromPoints(12)
            this.typeface = typeFace
            this.isAntiAlias = true
        }

        m_paintCurrBox = Paint().apply{
            this.color = AxisColor.getARGB(106)
            this.style = Paint.Style.FILL
            this.isAntiAlias = true
            // Corners of paths filled with this paint are rounded with a radius of one converted
            // height unit.
            this.pathEffect = CornerPathEffect(AxisLayout.sharedLayout().convertToHeight(1.0f))
        }

        m_paintCurrValue = Paint().apply{
            this.color = AxisColor.getARGB(107)
            // With right alignment, the x passed to drawText marks the text's right edge.
            this.textAlign = Paint.Align.RIGHT
            this.textSize = currBoxFontSize
            this.typeface = typeFace
            this.isAntiAlias = true
        }

        m_paintInnerLine = Paint().apply{
            this.color = AxisColor.getARGB(53)
            this.style = Paint.Style.STROKE
            this.strokeWidth = AxisLayout.sharedLayout().convertToWidth(1.0f)
            this.isAntiAlias = true
        }

        m_paintOutLine = Paint().apply{
            this.color = AxisColor.getARGB(53)
            this.style = Paint.Style.STROKE
            this.strokeWidth = AxisLayout.sharedLayout().convertToHeight(1.0f)
            this.isAntiAlias = true
        }
        // Chart Region Right Tick Value
        m_paintRightTick = Paint().apply{
            this.color = AxisColor.getARGB(100)
            this.textSize = typeValueSize
            this.textAlign = Paint.Align.RIGHT
            this.typeface = typeFace
            this.isAntiAlias = true
        }

        // Chart Region Bottom Tick
        m_paintBottomTick = Paint().apply{
            this.color = AxisColor.getARGB(100)
            // With center alignment, the x passed to drawText marks the middle of the label.
            this.textAlign = Paint.Align.CENTER
            this.textSize = AxisFont.getInstance().getFontSizePixelsFromPoints(12)
            this.typeface = typeFace
            this.isAntiAlias = true
        }
    }

}
