package util

import android.util.Log

/** The app's log: LogHolder.log(tag, msg), also reached as LogHolder.logger. */
object LogHolder {
    val logger: LogHolder get() = this

    @JvmStatic
    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
