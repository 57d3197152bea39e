/*
 * Wraps an AppCompatEditText in a FrameLayout whose size and top-left margins come from a Rect,
 * and configures it from a colon-separated list of key=value properties. The constructor builds
 * both views and applies the properties, which also adds the edit to the layout. It then wires
 * key, editor-action and focus listeners that lead into hideKeypad. EDIT_KEYPAD marks this
 * instance while it owns the keypad: focus gain and showKeyPad set it, while hideKeypad acts only
 * when it is set and clears it afterwards. The lu_ methods expose text, visibility, alignment,
 * line spacing and underlining to callers.
 */
package axis.form.customs

import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.Message
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.style.CharacterStyle
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

import axis.common.AxisColor
import axis.common.AxisFont
import axis.common.AxisLayout
import axis.common.AxisPush
import axis.common.fmProperties
import axis.form.define.AxisForm
import axis.form.util.ObjectUtils

import java.util.ArrayList
import java.util.Locale

class AxRichEdit(context: Context, prop: fmProperties.foLayoutProperties, rect: Rect) : AxisForm(context, prop, rect) {

    //포커스를 가진 동안 키패드를 소유한 에디트
    private var EDIT_KEYPAD : AxRichEdit? = null

    /**
     * Holds this instance so the anonymous listener objects below can reach the outer form, where
     * their own `this` would mean the listener.
     */
    private var m_pSelf : AxisForm? = null;

    private var m_pLayout: FrameLayout? = null

    private var m_pEditText: subEditText? = null
        var m_params: FrameLayout.LayoutParams? = null
        /**
         * Used by setProperties and getRect(false). setRect replaces it, but setLayout does not.
         */
        private var m_rect: Rect? = null
        private var m_bVisible: Boolean = true
        private var m_pContext : Context? = null;
        var m_length = 512

    //패딩 정렬
    private val PADDING_HORIZONTAL =
        AxisLayout.sharedLayout().convertToWidth(10F).toInt() //좌우 10 기본 패딩
    /**
     * These paddings are applied only when UseMargin=true. Otherwise the edit gets zero padding.
     */
    private val PADDING_VERTICAL = AxisLayout.sharedLayout().convertToHeight(10F).toInt()

    //프로퍼티들
    private val PROP_EDITABLE = "Editable"
    /**
     * Keys are matched with startsWith, so a key such as "HintText" is also taken as Hint.
     */
    private val PROP_HINT = "Hint"
    private val PROP_LINE_SPACING = "LineSpacing"
    private val PROP_USE_MULTILINE = "UseMultiLine"
    private val PROP_USE_MARGIN = "UseMargin"

    /**
     * Alignment codes for lu_setAlignment. Any other value leaves the gravity unchanged.
     */
    private val PROP_ALIGN_LEFT = 0
    private val PROP_ALIGN_CENTER = 1
    private val PROP_ALIGN_RIGHT = 2
    private val PROP_ALIGN_VERTICAL_CENTER = 3
    private val PROP_ALIGN_LEFT_VERTICAL_CENTER = 4


    //핸들러
    private var m_pHandler : Handler? = null


    init {
        //setting...!!!
        m_rect = rect
        m_pSelf = this

        //컨텍스트 저장
        m_pContext = context

        //실제 프레임레이아웃 생성!! 해당 레이아웃에 포함 이렇게
        m_pLayout = FrameLayout(this.m_pContext!!)
        m_pLayout?.isFocusable = true
        m_pLayout?.isFocusableInTouchMode = true

        m_pEditText = subEditText(context)

        m_pEditText?.isSelected = false
        m_pEditText?.isFocusable = true
        m_pEditText?.isFocusableInTouchMode = true

        // The autofill opt-out exists only from API 26 onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            m_pEditText?.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO
        }

        // 기본 에디트 박스 설정, 우선!!!
        setProperties(prop)

        //키 입력으로 키패드 닫기
        m_pEditText?.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // Escape, back, key code 5 and numpad enter return hideKeypad's result. The key is
                // therefore consumed only when this instance held the keypad. Both key-down and
                // key-up events reach this check.
                if( keyCode == KeyEvent.KEYCODE_ESCAPE || KeyEvent.KEYCODE_BACK == keyCode || 5 == keyCode || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER){
                    return hideKeypad()
                }
                return false
            }
        })

        m_pEditText?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // The last clause compares actionId with the KEYCODE_ENTER value, not the key
                // code. Matching actions always hide the keypad and consume the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT ||
                    event != null && event.action == KeyEvent.ACTION_DOWN && actionId == KeyEvent.KEYCODE_ENTER
                ) {
                    hideKeypad()
                    return true
                }
                return false
            }
        })

        //포커스 잡아서 키패드 검사!!!
        m_pEditText?.onFocusChangeListener = object : View.OnFocusChangeListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // Focus changes set or clear EDIT_KEYPAD and report event 201 with 1 (gained) or 0
                // (lost) as the first argument. A NullPointerException from the report is
                // swallowed.
                try {
                    if(hasFocus){
                        EDIT_KEYPAD = m_pSelf as AxRichEdit
                        ObjectUtils.eventCallWithArguments(m_pSelf,201, 1, 0)
                    } else {
                        EDIT_KEYPAD = null;
                        ObjectUtils.eventCallWithArguments(m_pSelf,201, 0, 0)
                    }
                } catch (e : NullPointerException){}
            }
        }

        //핸들러 설정
        m_pHandler = object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if(m_pContext != null && m_pEditText != null){
                    var imeManager = m_pContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager;
                    imeManager.showSoftInput(m_pEditText, 0);
                }
            }
        }
    }

    // 공백을 건너뛰며 strPart가 strOrg에서 차지하는 시작/끝 인덱스를 찾음
    private fun getStartEndIdx(strOrg: String, strPart: String, nStart: Int) :IntArray {
        // nOffset counts the blank characters skipped in strOrg, so the matching position in
        // strPart is i - start - nOffset. Example: strOrg "AB C" with strPart "ABC" matches A at 0
        // and B at 1, skips the space (nOffset=1), then matches C at 3 against strPart[2]. The
        // result is [0,3].
        var nOffset = 0
        var retArr = IntArray(2)

        // The start is the first occurrence of strPart's first character at or after nStart.
        retArr[0] = strOrg.indexOf(strPart.substring(0, 1), nStart)
        for (i in retArr[0] until strOrg.length) {
            if (strOrg.substring(i, i + 1) == strPart.substring(
                    i - retArr[0] - nOffset,
                    i - retArr[0] - nOffset + 1
                )
            ) {
                retArr[1] = i
                if (i - retArr[0] - nOffset + 1 == strPart.length) break
            } else {
                // A non-blank mismatch restarts the search just after the current start. Anything trim() removes counts
                // as skippable here, while lu_setUnderline strips only spaces.
                if (!strOrg.substring(i, i + 1).trim().isEmpty()) {
                    return getStartEndIdx(strOrg, strPart, retArr[0] + 1)
                }
                nOffset++
            }
        }//for문 종료!
        // retArr[1] is an inclusive end index, which is why lu_setUnderline adds 1.
        return retArr;
    }


    /**
     * Copies each CharacterStyle span of the current text onto spanString with the same start, end
     * and flags. Earlier underlines therefore survive when lu_setUnderline replaces the text.
     * spanString must be built from that same text so the indices line up.
     */
    private fun resetSpans(spanString: SpannableString) {

        val spans = if (m_pEditText != null && m_pEditText?.text != null){
            m_pEditText?.text?.getSpans(
                0,
                m_pEditText?.text!!.length, CharacterStyle::class.java
            )
        } else {
            null
        }

        spans!!.let {
            for (span in it) {
                spanString.setSpan(
                    span,
                    m_pEditText?.text?.getSpanStart(span)!!,
                    m_pEditText?.text?.getSpanEnd(span)!!,
                    m_pEditText?.text?.getSpanFlags(span)!!
                )
            }
        }
    }

    private fun setProperties(prop: fmProperties.foLayoutProperties) {

        var strHint: String = ""

        var useMultiLine = false;
        var useMargin = false

        var nLineSpacing = 0;
        // Nothing below assigns these, so without UseMargin the padding stays 0 on every side.
        var nLeft = 0;
        var nTop = 0;
        var nRight = 0;
        var nBottom = 0;

        var bEditable : Boolean = false

        if (ObjectUtils.isStringExist(prop.m_data)) {
            try {
                // Example: "Hint=Name:Editable=true:UseMultiLine=true". Items without '=' are
                // skipped, and only the part between the first and second '=' is kept as the
                // value.
                val list : List<String> = prop.m_data.split(":")
                for (item in list) {
                    val strvalue = item.split("=")
                    strvalue?.let {
                        if(it.size > 1) {
                            if (it[0].startsWith(PROP_HINT)) {
                                strHint = it[1]
                            }
                            else if (it[0].startsWith(PROP_EDITABLE)) {
                                bEditable = (it[1] == "true")
                            }
                            else if (it[0].startsWith(PROP_LINE_SPACING)) {
                                // A non-numeric value throws NumberFormatException. The catch
                                // below stops parsing the remaining items but keeps the values
                                // already read.
                                nLineSpacing = AxisLayout.sharedLayout().convertToHeight(it[1].toFloat()).toInt()
                            }
                            else if (it[0].startsWith(PROP_USE_MULTILINE)) {
                                useMultiLine = (it[1] == "true")
                            }
                            else if (it[0].startsWith(PROP_USE_MARGIN)) {
                                useMargin = (it[1] == "true")
                            }
                        }
                    }
                }//리스트 분할 종료!
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }//property 속성값 추출종료!

        // hint 처리
        m_pEditText?.hint = strHint

        //사이즈 로딩
        m_pEditText?.setTextSize(0, AxisFont.getInstance().getFontSizePixelsFromPoints(prop.m_fontSize))

        //텍스트 칼라링
        m_pEditText?.setTextColor(AxisColor.getARGB(prop.m_textColor.toInt()))

        //정렬
        m_pEditText?.gravity = Gravity.TOP

        //배경 설정
        m_pEditText?.setBackgroundColor(AxisColor.getARGB(prop.m_paintColor.toInt()))

        //폰트 설정
        if(prop.m_fontStyle == 3){
            m_pEditText?.setTypeface(null, Typeface.BOLD)
        }
        else {
            val font = AxisFont.getInstance().getFont(prop.m_fontName, prop.m_fontStyle, 0)
            m_pEditText?.typeface = font
        }


        // 패딩이냐 마진이냐!!
        if (useMargin) {
            m_pEditText?.setPadding(
                PADDING_HORIZONTAL,
                PADDING_VERTICAL,
                PADDING_HORIZONTAL,
                PADDING_VERTICAL
            )
        } else {
            m_pEditText?.setPadding(nLeft, nTop, nRight, nBottom)
        }

        //멀티 라인이냐!!!
        if (useMultiLine) {
            // setSingleLine(false) runs last so the multi-line input type and wrapping set just
            // before are kept.
            m_pEditText?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            m_pEditText?.setHorizontallyScrolling(false)
            m_pEditText?.scrollBarStyle = android.view.View.SCROLLBARS_INSIDE_OVERLAY
            m_pEditText?.setSingleLine(false) //사실상 이녀석이 멀티 라인 설정
        }

        //해당 사이즈 설정
        m_params = FrameLayout.LayoutParams(m_rect!!.width() , m_rect!!.height() , Gravity.TOP or Gravity.LEFT )

        // setLineSpacing takes (add, multiplier), so the parsed spacing is applied as an added
        // pixel amount.
        if(nLineSpacing != 0){
            m_pEditText?.setLineSpacing(nLineSpacing.toFloat(), 0F)
        }

        m_params?.setMargins(m_rect!!.left, m_rect!!.top, 0, 0)
        m_pLayout?.layoutParams = m_params

        m_pEditText?.layoutParams = FrameLayout.LayoutParams(m_rect!!.width(), m_rect!!.height(),  Gravity.TOP or Gravity.LEFT)
        // Adding the child here means setProperties may run only once, because a ViewGroup rejects
        // a child that already has a parent.
        m_pLayout?.addView(m_pEditText)

        if(bEditable == false){
            m_pEditText?.isFocusable = false;
        }
    }

    override fun pushItemData(page: String?, row: Int, id: Int) {
        TODO("Not yet implemented")
    }

    override fun setAllData(data: String?) {
        TODO("Not yet implemented")
    }

    override fun clear() {

    }

    /**
     * Only the edit and its params are released. m_pLayout still holds the view, and the methods
     * that null-check m_pEditText become no-ops.
     */
    override fun free() {
        m_pEditText = null
        m_params = null
    }

    override fun getBackColor(): Long {
        return 0
    }

    override fun getColCount(): Int {
        return 0
    }

    override fun getData(): String {

        // Returns an empty string after free().
        if(m_pEditText == null)
            return ""

        else
            return m_pEditText?.text.toString()
    }

    override fun getGridHeader(): String? {
        return null
    }

    override fun getGridHeaderLength(): Int {
        return 0
    }

    override fun getItemData(row: Int, column: Int): String? {
        return null
    }

    /**
     * true returns the rect stored on the base form's layout properties, and false returns the
     * rect last set by the constructor or setRect.
     */
    override fun getRect(layout: Boolean): Rect {
        if (layout) {
           return m_foLayout.m_rect
        }
        else {
            return m_rect!!
        }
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
        return m_pLayout!!
    }

    override fun insert(page: Int, item: String?) {
        TODO("Not yet implemented")
    }

    override fun isEnable(): Boolean {
        return false
    }

    override fun isVisible(): Boolean {
        return false
    }

    override fun pushObject(page: String?, params: ArrayList<AxisPush>?, event: AxisPush?) {
        TODO("Not yet implemented")
    }

    override fun remove(index: Int) {
        TODO("Not yet implemented")
    }

    override fun pushData(page: String?) {
        TODO("Not yet implemented")
    }

    override fun refresh() {
        TODO("Not yet implemented")
    }

    override fun reload() {

    }

    override fun setBackColor(color: Long) {
        TODO("Not yet implemented")
    }

    /**
     * The text is set later on the edit's message queue, so it has not changed yet when this
     * returns. The inner null check covers a free() that runs before the posted block. flush is
     * not used.
     */
    override fun setData(data: String?, flush: Boolean) {
        try {
            if(m_pEditText == null){
                return
            }

            m_pEditText?.post {
                if(m_pEditText != null){
                    m_pEditText?.setText(data);
                }
            }

        } catch (e : Exception){
            e.printStackTrace()
        }
    }

    override fun setData(pValue: ByteArray?, entry: Int, type: Int) {

    }

    override fun setDomino() {
        TODO("Not yet implemented")
    }

    override fun setEnable(bEnable: Boolean) {
        TODO("Not yet implemented")
    }

    override fun setFocus() {
        TODO("Not yet implemented")
    }

    override fun setGridHeader(ax: String?) {
        TODO("Not yet implemented")
    }

    override fun setItemData(page: String?, row: Int, column: Int, flush: Boolean) {
        TODO("Not yet implemented")
    }

    /**
     * Repositions the views from the argument without storing it in m_rect, so getRect(false)
     * keeps the old rect.
     */
    override fun setLayout(rect: Rect?, refresh: Boolean) {
        m_params = FrameLayout.LayoutParams(rect!!.width() , rect!!.height() , Gravity.TOP or Gravity.LEFT )
        m_params?.setMargins(rect!!.left, rect!!.top, 0, 0)
        m_pLayout?.layoutParams = m_params

        m_pEditText?.layoutParams = FrameLayout.LayoutParams(rect!!.width(), rect!!.height(),  Gravity.TOP or Gravity.LEFT)
    }

    override fun setRect(rect: Rect?) {

        //데이터 교체
        m_rect = null
        m_rect = rect

        val params = FrameLayout.LayoutParams(m_rect!!.width() , m_rect!!.height() )
        params.gravity = Gravity.TOP or Gravity.LEFT
        params.setMargins(m_rect!!.left, m_rect!!.top, 0, 0)
        m_pLayout?.layoutParams = params

        m_pEditText?.layoutParams = FrameLayout.LayoutParams(m_rect!!.width(), m_rect!!.height(),  Gravity.TOP or Gravity.LEFT)
    }

    override fun setTextColor(color: Long) {
        TODO("Not yet implemented")
    }

    override fun setVisible(bVisible: Boolean) {
        TODO("Not yet implemented")
    }

    override fun timeout(event: Int) {

    }

    fun lu_getdata(): String {
        return getData()
    }

    fun lu_gettext(): String {
        return getData()
    }

    /**
     * Goes through setData, so the text is set asynchronously. lu_settext sets it immediately on
     * the calling thread.
     */
    fun lu_setdata(data: String) {
        setData(data, true)
    }

    fun lu_settext(strData: String) {
        if(m_pEditText != null){
            m_pEditText?.setText(strData)
        }
    }

    fun lu_setVisible(bVisible: Boolean) {
        if(m_pLayout == null)
            return

        m_bVisible = bVisible

        // INVISIBLE hides the layout but keeps its space.
        if(m_bVisible) m_pLayout?.visibility = View.VISIBLE else m_pLayout?.visibility = View.INVISIBLE
    }

    /**
     * Matching is done in uppercase. An exact match is tried first. If that fails, a match is
     * tried against the text with spaces removed, and getStartEndIdx then maps it back onto the
     * original text with its blanks.
     */
    fun lu_setUnderline(strPart : String) {
        var from : Int = 0
        var to : Int = 0

        val strOrg = m_pEditText?.text.toString().uppercase(Locale.getDefault())
        val strPart = strPart.uppercase(Locale.getDefault())
        val pwNoSpaceString = Regex(" ").replace(strOrg, "");

        if (strOrg.contains(strPart)) {
            from = strOrg.indexOf(strPart, 0)
            to = from + strPart.length
        } else if (pwNoSpaceString.contains(strPart)) {
            // A single character cannot span blanks, so a plain indexOf on the original text is
            // enough.
            if (strPart.length == 1) {
                from = strOrg.indexOf(strPart, 0)
                to = from + 1
            } else {
                val retArr = getStartEndIdx(strOrg, strPart, 0)
                from = retArr[0]
                to = retArr[1] + 1 //마지막값 포함되는 값
            }
        }

        // When nothing is found, from and to both stay 0 and the method returns here. An empty
        // strPart also ends here, since contains("") gives from=0 and to=0.
        if (from == to) return //업데이트 할 영역이 없다면..

        // The span is applied to the text in its original case, using indices found in the
        // uppercase copy.
        val spanString = SpannableString(m_pEditText?.text.toString())
        resetSpans(spanString);
        // EXCLUSIVE_EXCLUSIVE keeps the underline from growing when text is typed at either edge.
        spanString.setSpan(UnderlineSpan(), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        if (m_pEditText != null) {
            m_pEditText?.setText(spanString)
        }
    }

    /**
     * Intercepts back before the input method consumes it. On key-up it hides the keypad and
     * returns false so normal handling continues.
     */
    private inner class subEditText(context: Context) : AppCompatEditText(context) {

        override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {

            //뒤로가기를 누릅니다.. 뒤로가기~ 키보드 종료
            if (KeyEvent.KEYCODE_BACK == keyCode && event.action == KeyEvent.ACTION_UP) {
                hideKeypad()
                return false
            }

            return super.onKeyPreIme(keyCode, event!!)
        }

    }


    /**
     * The 50 ms delay defers showSoftInput to the handler, which re-checks the context and the
     * edit before calling it.
     */
    fun showKeyPad(){
        EDIT_KEYPAD = m_pSelf as AxRichEdit
        if(m_pHandler != null)
            m_pHandler?.sendEmptyMessageDelayed(1, 50)
    }

    /**
     * Returns false unless this instance owns the keypad. With focus, clearFocus triggers the
     * focus listener, which reports 201 with 0 and clears EDIT_KEYPAD. Without focus, event 103 is
     * reported instead. The soft input is then hidden through the edit's window token.
     */
    fun hideKeypad() : Boolean {

        if(EDIT_KEYPAD != m_pSelf)
            return false

        if (!m_pEditText!!.hasFocus()) {
            ObjectUtils.eventCall(m_pSelf, 103)
        } else {
            m_pEditText!!.clearFocus()
        }

        val inputMethodManager = (m_pContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        inputMethodManager.hideSoftInputFromWindow(m_pEditText!!.windowToken, 0)

        EDIT_KEYPAD = null //지워!!

        return true
    }

    fun lu_onKeypadFree() {
    }

    /**
     * Gravity is replaced entirely, so code 2 gives RIGHT alone and drops the TOP set in
     * setProperties.
     */
    fun lu_setAlignment(align: Int) {

        if(m_pEditText == null)
            return

        if(align == PROP_ALIGN_LEFT){
            m_pEditText?.gravity = Gravity.LEFT
        } else if( align == PROP_ALIGN_CENTER){
            m_pEditText?.gravity = Gravity.CENTER
        }
        else if( align == PROP_ALIGN_RIGHT){
            m_pEditText?.gravity = Gravity.RIGHT
        }
        else if( align == PROP_ALIGN_VERTICAL_CENTER){
            m_pEditText?.gravity = Gravity.CENTER_VERTICAL
        }
        else if( align == PROP_ALIGN_LEFT_VERTICAL_CENTER){
            m_pEditText?.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
        }
    }

    /**
     * The string is parsed as a multiplier with no added spacing, so "1.5" gives 1.5× line height.
     * A non-numeric string throws NumberFormatException to the caller.
     */
    fun lu_setLineSpacing(lineSpacingValue: String) {
        val value = lineSpacingValue.toFloat()

        m_pEditText?.apply {
            this.setLineSpacing(0f, value)
        }
    }

    /**
     * Empties the text synchronously. Any spans go with it.
     */
    fun lu_clear() {
        if(m_pEditText == null)
            return

        //해당 에디트 박스 전체 클리어
        m_pEditText?.apply{
            this.setText("")
        }
    }

}
