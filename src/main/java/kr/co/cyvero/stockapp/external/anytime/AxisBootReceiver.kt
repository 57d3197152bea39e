/*
 * Handles a broadcast much like AlarmReceiver, reading the dev flag, the server ip and port and
 * the login ids. It runs server setup before app setup and, only when the unique id is non-blank,
 * schedules through AnyTimeScheduler under the boot app id.
 */
package kr.co.cyvero.stockapp.external.anytime

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.config.ActivityTracker
import app.config.AppSetup
import app.config.ServerSetup
import app.settings.AppPreferences
import util.AppInfo
import java.io.File
import kr.co.cyvero.configure.ConfigureManager2

class AxisBootReceiver : BroadcastReceiver() {
    /**
     * Assigned at the start of each onReceive; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var context : Context

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null && intent != null) {
            this.context = context

            ServerSetup.INSTANCE.configure()
            AppSetup.INSTANCE.configure()

            val filepath = AppInfo.getDirPath(this.context)
            val devFile = File(filepath, "dev")
            val ci = ConfigureManager2(this.context, devFile.exists())

            AppInfo.getUniqueId(context).let { uniqueId ->
                if (uniqueId.isNotBlank()) {
                    // configuration keys 19 and 20 hold the server ip and port
                    val data = Intent().apply {
                        putExtra("ip", "${ci.dispatch(19, 0, "")}")
                        // Key 20 must hold an Int, or this cast throws and no work is scheduled.
                        putExtra("port", (ci.dispatch(20, 0, "") as Int).toString())
                        putExtra("userID", AppPreferences.getValue("LOGIN", "LOGIN_ID", this@AxisBootReceiver.context))
                        putExtra("uniqueUserID", uniqueId)
                    }

                    AnyTimeScheduler.schedule(context, data, ActivityTracker.GLOBAL.bootAppId)
                }
            }
        }
    }
}
