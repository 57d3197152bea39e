/*
 * Drives a notice list screen: it binds two grids and a divider box from a form, sends paged
 * queries through the form interface, and fills the grids from fixed-width response records. A
 * type 4 "requestTR" call clears both grids and starts from the first page, while "requestNextTR"
 * continues with the page and save values of the last response header. Responses arrive as type 1
 * stream messages and are re-posted to a handler on the constructing thread, which parses them and
 * then lays out and redraws the grids. Because m_gridHOut is set only when a response is parsed,
 * "requestNextTR" needs an earlier response.
 */
package axis.custom

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.Message

import axis.common.AxisEvents
import axis.common.AxisLayout
import axis.custom.define.AxisFormInterface
import axis.custom.define.piAxisFormListener
import axis.custom.header.gridHIn
import axis.custom.header.gridHOut
import axis.form.objects.axBox
import axis.form.objects.axGridEx
import axis.form.util.ObjectUtils

import util.AppInfo

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

class NoticeListView(context: Context, pInterface: AxisFormInterface) : piAxisFormListener{


    private val TRKEY_NOTICE: Int                     = 1
    private val HANDLER_KEY_DISPATCH_NOTICE_TR: Int   = 16
    private val BOX_LINE: String                      = "boxLine"
    private val GRID_IMPORTANT: String                = "gxImportant"
    private val GRID_LIST: String                     = "gxList"

    private val m_formInterface: AxisFormInterface
    private val m_boxLine: axBox
    private val m_gridExImportant: axGridEx
    private val m_gridExList: axGridEx
    private var m_gridHIn: gridHIn
    private lateinit var m_gridHOut: gridHOut
    private var m_strPage: String
    private var MAP_TR: String

    /**
     * The handler uses the looper of the thread that creates this object, so construction must
     * happen on a thread with a looper. Returning false leaves the message unconsumed.
     */
    private val m_handler : Handler = Handler(Looper.myLooper()!!, Handler.Callback { message ->

        if(message.what == HANDLER_KEY_DISPATCH_NOTICE_TR) {
            dispatchNoticeTR(message.obj as ByteArray, message.arg1, message.arg2)

            // The important grid is 60 layout units tall per valid row, so 3 rows give a height of
            // 180 before conversion.
            m_gridExImportant.setRect(
                Rect(
                    0,
                    0,
                    AxisLayout.sharedLayout().convertToWidth(540f).toInt(),
                    AxisLayout.sharedLayout().convertToHeight((m_gridExImportant.getValidRowCount() * 60).toFloat()).toInt()
                )
            )


            // The list grid starts at rows*60-2, which is 178 for 3 rows, so it overlaps the
            // important grid by two units and then runs down to 668.
            m_gridExList.setRect(
                Rect(
                    0, // 좌
                    AxisLayout.sharedLayout()
                        .convertToHeight(((m_gridExImportant.getValidRowCount())*60 - 3 + 1).toFloat()).toInt(), // 상
                    AxisLayout.sharedLayout()
                        .convertToWidth(540f).toInt(), // 우
                    AxisLayout.sharedLayout()
                        .convertToHeight(668f).toInt()// 하
                )
            )

            // important그리드 하단에서 -3 한 좌표

            m_boxLine.setRect(
                Rect(
                    0, // 좌
                    AxisLayout.sharedLayout()
                        .convertToHeight(
                            (m_gridExImportant.getValidRowCount()*60 - 2 - 1).toFloat()
                        ).toInt(), // 상
                    AxisLayout.sharedLayout()
                        .convertToWidth(540f).toInt(), // 우
                    AxisLayout.sharedLayout().convertToHeight(
                        (m_gridExImportant.getValidRowCount() *60 - 2 - 1).toFloat()
                    ).toInt() + 1 // 하
                )

            )
            // The one-pixel line sits inside that overlap and is brought to the front so that
            // neither grid covers it.
            m_boxLine.getView().bringToFront()


            // Rows were written with false as the last argument, and both grids are redrawn once
            // here after the whole batch.
            m_gridExImportant.refresh()
            m_gridExList.refresh()
        }
        false
    })


    /**
     * The buffer is a 103-byte gridHOut header, then a 4-byte count, then 285-byte records. Each
     * record holds a flag (column 0), 8 bytes (column 2), 6 bytes (column 3), 150 bytes (column 1)
     * and 120 bytes (column 4).
     */
    private fun dispatchNoticeTR(buff: ByteArray, trKey : Int, trLen: Int) {
        try {


            val isPageExist = ObjectUtils.isEmpty(m_strPage).not()


            // 103바이트 gridHOut 헤더, 이후 4바이트 건수와 레코드(1+8+6+150+120 바이트)들
            val ghoBytes = AppInfo.subBytes(buff, 0, 103)
            // The header's page, save and stat values are what requestNextTR reads later.
            m_gridHOut = gridHOut(ghoBytes)

            val t1500 = AppInfo.subBytes(buff, 103, buff.size)
            // A reply with only a header updates m_gridHOut but adds no rows.
            if(t1500.size == 0) {
                return
            }

            var startIndex = 0
            // A count that is missing or not numeric ends parsing with no rows added.
            val iCount = getSubByteToString(t1500, startIndex, 4).trim().toIntOrNull() ?: return
            startIndex += 4

            // The loop bounds only decide how many records are read. New rows go after the
            // existing valid rows through the two counters, so a continuation page appends below
            // the earlier one.
            val startIndexBackup : Int = if(isPageExist) m_gridExList.getValidRowCount() else 0
            var rowCount =  m_gridExList.getValidRowCount()
            var rowCountImportant =  m_gridExImportant.getValidRowCount()


            for(i in startIndexBackup until startIndexBackup + iCount){

                // With a count of 2, the records need 570 bytes after the count. A record cut
                // short decodes as empty strings and, lacking "Y", lands in the list grid.
                val isImportant = getSubByteToString(t1500, startIndex, 1) == "Y"
                var gridEx : axGridEx?
                gridEx = if(isImportant) m_gridExImportant else m_gridExList
                val rowIndex =  if(isImportant) rowCountImportant else rowCount
                gridEx.setItemData( getSubByteToString(t1500, startIndex, 1), rowIndex, 0, false)
                startIndex += 1
                gridEx.setItemData( getSubByteToString(t1500, startIndex, 8), rowIndex, 2, false)
                startIndex += 8
                gridEx.setItemData( getSubByteToString(t1500, startIndex, 6), rowIndex, 3, false)
                startIndex += 6
                gridEx.setItemData( getSubByteToString(t1500, startIndex, 150).trim(), rowIndex, 1, false)
                startIndex += 150
                gridEx.setItemData( getSubByteToString(t1500, startIndex, 120).trim(), rowIndex, 4, false)
                startIndex += 120

                if (isImportant) {
                    rowCountImportant++
                }
                else {
                    rowCount++
                }
            }

        } catch (err: Exception) {
            // Parse errors are printed and swallowed, and the handler still resizes and refreshes
            // the grids.
            err.printStackTrace()
        }


    }




    private fun onRecvRunMethod(ev: AxisEvents.evArgs){
        val strMethod = ev.m_obj[0]
        if(strMethod == "requestNextTR"){
            // 0x40 이면 다음 조회 요청 안함
            if(m_gridHOut.getStat() == 0x40){
                return
            }
            // Key "2", together with the page and save values echoed from the last header, asks
            // for the following page.
            m_gridHIn.setKey("2")
            m_gridHIn.setPage(getSubByteToString(m_gridHOut.getPage(), 0, m_gridHOut.getPage().size))
            m_gridHIn.setSave(getSubByteToString(m_gridHOut.getSave(), 0, m_gridHOut.getSave().size))
            requestTR()
        }else if(strMethod == "requestTR"){
            // The second argument becomes the tr number that requestTR sends.
            this.MAP_TR = ev.m_obj[1].toString( )
            // A plain request starts again from the first page, on empty grids.
            m_gridHIn.setKey("0")
            m_gridHIn.setPage("0")
            m_gridHIn.setSave("0")
            m_gridExImportant.clear()
            m_gridExList.clear()
            requestTR()
        }
    }


    private fun onRecvStream(msg: Message) {
       // The incoming Message is reused, so its obj, which must be a ByteArray, and its arg1 and
       // arg2 reach the handler unchanged.
       msg.what = this.HANDLER_KEY_DISPATCH_NOTICE_TR
        m_handler.sendMessage(msg)
    }


    init {
        m_formInterface = pInterface
        // Each named object must exist in the form with this type, or the cast throws during
        // construction.
        m_boxLine = pInterface.m_FormInterface.getObject(BOX_LINE) as axBox
        m_gridExImportant = pInterface.m_FormInterface.getObject(GRID_IMPORTANT) as axGridEx
        m_gridExList = pInterface.m_FormInterface.getObject(GRID_LIST) as axGridEx
        m_strPage = ""
        MAP_TR = ""
        // Three listener kinds are registered, but onRecv acts on types 1 and 4 only.
        pInterface.m_Listener = this
        pInterface.setListener("FMEVENT_LISTENER")
        pInterface.setListener("RUNMETHOD_LISTENER")
        pInterface.setListener("STREAM_LISTENER")

        m_gridHIn = gridHIn()
        m_gridHIn.setKey("0".toString())
        m_gridHIn.setPage("0".toString())
        m_gridHIn.setSave("0".toString())
    }



    private fun requestTR() {
        // The direction is set inside apply before getGridHi runs, so the sent body is "0"
        // followed by a header that already has direction "2".
        val sGridHi = StringBuffer().append("0").apply {
            m_gridHIn.setDir("2");
            append(m_gridHIn.getGridHi())
        }

        // Message 134 carries six event slots that default to 0. Slots 1 to 4 hold the query key,
        // the tr number, the header bytes encoded as Kotlin's default UTF-8, and their length.
        val msgTR = Message().apply {
            val ev = AxisEvents.evArgs()
            ev.m_countObj = 6
            ev.m_obj = arrayOfNulls(ev.m_countObj)
            for (i in 0 until ev.m_countObj) {
                ev.m_obj[i] = 0
            }
            what = 134 // connection
            ev.m_obj[1] = TRKEY_NOTICE // 조회키
            ev.m_obj[2] = MAP_TR // tr번호

            val byteArr =  sGridHi.toString().toByteArray()

            ev.m_obj[3] = byteArr // gridhi
            ev.m_obj[4] = byteArr.size                // gridHi 크기
            ev.m_obj[5] = 0.toInt()
            obj = ev
        }

        m_formInterface.m_FormInterface.OnMessage(msgTR)
    }



    // start 부터 length 바이트를 MS949 로 변환, 범위를 벗어나면 빈 문자열
    fun getSubByteToString(data: ByteArray, start: Int, length: Int): String {
        var result = ""
        // If the range runs past the end, the result is empty; for example, start 4 with length 1
        // on 4 bytes gives "".
        if (data.size < start + length || length < 1) return result
        val byteVal = ByteArray(length)
        for (i in start until start + length) {
            byteVal[i - start] = data[i]
        }
        result = try {
            val chatset: Charset = Charset.forName("MS949")
            String(byteVal, chatset)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            result
        }
        return result
    }

    /**
     * Null messages and any type other than 1 or 4 are ignored.
     */
    override fun onRecv(type: Int, msg: Message?) {
        msg?.let{
            when(type){
                1 -> { onRecvStream(msg) }

                4 -> {
                    val ev = msg.obj as AxisEvents.evArgs
                    onRecvRunMethod(ev)
                }
            }
        }
    }


}
