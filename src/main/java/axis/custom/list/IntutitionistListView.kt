/*
 * Builds a scrolling list of stock rows from a list TR reply and keeps each row's price live. The
 * controller registers for reply, run-method and free messages. A "requestTR" call sends the TR
 * through the screen, the reply replaces every row and opens one price stream per row, and each
 * stream frame updates its own row. m_listItem, m_listPrevClose and m_listStream are parallel by
 * row index, and free() clears all three together.
 */
package axis.custom.list

import android.content.Context
import android.os.Message
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import axis.common.AxisEvents
import axis.custom.define.AxisFormInterface
import axis.custom.define.piAxisFormListener
import axis.custom.list.base.ListItemCellInfo
import axis.form.objects.axBox
import connect.TrConnection
import java.io.Closeable

/**
 * The stock list screen: run-method "requestTR" ("TR//") asks for the list, each reply row (code 6, name 40,
 * current 9, rate 7, previous close 9,
 * theme 100, date 8) becomes an IntutitionistItem in box "bxList", and each row follows its
 * live price (the RTSPRICE stream: "code\t23=current...") with a push update that blinks the price.
 */
class IntutitionistListView(context: Context, pInterface: AxisFormInterface) : piAxisFormListener {
    private val m_context = context
    private val m_formInterface = pInterface
    private val m_listLayout = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val m_listItem = ArrayList<IntutitionistItem>()
    private val m_listPrevClose = ArrayList<Float>()
    private val m_listStream = ArrayList<Closeable>()

    init {
        // The listener and its types must be in place before any message can reach onRecv.
        pInterface.m_Listener = this
        pInterface.setListener("STREAM_LISTENER")
        pInterface.setListener("RUNMETHOD_LISTENER")
        pInterface.setListener("FREE_LISTENER")
        // the rows scroll in the box's place on the screen
        val box = m_formInterface.m_FormInterface.getObject(LIST_BOX) as axBox
        val scroll = ScrollView(context)
        scroll.addView(m_listLayout)
        (box.getView().parent as ViewGroup).addView(scroll, box.getView().layoutParams)
    }

    fun getItems(): List<IntutitionistItem> = m_listItem

    private fun requestTR(strTrCode: String) {
        val args = AxisEvents.evArgs()
        // TRKEY_LIST comes back as arg2 of the type 1 reply, which is how onRecv tells the list
        // reply apart.
        args.m_countObj = 6
        args.m_obj = arrayOf(Any(), TRKEY_LIST, strTrCode, ByteArray(0), 0, 0)
        val msg = Message()
        msg.what = 134
        msg.obj = args
        m_formInterface.m_FormInterface.OnMessage(msg)
    }

    private fun dispatchList(data: ByteArray) {
        // A new reply replaces the whole list, so the old streams and rows go first.
        free()
        // The first 4 bytes hold the row count, and a value that does not parse gives no rows.
        val nCount = text(data, 0, 4).toIntOrNull() ?: 0
        for (i in 0 until nCount) {
            // Each record is 179 bytes, and the fields start at 0 code, 6 name, 46 current, 55
            // rate, 62 previous close, 71 theme and 171 date; e.g. row 2 starts at 4 + 2 × 179 =
            // 362.
            val p = 4 + i * RECORD
            val info = ListItemCellInfo()
            info.m_strCode = text(data, p, 6)
            info.m_strRTSCode = info.m_strCode
            info.m_strCodeName = text(data, p + 6, 40)
            info.m_strCurrent = text(data, p + 46, 9)
            info.m_strRate = text(data, p + 55, 7)
            info.m_strTheme = text(data, p + 71, 100)
            info.m_strDate = text(data, p + 171, 8)
            val item = IntutitionistItem(m_context, info)
            item.updateInfo(info, false)
            m_listLayout.addView(item)
            m_listItem.add(item)
            // The previous close is kept beside the row at the same index for the live rate, and a
            // value that does not parse becomes 0, which turns the rate update off.
            m_listPrevClose.add(text(data, p + 62, 9).toFloatOrNull() ?: 0f)
            // The stream key is the row index, and the callback checks that this index still holds
            // this item, so frames meant for a replaced row are dropped.
            m_listStream.add(TrConnection.shared().stream(PRICE_TR, i, info.m_strRTSCode.toByteArray()) { _, key, stat, frame ->
                if (stat == 0 && key < m_listItem.size && m_listItem[key] === item) receivePrice(key, String(frame, charset("MS949")))
            })
        }
    }

    /** A live price frame: the row's current price (key 23) and its rate against the previous close. */
    private fun receivePrice(nIndex: Int, strFrame: String) {
        // The frame fields are tab separated, and a frame without a "23=" field changes nothing.
        val strCurrent = strFrame.split("\t").firstOrNull { it.startsWith("23=") }?.substring(3) ?: return
        val item = m_listItem[nIndex]
        val info = item.getInfo()
        val fPrev = m_listPrevClose[nIndex]
        info.m_strCurrent = strCurrent
        // The rate is a signed percent; e.g. current 10500 against a previous close of 10000 gives
        // "+5.00".
        if (fPrev > 0) info.m_strRate = String.format("%+.2f", (strCurrent.toFloat() - fPrev) * 100 / fPrev)
        item.updateInfo(info, true)
    }

    private fun text(data: ByteArray, start: Int, length: Int): String {
        // A record cut short yields "" instead of an out-of-range read.
        if (data.size < start + length) return ""
        return String(data, start, length, charset("MS949")).trim()
    }

    /** Closes the live prices and releases the rows. */
    fun free() {
        // The lists are cleared, so the row indices, and with them the stream keys, restart from 0
        // on the next reply.
        m_listStream.forEach { it.close() }
        m_listStream.clear()
        m_listItem.forEach { it.free() }
        m_listItem.clear()
        m_listPrevClose.clear()
        m_listLayout.removeAllViews()
    }

    override fun onRecv(nType: Int, msg: Message?) {
        when (nType) {
            // Only the reply carrying the list key is handled, and its obj holds the record bytes.
            1 -> if (msg!!.arg2 == TRKEY_LIST) dispatchList(msg.obj as ByteArray)
            4 -> {
                val args = msg!!.obj as AxisEvents.evArgs
                // The text before "//" is the TR code; e.g. "ABC//x" asks for "ABC".
                if (args.m_obj[0] == "requestTR") requestTR(args.m_obj[1].toString().split("//")[0])
            }
            5 -> free()
        }
    }

    companion object {
        private const val LIST_BOX = "bxList"
        private const val TRKEY_LIST = 1
        private const val RECORD = 179
        private const val PRICE_TR = "RTSPRICE"
    }
}
