/*
 * Draws a ring chart. receiveSectorData turns each entry's volume into a share and a sweep angle
 * and chains the start angles. onLayout sizes the ring from the view's smaller half-dimension and
 * places each label at its slice's middle angle. onDraw paints the wedges, covers the middle with
 * a background-coloured circle, then writes the labels. Entry 0 is never drawn: only its stored
 * angles are read, to give entry 1 its start.
 */
package axis.custom.chart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.view.View

class SectorView(context: Context) : View(context) {

    /* variables */
    private lateinit var m_arrSectorData : Array<SectorData>
    /**
     * While true, onLayout keeps the existing ring size and label positions; only
     * receiveSectorData clears it.
     */
    private var m_bInitLayout : Boolean
    private lateinit var m_rectfSector : RectF
    private var m_fTotalVolume : Float

    private var m_nCenterX    : Int
    private var m_nCenterY    : Int
    private var m_nOutSideLength : Int
    private var m_nInSideLength : Int
    private var m_nTextLength : Int

    /**
     * Set once data arrives and never cleared; it guards every use of the lateinit data array.
     */
    private var m_bInitArr : Boolean

    // UI 세부 설정 멤버 변수
    private var m_nBackgroundColor : Int
    /**
     * Paints the centre circle, so its colour has to match the colour onDraw clears with for the
     * hole to blend in.
     */
    private val m_paintBackGround : Paint

    private var m_nTextColor       : Int
    private val m_nTextSize        : Int
    private val m_paintText        : Paint

    init
    {
        m_bInitArr    = false
        m_bInitLayout = false
        m_fTotalVolume= 0F

        m_nCenterX    = 0
        m_nCenterY    = 0
        m_nOutSideLength = 0
        m_nInSideLength  = 0
        m_nTextLength = 0

        m_nBackgroundColor = 0xFFEEEEEE.toInt()
        m_paintBackGround  = Paint()
        m_paintBackGround.color = m_nBackgroundColor
        m_paintBackGround.isAntiAlias = true


        val objTypeFace= Typeface.createFromAsset(context.assets, "font/ARIAL.TTF")

        m_nTextColor = 0xFFFFFFFF.toInt()
        // Pixel size, also used as the line gap between a label's name and its percentage.
        m_nTextSize  = 18
        m_paintText  = Paint()
        m_paintText.color = m_nTextColor
        m_paintText.textSize = m_nTextSize.toFloat()
        m_paintText.isAntiAlias = true
        m_paintText.typeface = objTypeFace


    }

    /**
     * initView 인터페이스 함수
     * : 백그라운드 컬러, 텍스트 컬러를 설정한다.
     *
     * @param nBackgroundColor : 백그라운드 컬러
     * @param nTextColor : 텍스트 컬러
     */
    fun initView(nBackgroundColor : Int, nTextColor : Int )
    {
        // Both the stored value and the paint are set, because onDraw clears with the value but
        // paints the hole with the paint; the change shows on the next draw.
        m_nBackgroundColor     = nBackgroundColor
        m_paintBackGround.color= m_nBackgroundColor

        m_nTextColor          = nTextColor
        m_paintText.color     = m_nTextColor
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas?.drawColor(m_nBackgroundColor)

        if(m_bInitArr == false)
            return

        /**
         * DrawSector
         */
        val paint = Paint()
        paint.isAntiAlias = true
        // Starts at 1, skipping entry 0; wedges use useCenter true, and the centre circle drawn
        // next cuts them into a ring.
        for(i in 1..((m_arrSectorData.size - 1)))
        {
            paint.color = m_arrSectorData[i].m_nColor
            canvas?.drawArc( m_rectfSector, m_arrSectorData[i].m_fStartAngle, m_arrSectorData[i].m_fSweepAngle, true , paint)
        }

        /**
         * Draw Center Circle
         */
        canvas?.drawCircle(m_nCenterX.toFloat(), m_nCenterY.toFloat(), m_nInSideLength.toFloat(), m_paintBackGround)




        /**
         * Draw Text in Sector
         */
        for( i in 1..((m_arrSectorData.size - 1)))
        {
            // Labels come after the centre circle so nothing covers them; the name's baseline sits
            // at the stored position.
            var strBankName : String = String.format("%s", m_arrSectorData[i].m_strName)
            canvas?.drawText(strBankName, m_arrSectorData[i].m_fTextPosX, m_arrSectorData[i].m_fTextPosY, m_paintText)

            // A ratio of 0.75 prints as "75.0%", one text-size line below the name.
            var fRatio      : Float  = m_arrSectorData[i].m_fRatio * 100F
            strBankName     = String.format("%.1f%%", fRatio )
            canvas?.drawText(strBankName, m_arrSectorData[i].m_fTextPosX, m_arrSectorData[i].m_fTextPosY + m_paintText.textSize, m_paintText )
        }//-for


    }//-onDraw

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Sizes and label positions are computed on the first layout after each receiveSectorData
        // only, so later size changes keep that geometry.
        if( m_bInitLayout == true )
            return

        val nClientRect = Rect(left, top, right, bottom)
        val nWidth  = nClientRect.width()
        val nHeight = nClientRect.height()

        m_nCenterX = nWidth / 2
        m_nCenterY = nHeight / 2

        // A tenth of the smaller half-dimension, integer-divided: a 400x300 view gives centre
        // (200,150) and nSec 15.
        var nSec = 0
        if( nWidth > nHeight ) {
            nSec = m_nCenterY / 10
        } else {
            nSec = m_nCenterX / 10
        }

        // With nSec 15, the outer radius is 120, the hole radius is 30, and labels sit at 75,
        // midway across the ring.
        m_nOutSideLength = nSec * 8
        m_nInSideLength  = nSec * 2

        m_nTextLength = nSec * 5

        m_rectfSector = RectF( (m_nCenterX - m_nOutSideLength).toFloat(), (m_nCenterY - m_nOutSideLength).toFloat(), (m_nCenterX + m_nOutSideLength).toFloat(), (m_nCenterY + m_nOutSideLength).toFloat() )

        /**
         * Calculate Text Position in Sector
         */
        if( m_bInitArr == true )
        {
            for( i in 1..((m_arrSectorData.size - 1)))
            {
                // Middle angle of the slice in radians; start -90 with sweep 270 gives 45 degrees.
                val fRad = (m_arrSectorData[i].m_fStartAngle + m_arrSectorData[i].m_fSweepAngle / 2).toDouble() * Math.PI.toDouble() / 180.toDouble()

                m_arrSectorData[i].m_fTextPosX = (m_nCenterX.toDouble() + ( Math.cos(fRad.toDouble()) * m_nTextLength.toDouble() )).toFloat()
                // Shifts left by half the name's width to centre it; at 45 degrees and radius 75
                // the point is about 53 px right of and below the centre.
                m_arrSectorData[i].m_fTextPosX = m_arrSectorData[i].m_fTextPosX - m_paintText.measureText(m_arrSectorData[i].m_strName) * 0.5F

                m_arrSectorData[i].m_fTextPosY = (m_nCenterY.toDouble() + (Math.sin(fRad.toDouble()) * m_nTextLength.toDouble() )).toFloat()
            }//-for

        }//-if



        m_bInitLayout = true

    }//-onLayout

    /**
     * ReceiveSectorData 인터페이스 함수
     * : 뷰에 전달받은 SectorData를 가공한다. (Ratio, Sweep Angle 계산 및 초기 Start Angle 계산)
     *
     *
     * @param arrSectorData : 전달받을 SectorData Array
     */

    fun receiveSectorData( arrSectorData : Array<SectorData>)
    {

        // Holds the caller's array, so ratios, angles and label positions are written into the
        // caller's objects.
        m_arrSectorData = arrSectorData
        m_bInitArr = true

        /**
         * Calculate total value of volume
         */
        m_fTotalVolume = 0.0F
        for(i in 1..((m_arrSectorData.size - 1)))
        {
            m_fTotalVolume += m_arrSectorData[i].m_fVolume
        }

        /**
         * Calculate Ratio and Sweep Angle
         */
        for(i in 1..((m_arrSectorData.size -1)))
        {
            // Volumes 30 and 10 give a total of 40, ratios of 0.75 and 0.25, and sweeps of 270 and
            // 90.
            m_arrSectorData[i].m_fRatio      = (m_arrSectorData[i].m_fVolume / m_fTotalVolume)
            m_arrSectorData[i].m_fSweepAngle = (m_arrSectorData[i].m_fRatio * 360.0F)

            if( i == 0 )
            {
                m_arrSectorData[i].m_fSweepAngle = -90F
            }//-if

            else
            {
                // Entry 1 takes entry 0's stored start plus sweep as given; if these sum to -90,
                // the slices start at -90 and 180.
                m_arrSectorData[i].m_fStartAngle = m_arrSectorData[i-1].m_fStartAngle + m_arrSectorData[i-1].m_fSweepAngle
            }//-else

        }//-for

        // Label positions are worked out in onLayout, so data that comes after the first layout asks for another.
        m_bInitLayout = false
        requestLayout()
    }//-receiveSectorData



}//-SectorView Class
