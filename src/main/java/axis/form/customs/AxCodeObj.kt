/*
 * Looks up names and types for codes and keeps a history of codes, passing every call to the
 * session given through setConfigure. Call setConfigure before querying: until then, and whenever
 * the session's codeInfo() or historyInfo() is null, lookups return "" or 0 and history writes do
 * nothing. The companion's getInstance with arguments creates one shared instance, and the
 * no-argument getInstance reads it back. The code and history methods touch no form or grid
 * members inherited from AxisForm.
 */
package axis.form.customs

import android.content.Context
import android.graphics.Rect
import android.view.View
import axis.common.AxisPush
import axis.common.fmProperties
import axis.form.define.AxisForm
import axis.form.define.piAxisCode
import kr.co.cyvero.configure.ConfigureSource
import kr.co.cyvero.configure.ConfigureManager2

/**
 * Answers piAxisCode code and history queries through a ConfigureSource.ConfigureSession, and holds a
 * shared instance in its companion object.
 */
class AxCodeObj(
    context: Context,
    prop: fmProperties.foLayoutProperties?,
    rect: Rect
) : AxisForm(context, prop, rect), piAxisCode {

    /**
     * This is the only state. It is null until setConfigure runs, and each lookup and history call
     * reads it afresh, so a later setConfigure takes effect on the next call.
     */
    private var m_configure: ConfigureSource.ConfigureSession? = null

    /**
     * Returns "" when there is no provider, when codeInfo() is null, or when the cache gives
     * null for strCode.
     */
    override fun getFullCode(strCode: String): String {
        // Both null cases fall through to the "" below; because let is inline, the inner return
        // exits getFullCode itself.
        m_configure?.let {
            it.codeInfo()?.let { cache ->
                return cache.getShortName(strCode) ?: ""
            }
        }
        return ""
    }

    /**
     * Reads the market type from the cache. The result is 0 both when no session is set and when
     * codeInfo() gives null, so a 0 result alone does not show whether a lookup happened.
     */
    override fun getCodeType(strCode: String): Int {
        m_configure?.let {
            it.codeInfo()?.let { cache ->
                return cache.getMarketType(strCode)
            }
        }
        return 0
    }

    /**
     * Passes nType and bLast unchanged to getHistoryText; a null text becomes "".
     */
    override fun getHistory(nType: Int, bLast: Boolean): String {
        m_configure?.let {
            it.historyInfo()?.let { history ->
                return history.getHistoryText(nType, bLast) ?: ""
            }
        }
        return ""
    }

    /**
     * Forwards type, code and index to addHistory. With no session or no historyInfo(), the entry
     * is dropped without an error.
     */
    override fun addHistoryWithType(nHistoryType: Int, strCode: String?, nIndex: Int) {
        m_configure?.let {
            it.historyInfo()?.addHistory(nHistoryType, strCode, nIndex)
        }
    }

    /**
     * Unlike addHistoryWithType, this passes no type or index and leaves both to
     * addDefaultHistory.
     */
    override fun addHistory(strCode: String?) {
        m_configure?.let {
            it.historyInfo()?.addDefaultHistory(strCode)
        }
    }

    /**
     * Passes nType and strCode to removeHistory; nothing happens without a session.
     */
    override fun delHistory(nType: Int, strCode: String) {
        m_configure?.let {
            it.historyInfo()?.removeHistory(nType, strCode)
        }
    }

    /**
     * Maps to trimHistory for the given type rather than removing single entries.
     */
    override fun clearHistory(nType: Int) {
        m_configure?.let {
            it.historyInfo()?.trimHistory(nType)
        }
    }

    /**
     * Returns the cache's getName result, as distinct from the short name that getFullCode
     * returns; a null name becomes "".
     */
    override fun getCodeName(strCode: String): String {
        m_configure?.let {
            it.codeInfo()?.let { cache ->
                return cache.getName(strCode) ?: ""
            }
        }
        return ""
    }

    /**
     * Returns cache.getNumericCode(strCode), while getCodeType reads getMarketType. Like
     * getCodeType, it defaults to 0.
     */
    fun getCodeMarketType(strCode: String): Int {
        m_configure?.let {
            it.codeInfo()?.let { cache ->
                return cache.getNumericCode(strCode)
            }
        }
        return 0
    }

    companion object {

        // Shared instance, created on the first getInstance call with arguments
        var singleThone: AxCodeObj? = null

        /**
         * Builds the instance only when none exists. On later calls, context, prop and rect are
         * ignored and the first instance is returned.
         */
        fun getInstance(
            context: Context,
            prop: fmProperties.foLayoutProperties?,
            rect: Rect
        ): AxCodeObj? {
            if (singleThone == null) {
                singleThone = AxCodeObj(context, prop, rect)
            }
            return singleThone
        }

        /**
         * Returns null until the argument-taking getInstance has run.
         */
        fun getInstance(): AxCodeObj? {
            return singleThone
        }
    }

    /**
     * The assignment compiles only because ConfigureManager2 is a
     * ConfigureSource.ConfigureSession. Passing null switches every query back to its default.
     */
    fun setConfigure(configure: ConfigureManager2?) {
        m_configure = configure
    }

    /**
     * Supplies no view, since the object only answers code and history calls.
     */
    override fun getView(): View? {
        return null
    }

    override fun clear() {
    }

    override fun free() {
    }

    override fun refresh() {
    }

    override fun reload() {
    }

    override fun timeout(p0: Int) {
    }

    override fun pushObject(p0: String?, p1: ArrayList<AxisPush>?, p2: AxisPush?) {
        TODO("Not yet implemented")
    }

    override fun getBackColor(): Long {
        TODO("Not yet implemented")
    }

    override fun getColCount(): Int {
        TODO("Not yet implemented")
    }

    override fun getData(): String {
        TODO("Not yet implemented")
    }

    override fun getGridHeader(): String {
        TODO("Not yet implemented")
    }

    override fun getGridHeaderLength(): Int {
        TODO("Not yet implemented")
    }

    override fun getItemData(p0: Int, p1: Int): String {
        TODO("Not yet implemented")
    }

    override fun getRect(p0: Boolean): Rect {
        TODO("Not yet implemented")
    }

    override fun getRowCount(): Int {
        TODO("Not yet implemented")
    }

    override fun getTextColor(): Long {
        TODO("Not yet implemented")
    }

    override fun getValidRowCount(): Int {
        TODO("Not yet implemented")
    }

    override fun insert(p0: Int, p1: String?) {
        TODO("Not yet implemented")
    }

    override fun isEnable(): Boolean {
        TODO("Not yet implemented")
    }

    override fun isVisible(): Boolean {
        TODO("Not yet implemented")
    }

    override fun pushData(p0: String?) {
        TODO("Not yet implemented")
    }

    override fun pushItemData(p0: String?, p1: Int, p2: Int) {
        TODO("Not yet implemented")
    }

    override fun remove(p0: Int) {
        TODO("Not yet implemented")
    }

    override fun setAllData(p0: String?) {
        TODO("Not yet implemented")
    }

    override fun setBackColor(p0: Long) {
        TODO("Not yet implemented")
    }

    override fun setData(p0: String?, p1: Boolean) {
        TODO("Not yet implemented")
    }

    override fun setData(p0: ByteArray?, p1: Int, p2: Int) {
        TODO("Not yet implemented")
    }

    override fun setDomino() {
        TODO("Not yet implemented")
    }

    override fun setEnable(p0: Boolean) {
        TODO("Not yet implemented")
    }

    override fun setFocus() {
        TODO("Not yet implemented")
    }

    override fun setGridHeader(p0: String?) {
        TODO("Not yet implemented")
    }

    override fun setItemData(p0: String?, p1: Int, p2: Int, p3: Boolean) {
        TODO("Not yet implemented")
    }

    override fun setLayout(p0: Rect?, p1: Boolean) {
        TODO("Not yet implemented")
    }

    override fun setRect(p0: Rect?) {
        TODO("Not yet implemented")
    }

    override fun setTextColor(p0: Long) {
        TODO("Not yet implemented")
    }

    override fun setVisible(p0: Boolean) {
        TODO("Not yet implemented")
    }

}
