/*
 * Draws a horizontal progress bar as a form control inside a fixed rectangle. On construction,
 * setProperties takes the back color from the layout properties and parses bar color, maximum and
 * alpha from a colon-separated data string. It then builds the inner drawing view at the
 * rectangle's size. lu_setMax and lu_setProgress each store a value and make the inner view
 * rebuild its paints and rectangles and redraw, and clear sets progress back to zero. The inner
 * view reads the outer class's fields directly, so setProperties must finish before any of these
 * calls, and most other AxisForm overrides do nothing or return fixed defaults.
 */
package axis.form.customs

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import axis.common.AxisColor
import axis.common.AxisPush
import axis.common.fmProperties
import axis.form.define.AxisForm
import axis.form.util.ObjectUtils

class AxProgressBar(context: Context, prop : fmProperties.foLayoutProperties, rect: Rect)
: AxisForm(context, prop, rect) {
    private lateinit var m_pView: axProgressBarSubView
    private lateinit var m_Rect: Rect
    private var m_nBarColor: Int = 0
    private var m_nBackColor: Int = 0
    /**
     * Divisor for the bar width in setData; can be replaced by the Max entry of the data string or
     * by lu_setMax.
     */
    private var m_nMax: Int = 5
    private var m_nProgress: Int = 0
    private lateinit var m_pContext: Context

    private val PROP_BAR_COLOR: String = "BarColor"
    private val PROP_MAX: String = "Max"
    private val PROP_ALPHA: String = "Alpha";

    /**
     * Alpha applied to the bar paint only, so the background stays opaque while the bar is drawn
     * partly see-through by default.
     */
    private var m_nAlpha:Int=150;

    init {
        Log.e("kjk","initClass")
        setProperties(context,prop,rect)
    }

    /**
     * m_data holds colon-separated key=value pairs: BarColor, Max, Alpha
     */
    private fun setProperties(context : Context, properties: fmProperties.foLayoutProperties, rect: Rect) {
        m_pContext = context
        m_Rect = rect
        // The stored Long color is converted to Int because Paint.setColor takes an Int.
        m_nBackColor = AxisColor.getColor(properties.m_paintColor).toInt()
        Log.e("kjk",properties.toString()+".m_data")
        Log.e("kjk",properties.m_data.length.toString())
        if(ObjectUtils.isStringExist(properties.m_data)) {
            Log.e("kjk","idsaddddfd")
            try {
                var properties:String = properties.m_data
                // For example "BarColor=16711680:Max=10:Alpha=200" gives three items, each split
                // again on "="; items without "=" and unknown keys are ignored.
                var items: List<String> = properties.split(":")
                var count: Int = items.size
                var i:Int=0;
                while (i < count) {
                    var sub: List<String> = items[i++].split("=")
                    if (sub.size > 1) {
                        if (sub[0] == PROP_BAR_COLOR) {
                            this.m_nBarColor = AxisColor.getColor(sub[1].toLong()).toInt()
                            Log.e("kjk","barColor : "+this.m_nBarColor)
                        } else if (sub[0] == PROP_MAX) {

                            this.m_nMax = sub[1].toInt()
                            Log.e("kjk","barColor : "+this.m_nMax)
                        } else if (sub[0] == PROP_ALPHA) {
                            this.m_nAlpha = sub[1].toInt()
                            Log.e("kjk","barColor : "+this.m_nAlpha)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Created only after parsing, so its first setData already sees the parsed colors and
        // alpha; lu_setMax below also needs this lateinit view.
        m_pView = axProgressBarSubView(m_pContext)
        m_pView.setBackgroundColor(Color.TRANSPARENT)
        var nWidth: Int = m_Rect.width()
        var nHeight: Int = m_Rect.height()
        var params: FrameLayout.LayoutParams = FrameLayout.LayoutParams(nWidth, nHeight, Gravity.TOP or Gravity.LEFT)
        params.setMargins(0, 0, 0, 0)
        m_pView.layoutParams = params
        m_pView.setData()
        m_pView.setVisibility(0)
        m_pView.setBackgroundColor(Color.TRANSPARENT)

        lu_setMax(m_nMax);
    }

    override fun free() {

    }

    override fun getBackColor(): Long {
        return 0
    }

    override fun getColCount(): Int {
        return 0
    }

    override fun getData(): String? {
        return null
    }

    override fun getGridHeader(): String? {
        return null
    }

    override fun getGridHeaderLength(): Int {
        return 0
    }

    override fun getItemData(row: Int, col: Int): String? {
        return null
    }

    override fun getRect(flag: Boolean): Rect? {
        return null
    }

    override fun getRowCount(): Int {
        return 0
    }

    override fun getTextColor(): Long {
        return 0
    }

    override fun getValidRowCount(): Int {
        return 0
    }

    override fun getView(): View {
        return m_pView
    }

    override fun insert(index: Int, data: String?) {

    }

    override fun isEnable(): Boolean {
        return false
    }

    override fun isVisible(): Boolean {
        return false
    }

    override fun pushData(data: String?) {

    }

    override fun pushItemData(data: String?, row: Int, col: Int) {

    }

    override fun pushObject(name: String?, list: ArrayList<AxisPush>?, push: AxisPush?) {

    }

    override fun refresh() {

    }

    override fun reload() {

    }

    override fun remove(index: Int) {

    }

    override fun setAllData(data: String?) {

    }

    override fun setBackColor(color: Long) {

    }

    override fun setData(data: String?, flag: Boolean) {

    }

    override fun setData(data: ByteArray?, size: Int, offset: Int) {

    }

    override fun setDomino() {

    }

    override fun setEnable(enable: Boolean) {

    }

    override fun setFocus() {

    }

    override fun setGridHeader(header: String?) {

    }

    override fun setItemData(data: String?, row: Int, col: Int, flag: Boolean) {

    }

    override fun setLayout(rect: Rect?, flag: Boolean) {

    }

    override fun setRect(rect: Rect?) {

    }

    override fun setTextColor(color: Long) {

    }

    override fun setVisible(visible: Boolean) {

    }

    override fun timeout(time: Int) {

    }

    /**
     * Resets progress to zero and redraws an empty bar.
     */
    override fun clear() {
        lu_setProgress(0);
    }

    /**
     * Stores the maximum without checking its range, then rebuilds the bar rectangle from it.
     */
    fun lu_setMax(nMax: Int) {
        m_nMax = nMax;
        m_pView.setData();
    }

    /**
     * Stores progress without clamping it to the maximum, then rebuilds the bar rectangle.
     */
    fun lu_setProgress(nProgress: Int) {
        m_nProgress = nProgress;
        m_pView.setData();
    }

    /**
     * Inner class so it can read the outer color, alpha, max, progress and rectangle fields
     * directly.
     */
    inner class axProgressBarSubView(context: Context) : View(context) {

        private lateinit var m_paintBack: Paint
        private lateinit var m_paintBar: Paint
        private lateinit var m_rectBack: Rect
        private lateinit var m_rectBar: Rect

        /**
         * OnDraw
         */
        override fun onDraw(canvas: Canvas) {

            // Background first, then the bar over it from the left edge.
            canvas.drawRect(m_rectBack, m_paintBack)
            canvas.drawRect(m_rectBar!!, m_paintBar)

        }

        /**
         * OnMeasure
         */
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

            // Always takes the form rectangle's size and ignores the parent's measure specs.
            setMeasuredDimension(m_Rect.width(), m_Rect.height());
        }

        /**
         * Builds the paints and the background and bar rectangles, then redraws
         */
        fun setData() {

            // Paints are built anew on every call, so color or alpha changes in the outer fields
            // take effect on the next setData.
            m_paintBack = Paint();
            m_paintBack.setAntiAlias(true);
            m_paintBack.setColor(m_nBackColor);

            m_paintBar = Paint();
            m_paintBar.setAntiAlias(true);
            m_paintBar.setColor(m_nBarColor);
            m_paintBar.setAlpha(m_nAlpha);

            m_rectBack = Rect(0, 0, m_Rect.width(), m_Rect.height());
            // Integer division happens before the multiply, for example width 100 and max 6 give
            // 100 / 6 = 16, so progress 6 draws 96 pixels and a full bar stops short of the edge.
            m_rectBar  = Rect(0, 0, (m_Rect.width() / m_nMax) * m_nProgress, m_Rect.height());

            // postInvalidate only schedules onDraw, so setData may be called from a thread other
            // than the UI thread.
            postInvalidate();




        }
    }
}
