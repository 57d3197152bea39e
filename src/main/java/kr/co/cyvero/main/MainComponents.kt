/*
 * A process-wide holder that MainHost fills through attach each time the Activity is created.
 * attach records the host, clears the session values, points the form engine's sender at the
 * shared TR connection and builds a ConnectSession. The ConnectSession's callback turns request
 * codes into a notice: it stores the text under NOTI_CHECK and opens the notice map as a dialog,
 * whose onShow script reads that key back. Until a host is attached, mainInterface,
 * dialogInterface and connectInterface all return null.
 */
package kr.co.cyvero.main

import android.app.Dialog
import android.graphics.Rect
import axis.custom.define.piAxisFormListener
import axis.form.define.AxisFormScreen
import connect.ConnectInterface
import connect.ConnectSession
import connect.TrConnection
import util.AppInfo

/**
 * The shell objects screens reach: the main interface (view switching, session values), the connection
 * and the dialog windows, all of the MainHost that attached itself.
 */
object MainComponents {
    /**
     * Set only by attach; the session and window objects read it on every call.
     */
    private var host: MainHost? = null
    private var connect: ConnectSession? = null
    /**
     * The session key-value store, emptied on each attach.
     */
    private val values = HashMap<String, String>()

    /** Texts of the connection's requests to the app (ConnectInterface.Session.request). */
    private val requestTexts = mapOf(
        21 to "인증에 실패하였습니다.",
        22 to "서버 응답이 올바르지 않습니다.\n잠시 후 다시 시도해주시기 바랍니다."
    )

    private val session = object : MainInterface.Session {
        override fun changeView(index: Int) = host!!.changeMainView(index)
        // A missing key reads as "" rather than null.
        override fun get(key: String): String = values[key] ?: ""
        override fun put(key: String, value: String) {
            values[key] = value
        }
        /** The account's device key (what account recovery asks for). */
        override fun getAccountValue(): Any = AppInfo.instance.getUuid(host!!)
    }

    private val main = object : MainInterface {
        override fun session(): MainInterface.Session = session
    }

    private val window = object : DialogInterface.Window {
        override fun show(mapId: String, rect: Rect, flag: Int) {
            // Does nothing if no host is attached yet.
            val h = host ?: return
            val dialog = Dialog(h)
            // the map maps/<mapId>.map; its onShow gets the session's notice text, btClose closes it
            val screen = AxisFormScreen.load(h, "maps/$mapId.map")
            // Runs right after load, so onShow sees the text that was put under NOTI_CHECK just
            // before show was called.
            screen.runScript("onShow", session.get("NOTI_CHECK"))
            // Any form event the listener receives dismisses the dialog, and btClose is bound to
            // event 101 so that tapping it fires one.
            screen.m_interface.m_Listener = piAxisFormListener { _, _ -> dialog.dismiss() }
            screen.m_interface.setListener("FMEVENT_LISTENER")
            screen.setFormEvent("btClose", 101)
            dialog.setContentView(screen.m_view)
            // The form screen is freed on every way the dialog can close.
            dialog.setOnDismissListener { screen.free() }
            // Only the width and height of rect are used, so Rect(0, 0, 540, 923) gives a 540 by
            // 923 pixel window.
            dialog.window?.setLayout(rect.width(), rect.height())
            dialog.show()
            openDialog = dialog
        }
    }

    private val dialogs = object : DialogInterface {
        override fun window(): DialogInterface.Window = window
    }

    /** The dialog last opened. */
    var openDialog: Dialog? = null
        private set

    @JvmStatic
    fun attach(host: MainHost) {
        this.host = host
        values.clear()
        AxisFormScreen.s_trSender = TrConnection.shared()
        connect = ConnectSession { what, text ->
            val message = if (what == 23) text else requestTexts[what]
            // Code 23 shows the connection's own text, codes 21 and 22 use the fixed texts, and
            // any other code gives null and shows nothing.
            if (message != null) {
                session.put("NOTI_CHECK", message)
                // The map id is "9000" plus "000101", which gives maps/9000000101.map.
                window.show(MainCodes.NOTICE.prefix() + "000101", Rect(0, 0, 540, 923), -2)
            }
        }
    }

    @JvmStatic
    fun mainInterface(): MainInterface? = host?.let { main }

    @JvmStatic
    fun connectInterface(): ConnectInterface? = connect

    @JvmStatic
    fun dialogInterface(): DialogInterface? = host?.let { dialogs }
}
