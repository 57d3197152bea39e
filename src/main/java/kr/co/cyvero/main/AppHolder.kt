/*
 * A single shared holder whose attach builds a fresh Controller for a MainHost, which in turn
 * builds a Session with its own BillingManager. Attaching again replaces all three, and
 * controller() is null before the first attach.
 */
package kr.co.cyvero.main

import android.widget.Toast
import app.billing.BillingManager

/** The app's holder: the controller of the MainHost that attached itself, its session and the session's billing. */
class AppHolder private constructor() {
    class Controller(host: MainHost) {
        private val session = Session(host)

        fun session(): Session? = session
    }

    /** The user's session: the billing manager and messages shown to the user. */
    class Session(private val host: MainHost) {
        private val billing = BillingManager()

        fun billingManager(): BillingManager? = billing

        /**
         * The host serves as the Toast's context; a Toast must be shown from a thread with a
         * Looper, normally the main thread.
         */
        fun showMessage(message: String) = Toast.makeText(host, message, Toast.LENGTH_SHORT).show()
    }

    private var controller: Controller? = null

    fun controller(): Controller? = controller

    fun attach(host: MainHost) {
        controller = Controller(host)
    }

    companion object {
        @JvmStatic
        val instance = AppHolder()
    }
}
