/*
 * Sends a push-list request over an AnyTime socket and hands the reply to a listener as an
 * android.os.Message. handleSendMessage accepts what=5 with a non-blank String payload, sets
 * pushGubn to "l" and sends the payload as a DataHeader with control byte 0x01. connectServer
 * passes the address to the base class connect. The reply arrives in onReceive, is decoded as
 * MS949 and checked as JSON. dispatchResult then maps it to what=5 when both pushGubn and the
 * reply's errorGubn are "l", and to what=10 otherwise, after which the socket is closed.
 */
package kr.co.cyvero.stockapp.external.anytime

import android.os.Message
import axis.anytime.socket.AxisAnyTimeFunction
import axis.anytime.socket.DataHeader
import util.LogHolder
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import org.json.JSONException
import org.json.JSONObject

/**
 * Anytime Push 등록 처리
 */
class AnyTimePushClient(val listener: OnAnyTimeListener): AnyTimeClient(1, "PIXOGTSH") {

    interface OnAnyTimeListener {
        fun onAnyTime(result: Message)
    }

    /**
     * Set to "l" only when a what=5 request is sent and never cleared here, so after the first
     * such request every later reply is compared against "l".
     */
    private var pushGubn = ""

    override fun onReceive(response: DataHeader?) {

        LogHolder.log("anyTime", "onReceiveTR : " + this@AnyTimePushClient.javaClass.simpleName)

        // A null response produces no listener callback and skips closeSocket, so the socket is
        // left as it is.
        if ( response == null ) {
            return
        }
        handleResponse(response)

        // This runs only after handleResponse has returned, and dispatchResult calls the listener
        // synchronously, so the listener has already been notified when the socket is closed.
        val socket = closeSocket()
        socket?.close()
    }

    private fun handleResponse(response: DataHeader): Boolean {
        try {
            // 수신 데이터는 MS949 로 인코딩되어 있음
            val strData = response.byteData.toString(Charset.forName("MS949"))
            // An error flag sends an empty string, which dispatchResult turns into what=10 with an
            // empty obj.
            if (response.bError) {
                dispatchResult("")
                return false
            }

            // Reading errorGubn here makes a reply without that field throw JSONException, which
            // routes to the catch and yields an empty what=10 result; the value itself is only
            // logged.
            val strErrorGubn = JSONObject( strData ).getString("errorGubn")
            val strMsgData = response.byteData.toString(Charset.forName("MS949"))
            dispatchResult( strMsgData )

            LogHolder.log("anyTime", "strErrorGubn : " +  strErrorGubn + ", strMsgData : " +  strMsgData + " : " + this@AnyTimePushClient.javaClass.simpleName )
            return true
        } catch ( e: UnsupportedEncodingException) {
            e.printStackTrace()
            dispatchResult("")
            return false
        } catch ( e: JSONException) {
            e.printStackTrace()
            dispatchResult("")
            return false
        }
    }

    private fun dispatchResult(strMsgData: String) {
        val result = Message.obtain()
        // Example: the reply {"errorGubn":"l"} after a what=5 request gives what=5 with the raw
        // JSON text as obj, while {"errorGubn":"x"} gives what=10 with that same text.
        if ( strMsgData.isBlank() ) {
            result.what = 10
            result.obj = ""
        } else {
            val jsonObject: JSONObject
            try {
                jsonObject = JSONObject( strMsgData )
                val status = jsonObject.getString( "errorGubn" )
                if ( pushGubn == "l" &&  status.equals( "l" ) ) {
                    LogHolder.log("anytime", "piAxisAnyTime-OnAnyTimeEvent-PUSH_GBN_DAY_LIST : " + result.javaClass.simpleName )

                    result.what = 5
                    result.obj = strMsgData

                } else {
                    result.what = 10
                    result.obj = strMsgData
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                result.what = 10
                result.obj = strMsgData
            }
        }

        notifyListener( result )
    }

    fun notifyListener(result: Message) {
        LogHolder.log("dbg", "AxisServicePush onAnyTime m_listener[" + listener + "], [" + true + "]")
        listener.onAnyTime(result)
    }

    /**
     * request anytime message
     */
    fun handleSendMessage(msg: Message) {
        LogHolder.log("anyTime", "onAnyTimeSend what on servicepush : " + msg.what + " : " + this@AnyTimePushClient.javaClass.simpleName)

        when ( msg.what ) {
            5 -> {
                // A blank String is ignored and nothing is sent; a non-String obj makes this cast
                // throw. Messages with any other what value are ignored.
                val tr = msg.obj as String
                if ( tr.isBlank() ) {
                    return
                }

                pushGubn = "l"

                sendPushRequest( tr )
            }
        }
    }

    private fun sendPushRequest(pushTR: Any) {
        LogHolder.log("anyTime", "pushListTR : " + this@AnyTimePushClient.javaClass.simpleName)

        val strPushKey = pushTR as String
        val anytimeData = DataHeader()
        anytimeData.byteCtrl = 0x01
        anytimeData.byteData = AxisAnyTimeFunction.ConvertStringToBytes(strPushKey)

        send(anytimeData)
    }

    fun connectServer(strServerIp: String, nPort: Int) {
        super.connect(strServerIp, nPort)
    }
}
