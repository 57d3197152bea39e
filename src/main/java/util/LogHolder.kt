package util

import android.util.Log

/** The app's log (the smallest part the AnyTime classes call; helper h3 owns the whole class). */
object LogHolder {
    @JvmStatic
    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
