/*
 * Handles an alarm broadcast by running app setup, then server setup, and opening the
 * configuration with a dev flag that is set when a "dev" file exists in the app directory. When
 * the device's unique id is non-blank, it passes the server address and login ids to
 * AnyTimeScheduler under the app id.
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

class AlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null && intent != null) {
            AppSetup.INSTANCE.configure()
            ServerSetup.INSTANCE.configure()

            val filepath = AppInfo.getDirPath(context)
            val devFile = File(filepath, "dev")
            val ci = ConfigureManager2(context, devFile.exists())

            val uniqueId = AppInfo.getUniqueId(context)
            if (uniqueId.isNotBlank()) {
                // configuration keys 19 and 20 hold the server ip and port
                val data = Intent().apply {
                    putExtra("ip", "${ci.dispatch(19, 0, "")}")
                    // The value under key 20 must be an Int, or the cast throws and nothing is
                    // scheduled; it travels as a string extra like the other three.
                    putExtra("port", (ci.dispatch(20, 0, "") as Int).toString())
                    putExtra("userID", AppPreferences.getValue("LOGIN", "LOGIN_ID", context))
                    putExtra("uniqueUserID", uniqueId)
                }
                AnyTimeScheduler.schedule(context, data, ActivityTracker.GLOBAL.appId)
            }
        }
    }
}
