/*
 * A broadcast receiver, plus a reusable helper that fetches the push list. onReceive keeps the
 * broadcast alive with goAsync and finishes it either at once, when the extras are unusable, or in
 * the callback after the reply. requestPushList builds a JSON request and sends it through an
 * AnyTimePushClient. The reply is handled on the main looper, where GridInfoManager is updated
 * before PushActivity is shown.
 */
package kr.co.cyvero.stockapp.external.anytime

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import app.analytics.AnalyticsLogger
import kr.co.cyvero.configure.info.GridInfoManager
import kr.co.cyvero.stockapp.main.PushActivity
import org.json.JSONObject
import util.LogHolder

/**
 * The receiver of the alarm that [AnyTimeRequest] sets: asks the push server at the extras' ip and
 * port for the user's push list and shows it in [PushActivity].
 */
class AxisWorkAlarm : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val pending = goAsync()
        // An empty continueKey asks for the first page.
        if (!requestPushList(context.applicationContext, intent, "") { pending.finish() }) {
            pending.finish()
        }
    }

    companion object {
        /**
         * Sends the push-list request of the user in [extras] (ip, port, userID, uniqueUserID) from
         * [continueKey] ("" for the first page). On a list reply, the first page replaces
         * GridInfoManager's list and a later one is added to it, and PushActivity shows it.
         * Returns false when the extras name no server or user, [done] runs after the reply.
         */
        fun requestPushList(context: Context, extras: Intent, continueKey: String, done: () -> Unit = {}): Boolean {
            val ip = extras.getStringExtra("ip") ?: ""
            // The port must parse as a positive integer: "8080" passes, while "abc" or "0" makes
            // the call return false.
            val port = extras.getStringExtra("port")?.toIntOrNull() ?: 0
            val uniqueUserID = extras.getStringExtra("uniqueUserID") ?: ""
            if (ip.isBlank() || port <= 0 || uniqueUserID.isBlank()) {
                return false
            }
            val tr = JSONObject()
                .put("userID", extras.getStringExtra("userID") ?: "")
                .put("uniqueUserID", uniqueUserID)
                .put("continueKey", continueKey)
                .toString()
            // The reply handling is posted here, so GridInfoManager updates and the Activity start
            // run on the main thread.
            val main = Handler(Looper.getMainLooper())
            val client = AnyTimePushClient(object : AnyTimePushClient.OnAnyTimeListener {
                override fun onAnyTime(result: Message) {
                    val what = result.what
                    val data = result.obj as String
                    main.post {
                        // 5 is the what the request is sent with below; any other value is logged
                        // as a failure.
                        if (what == 5) {
                            if (continueKey.isEmpty()) {
                                GridInfoManager.reset()
                            }
                            GridInfoManager.parseGridData(data)
                            PushActivity.show(context, extras)
                            // Only the first page logs an analytics event, and only for its first
                            // item if the list has one.
                            if (continueKey.isEmpty()) GridInfoManager.getGridItem(0)?.let { AnalyticsLogger(context).logPushEvent(uniqueUserID, it.title, it.code) }
                        } else {
                            LogHolder.log("anyTime", "push list not received : $data")
                        }
                        // done runs on both outcomes, so once a reply arrives the broadcast is
                        // finished.
                        done()
                    }
                }
            })
            client.connectServer(ip, port)
            client.handleSendMessage(Message.obtain().apply { this.what = 5; obj = tr })
            // True means a request was sent; done then runs only if a reply comes back.
            return true
        }
    }
}
