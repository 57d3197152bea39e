package util

import android.content.Context
import android.graphics.Paint
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * App and device facts: folders, keys, time and small helpers. The device key (uuid) the server gives on the key
 * check is kept in a file in the app folder; it is the unique id the push schedule runs for.
 */
class AppInfo private constructor() {
    private var context: Context? = null

    /** The host (MainHost) attaches its context for config(). */
    fun attach(context: Context) {
        this.context = context.applicationContext
    }

    fun setUuid(context: Context, uuid: String) {
        deviceKeyFile(context).writeText(uuid)
    }

    fun getUuid(context: Context): String = deviceKeyFile(context).let { if (it.exists()) it.readText() else "" }

    fun deleteDeviceKeyFile(context: Context) {
        deviceKeyFile(context).delete()
    }

    /** The app's setting values (preferences group SETTING); null until a host is attached. */
    fun config(): Config? = context?.let { Config(it) }

    class Config(private val context: Context) {
        fun settings(): Config = this

        fun getString(key: String): String = PrefStore.getString(context, "SETTING", key)
    }

    private fun deviceKeyFile(context: Context) = File(getDirPath(context), DEVICE_KEY_FILE)

    companion object {
        private const val DEVICE_KEY_FILE = "devicekey"

        val instance = AppInfo()

        /** The app's own folder (a file named dev there switches to the test servers). */
        fun getDirPath(context: Context): String = context.filesDir.absolutePath

        /** The folder name under external storage that holds the app's data files (tab/...). */
        fun getRootPath(context: Context): String? = context.packageName

        fun getUniqueId(context: Context): String = instance.getUuid(context).trim()

        /** A key made once per install. */
        fun getAppKey(context: Context): String {
            var key = PrefStore.getString(context, "APP_INFO", "APP_KEY")
            if (key.isEmpty()) {
                key = UUID.randomUUID().toString().replace("-", "")
                PrefStore.putString(context, "APP_INFO", "APP_KEY", key)
            }
            return key
        }

        fun getCurrentTime(): String = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date())

        /** Bytes [start, end) of data. */
        fun subBytes(data: ByteArray, start: Int, end: Int): ByteArray = data.copyOfRange(start, end)

        /** text cut to what fits in lines lines of width pixels, with "…" when cut. */
        fun fitText(paint: Paint, text: String, width: Int, lines: Int): String {
            var start = 0
            for (line in 0 until lines) {
                if (start >= text.length) return text
                val n = paint.breakText(text, start, text.length, true, width.toFloat(), null)
                if (n <= 0) break
                start += n
            }
            if (start >= text.length) return text
            var end = start
            val ellipsis = paint.measureText("…")
            while (end > 0 && paint.measureText(text, end, start) < ellipsis) end--
            return text.substring(0, end) + "…"
        }
    }
}
