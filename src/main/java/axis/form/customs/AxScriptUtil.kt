/*
 * Acts as a view-less form object whose lu_ methods forward actions and queries to a main provider
 * and a push provider. It also reads and writes a stored user phone number in AppPreferences,
 * formats dates, and reshapes strings and URLs. Both providers are looked up once, when the object
 * is constructed, and may be null. Every forwarding call uses safe calls, so a missing provider
 * turns actions into no-ops and makes getters return "", false or -1. A Handler bound to the
 * constructing thread's looper turns a message with code 0x01 into a main-view change.
 */
package axis.form.customs

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import app.settings.AppPreferences
import axis.common.AxisPush
import axis.common.fmProperties
import axis.form.define.AxisForm
import axis.form.objects.base.axBaseObject
import axis.services.login.axLogin
import util.AppInfo
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import kr.co.cyvero.configure.info.DeviceInfo
import kr.co.cyvero.configure.info.ResourceLoader
import kr.co.cyvero.main.MainRegistry
import kr.co.cyvero.stockapp.main.PushActivity

class AxScriptUtil (context: Context, prop: fmProperties.foLayoutProperties, rect: Rect) : AxisForm(context, prop, rect) {
    /**
     * The handler callback acts only on this message code, and such a message's obj must be a
     * String holding a decimal view index.
     */
    private val HANDLE_MSG_CHANGE_MAIN_VIEW = 0x01

    private val m_handler: Handler
    /**
     * Both providers are captured here once; a provider that becomes available later is not picked
     * up by this instance.
     */
    private val m_pushInterface = PushActivity.instance.pushProvider()
    private val m_mainInterface = MainRegistry.instance.mainProvider()
    private val m_context = context

    init {
        // The `!!` on Looper.myLooper() means the object must be built on a thread that has a
        // Looper, such as the main thread; otherwise construction throws.
        m_handler = Handler(Looper.myLooper()!!, Handler.Callback { msg ->
            when (msg.what) {
                // The obj is cast to String and parsed with toInt, so a non-String obj or a
                // non-numeric text throws inside the callback.
                HANDLE_MSG_CHANGE_MAIN_VIEW -> { m_mainInterface?.api()?.changeMainView((msg.obj as String).toInt()) }
            }
            // Returning false tells the Handler the message is not fully consumed, so the
            // Handler's own handleMessage still runs after this callback.
            return@Callback false
        })
    }
    override fun timeout(time: Int) {
    }

    override fun insert(index: Int, data: String?) {
        TODO("Not yet implemented")
    }

    override fun free() {
    }

    override fun remove(index: Int) {
        TODO("Not yet implemented")
    }

    override fun clear() {
    }

    override fun isVisible(): Boolean {
        TODO("Not yet implemented")
    }

    override fun isEnable(): Boolean {
        TODO("Not yet implemented")
    }

    override fun getData(): String {
        TODO("Not yet implemented")
    }

    override fun getRect(flag: Boolean): Rect {
        TODO("Not yet implemented")
    }

    /**
     * There is no view, so layout or drawing code that asks this form for its view receives null.
     */
    override fun getView(): View? {
        return null
    }

    override fun getBackColor(): Long {
        TODO("Not yet implemented")
    }

    override fun getTextColor(): Long {
        TODO("Not yet implemented")
    }

    override fun getGridHeader(): String {
        TODO("Not yet implemented")
    }

    override fun getValidRowCount(): Int {
        TODO("Not yet implemented")
    }

    override fun getGridHeaderLength(): Int {
        TODO("Not yet implemented")
    }

    override fun getRowCount(): Int {
        TODO("Not yet implemented")
    }

    override fun getColCount(): Int {
        TODO("Not yet implemented")
    }

    override fun getItemData(row: Int, col: Int): String {
        TODO("Not yet implemented")
    }

    override fun reload() {
    }

    override fun refresh() {
    }

    override fun pushItemData(data: String?, row: Int, col: Int) {
        TODO("Not yet implemented")
    }

    override fun pushData(data: String?) {
        TODO("Not yet implemented")
    }

    override fun pushObject(data: String?, list: ArrayList<AxisPush>?, push: AxisPush?) {
        TODO("Not yet implemented")
    }

    override fun setVisible(visible: Boolean) {
        TODO("Not yet implemented")
    }

    override fun setEnable(enable: Boolean) {
        TODO("Not yet implemented")
    }

    override fun setRect(rect: Rect?) {
        TODO("Not yet implemented")
    }

    override fun setLayout(rect: Rect?, flag: Boolean) {
        TODO("Not yet implemented")
    }

    override fun setData(data: String?, flag: Boolean) {
        TODO("Not yet implemented")
    }

    override fun setData(data: ByteArray?, offset: Int, length: Int) {
        TODO("Not yet implemented")
    }

    override fun setItemData(data: String?, row: Int, col: Int, flag: Boolean) {
        TODO("Not yet implemented")
    }

    override fun setBackColor(color: Long) {
        TODO("Not yet implemented")
    }

    override fun setTextColor(color: Long) {
        TODO("Not yet implemented")
    }

    override fun setGridHeader(header: String?) {
        TODO("Not yet implemented")
    }

    override fun setDomino() {
        TODO("Not yet implemented")
    }

    override fun setFocus() {
        TODO("Not yet implemented")
    }

    override fun setAllData(data: String?) {
        TODO("Not yet implemented")
    }

    fun lu_setOrientationUse(bOrientationUse: Boolean){
    }

    fun lu_setOrientation(nOrientation: Int){
        // A pooled Message is used only as a carrier, with the requested orientation stored in
        // arg1 for the main provider.
        val msg: Message = Message.obtain()
        msg.arg1 = nOrientation
        m_mainInterface?.api()?.setOrientation(msg)
    }

    fun lu_showAlarmRecvView(){
        m_mainInterface?.api()?.showAlarmRecvView()
    }

    fun lu_startMainActivity(strCode: String, strViewIndex: String, strViewTab: String, strLinkUrl: String){
        m_pushInterface?.api()?.startMainActivity(strCode, strViewIndex, strViewTab, strLinkUrl)
    }

    fun lu_changeMainView(strViewIndex: String){
        // toInt throws NumberFormatException when strViewIndex is not a plain integer, for example
        // when it is blank.
        m_mainInterface?.api()?.changeMainView(strViewIndex.toInt())
    }

    fun lu_showLandVideoView(strVideoUrl: String, strImageUrl: String, bLive: Boolean){
        m_mainInterface?.api()?.showLandVideoView(strVideoUrl, strImageUrl, bLive, true)
    }

    fun lu_showDial(strNumber: String){
        m_mainInterface?.api()?.showDial(strNumber)
    }

    fun lu_onCreateKeyComplete(){
        m_mainInterface?.api()?.onCreateKeyComplete()
    }

    fun lu_getPhoneNumber(): String {
        val strPhoneNumber = m_mainInterface?.api()?.phoneNumber()
        // The provider's number wins when it is non-blank; otherwise the value stored under
        // KEY_USER_PHONE is used, and "" is returned when nothing is stored.
        if(strPhoneNumber == null || strPhoneNumber.isBlank())
            return AppPreferences.getValue("USER_INFO", "KEY_USER_PHONE", m_context) ?: ""
        else
            return strPhoneNumber
    }

    fun lu_getUserInputNumber(): String {
        // Reads the same preference key that lu_setPhoneNumber and lu_setHintNumber write, so it
        // returns whichever of those two calls stored a value last.
        return AppPreferences.getValue("USER_INFO", "KEY_USER_PHONE", m_context) ?: ""
    }

    fun lu_setPhoneNumber(strPhone: String){
        // Blank input is ignored, so this call can overwrite the stored number but cannot clear
        // it.
        if(strPhone.isNotBlank())
            AppPreferences.putValue("USER_INFO", "KEY_USER_PHONE", strPhone, m_context)
    }

    fun lu_showPdfView(strPdfFile: String){
        m_mainInterface?.api()?.showPdfView(strPdfFile)
    }

    fun lu_onSettingAlramRecv(){
        m_mainInterface?.api()?.onSettingAlramRecv()
    }

    fun lu_onSettingAlwaysOn(){
        m_mainInterface?.api()?.onSettingAlwaysOn()
    }

    fun lu_onWithDraw(strMsg: String){
        m_mainInterface?.api()?.onWithDraw(strMsg)
    }

    //현재 버전
    fun lu_getCurrentVersion(): String {
        // The leading "" forces string concatenation of the three parts; for example, parts 1, 2
        // and 3 give "1.2.3".
        return "" + ResourceLoader.instance.major() + "." + ResourceLoader.instance.minor() + "." + ResourceLoader.instance.patch()
    }

    fun lu_checkPermission(){
        m_mainInterface?.api()?.checkPermission()
    }

    fun lu_deleteDeviceKeyFile(){
        AppInfo.instance.deleteDeviceKeyFile(m_context)
    }

    fun lu_getDate(): String {
        val time: Calendar = Calendar.getInstance()
        // Yields 14 digits: year, month, day, hour, minute and second.
        // The device's default time zone is used.
        val format1 = SimpleDateFormat("yyyyMMddHHmmss")
        val formatted: String = format1.format(time.getTime())
        return formatted
    }

    fun lu_getDATEaddDayDate(nDay: Int): String{
        val calendar = Calendar.getInstance()
        // A negative nDay moves the date backwards, and Calendar rolls across month and year ends;
        // adding 2 days to the 30th of a 31-day month gives the 1st of the next month.
        calendar.add(Calendar.DATE, nDay)
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DATE)

        // Calendar.MONTH is zero-based, so one is added before the month is padded to two digits,
        // which yields an 8-digit yyyyMMdd string.
        val month2 = String.format("%02d", month + 1)
        val day2 = String.format("%02d", day)

        return year.toString() + month2 + day2
    }

    fun lu_getDATEaddMonthDate(nMonth: Int): String{
        val calendar = Calendar.getInstance()
        // Calendar clamps the day when the target month is shorter, so adding one month to the
        // 31st lands on the last day of a 30-day month.
        calendar.add(Calendar.MONTH, nMonth)
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DATE)

        val month2 = String.format("%02d", month + 1)
        val day2 = String.format("%02d", day)

        return year.toString() + month2 + day2
    }

    fun lu_onRadioStop(){
        m_mainInterface?.api()?.setRadio(false, "")
    }

    fun lu_onRadioPlay(strUrl: String) {
        m_mainInterface?.api()?.setRadio(true, strUrl)
    }

    fun lu_getRadioState(): Boolean {
      return  m_mainInterface?.api()?.radioState() ?: false
    }

    fun lu_onDropOut(){
    }

    fun lu_exitActivity(){
        m_mainInterface?.api()?.exitActivity()
    }

    fun lu_getUserTempName(): String {
        return m_mainInterface?.api()?.userTempName() ?: ""
    }

    fun lu_secondTextHidden(strHidden: String): String {

        val resultString = StringBuffer()

        // strHidden must not be empty, because substring(0, 1) throws for an empty string; for
        // example, "Kim" becomes "K○○".
        val strTest = strHidden.substring(0, 1)
        resultString.append(strTest)

        // Adds one ○ per remaining UTF-16 char, so the output keeps the same length as the input.
        for (i in 1 until strHidden.length) {
            resultString.append("○")
        }
        return resultString.toString()
    }

    fun lu_getDeviceGubn(): String {
        return DeviceInfo.instance.deviceGubn() ?: ""
    }

    fun lu_getRecvVersion(): String {
        return m_mainInterface?.api()?.recvVersion() ?: ""
    }

    fun lu_getVersion(): String {
        return m_mainInterface?.api()?.version() ?: ""
    }
    fun lu_loadUrl(strUrl: String) {
        // Blank URLs are ignored; any other URL is first passed through AxBannerView.onUrlLoading,
        // and that result is trimmed before it is loaded.
        if(strUrl.isNotBlank()) {
            val strLoadUrl = AxBannerView.onUrlLoading(strUrl, m_context)
            m_mainInterface?.api()?.loadUrl(strLoadUrl.trim())
        }
    }

    fun lu_onPackageCheck(strPackageName: String): Boolean {
        return m_mainInterface?.api()?.onPackageCheck(strPackageName) ?: false
    }

    fun lu_onPackageRun(strPackageName: String, strMessage: String, bPopup: Boolean) {
        m_mainInterface?.api()?.onPackageRun(strPackageName, strMessage, bPopup)
    }

    fun lu_getUUID(): String {
        return m_mainInterface?.api()?.uuid() ?: ""
    }

    fun lu_getAudioList(): String {
        return m_mainInterface?.api()?.audioList() ?: ""
    }

    fun lu_onAudioPlay(nAudio: Int) {
        m_mainInterface?.api()?.onAudioPlay(nAudio)
    }

    fun lu_setHintNumber(strNumber: String) {
        if (strNumber.trim().length >= 9)
            AppPreferences.putValue("USER_INFO", "KEY_USER_PHONE", strNumber.trim(), m_context)
    }

    fun lu_showHintNumber(): String {
        return m_mainInterface?.api()?.hintNumber() ?: ""
    }

    fun lu_isBatteryOptimization(): Boolean {
        return m_mainInterface?.api()?.isBatteryOptimization() ?: false
    }

    fun lu_setIgnorePowerOptimization() {
        m_mainInterface?.api()?.setIgnorePowerOptimization()
    }

    fun lu_showAlarmRecvView2Placeholder() = Unit

    // Fills empty query parameters (ver=, devk=, nick=, phno=) with the stored values
    fun lu_GetUrlLoading(strUrl: String): String {
        // Rewrites the URL only when it contains "http" and has a "?" that is neither the first
        // nor the last character; any other URL is returned trimmed and unchanged.
        if (strUrl.contains("http")) {
            val nIndex = strUrl.indexOf("?")
            if (nIndex > 0) {
                val nStart = nIndex + 1
                if (nStart < strUrl.length) {
                    var strRet = strUrl.substring(0, nStart)
                    // The query is split on "&", and each piece is appended back with "&" placed
                    // before every piece except the first, so pieces that are not matched keep
                    // their order and text.
                    val strList = strUrl.substring(nStart).split("&")
                    if (strList.isNotEmpty()) {
                        // The provider is fetched once before the loop and reused for every
                        // dispatch.
                        val provider = MainRegistry.instance.configure().provider()
                        for (i in strList.indices) {
                            // Only pieces that exactly equal a key with an empty value are filled
                            // in; for example, "ver=&id=7" becomes "ver=" followed by the
                            // lu_getidNo result, then "&id=7", while "ver=5" is copied unchanged.
                            when (strList[i]) {
                                "ver=" -> {
                                    val strIdNo = axLogin.sharedService().lu_getidNo()
                                    if (i != 0) strRet += "&"
                                    strRet += strList[i] + strIdNo
                                }
                                "devk=" -> {
                                    // The dispatch results are cast with `as String`, so a null or
                                    // non-String result from the provider throws a
                                    // ClassCastException here.
                                    val strDevKey = provider.dispatch(82, 130, null) as String
                                    if (i != 0) strRet += "&"
                                    strRet += strList[i] + strDevKey
                                }
                                "nick=" -> {
                                    val strNick = provider.dispatch(83, 130, null) as String
                                    if (i != 0) strRet += "&"
                                    strRet += strList[i] + strNick
                                }
                                "phno=" -> {
                                    val strPhone = provider.dispatch(113, 0, null) as String
                                    if (i != 0) strRet += "&"
                                    strRet += strList[i] + strPhone
                                }
                                else -> {
                                    if (i != 0) strRet += "&"
                                    strRet += strList[i]
                                }
                            }
                        }
                        return strRet.trim()
                    }
                }
            }
        }
        return strUrl.trim()
    }

    fun lu_moveMainView(nMove: Int) {
        m_mainInterface?.api()?.moveMainView(nMove)
    }

    fun lu_getMainView(): Int {
        return m_mainInterface?.api()?.mainView() ?: -1
    }

    fun lu_isPushActivity(): Boolean {
        // Reports only whether a push provider existed when this object was constructed; it does
        // not check whether that provider currently returns an api.
        return m_pushInterface != null
    }

    fun lu_exitPushActivity() {
        m_pushInterface?.api()?.exitActivity()
    }

    fun lu_removeEnterString(strTemp: String): String {
        val strData = StringBuffer()
        strData.append("")
        // Looks for the two-character sequence backslash-n, not a real line break, and replaces
        // only its first occurrence with a space; for example, "ab\ncd" becomes "ab cd".
        var nIndex = strTemp.indexOf("\\n")
        if (nIndex != -1) {
            strData.append(strTemp.substring(0, nIndex))
            strData.append(" ")
            // Skips both characters of the matched sequence before copying the rest of the text.
            nIndex += 2
            strData.append(strTemp.substring(nIndex, strTemp.length))
        } else {
            strData.append(strTemp)
        }
        return strData.toString()
    }

    // Splits the title into two lines when it is longer than the width allows
    fun lu_subTitle(nWidth: Int, strTitle: String): String {
        // Treats each character as 24 units wide; nWidth must be at least 24, because a smaller
        // value makes nLength zero and the next division throws.
        val nLength = nWidth / 24
        // Worked example: an nWidth of 240 gives nLength 10, and a 15-character title gives 15 /
        // 10 + 1 = 2 lines, so the first 10 characters, a line break and the last 5 characters are
        // returned. Only one line break is ever inserted.
        val nLine = strTitle.length / nLength + 1
        val strData = StringBuffer()
        if (nLine > 1) {
            strData.append(strTitle.substring(0, nLength))
            strData.append("\n")
            strData.append(strTitle.substring(nLength, strTitle.length))
        }
        if (nLine == 1) {
            strData.append(strTitle.substring(0, strTitle.length))
        }
        return strData.toString()
    }

    fun lu_changeJisuName(strCode: String, strName: String): String {
        var strRet = strName
        // The code is trimmed before it is matched; several codes share one display name, and an
        // unknown code returns strName unchanged.
        when (strCode.trim()) {
            "JPYKRW" -> strRet = "일본JPY"
            "USDKRW" -> strRet = "미국USD"
            "1", "001" -> strRet = "코스피"
            "GC" -> strRet = "금"
            "201" -> strRet = "코스닥"
            "WTI" -> strRet = "유가WTI"
            "1009", "1010", "1011", "1012" -> strRet = "선물"
            "SHS@000001" -> strRet = "상해종합"
            "PAS@CAC40" -> strRet = "프랑스CAC"
            "NII@NI225" -> strRet = "니케이225"
            "XTR@DAX30" -> strRet = "독일DAX"
            "CNYKRW" -> strRet = "중국CHY"
            "EURKRW" -> strRet = " 유럽EUR"
        }
        return strRet
    }

    fun lu_setAlphaAnimation(any: Any?, nDuration: Int, nOffset: Int, nRepeatCount: Int, bStart: Boolean) {
        // Arguments that are not an axBaseObject, including null, are ignored without error.
        if (any != null && any is axBaseObject) {
            if (bStart) {
                // Any running animation is cleared first, so a new call replaces the previous fade
                // instead of stacking with it.
                any.view.clearAnimation()
                val animation = AlphaAnimation(0.0f, 1.0f)
                animation.duration = nDuration.toLong()
                animation.startOffset = nOffset.toLong()
                // With REVERSE, each repeat plays the fade backwards, so the view alternates
                // between transparent and opaque; a repeat count of 1 fades in once and then fades
                // out once.
                animation.repeatMode = Animation.REVERSE
                // Any repeat count of 999 or more makes the fade repeat without end, until a call
                // with bStart set to false clears it.
                if (nRepeatCount >= 999) {
                    animation.repeatCount = Animation.INFINITE
                } else {
                    animation.repeatCount = nRepeatCount
                }
                any.view.animation = animation
            } else {
                any.view.clearAnimation()
            }
        }
    }

    fun lu_setUserLevel(nLevel: Int) {
        m_mainInterface?.api()?.setUserLevel(nLevel)
    }

    fun lu_getUserLevel(): Int {
        return m_mainInterface?.api()?.userLevel() ?: -1
    }


}
