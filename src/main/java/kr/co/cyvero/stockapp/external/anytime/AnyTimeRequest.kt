/*
 * Runs as a WorkManager job that turns its input data into a one-shot wake-up alarm. It copies the
 * ip, port and user ids into a broadcast intent for AxisWorkAlarm and has AlarmManager fire it
 * about one second later. The job reports success once the alarm is set, so WorkManager does not
 * retry it.
 */
package kr.co.cyvero.stockapp.external.anytime

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.work.Worker
import androidx.work.WorkerParameters
import util.LogHolder
import java.util.Calendar

class AnyTimeRequest(private val context: Context, params: WorkerParameters) :
    Worker(context, params) {

    override fun doWork(): Result {
        inputData.let { data ->
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

            val intent = Intent(context, AxisWorkAlarm::class.java).apply {
                // Missing input keys become empty strings, so the alarm intent always carries all
                // four extras.
                putExtra("ip", data.getString("ip") ?: "")
                putExtra("port", data.getString("port") ?: "")
                putExtra("userID", data.getString("userID") ?: "")
                putExtra("uniqueUserID", data.getString("uniqueUserID") ?: "")
            }

            // Request code 0 is shared by every run, so a new alarm replaces one still pending,
            // with this run's extras.
            val pendingIntent =
                PendingIntent.getBroadcast(
                    context,
                    0,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )

            val calendar: Calendar =
                Calendar.getInstance().apply {
                    timeInMillis = System.currentTimeMillis()
                    add(Calendar.SECOND, 1)
                }

            LogHolder.log("anytime", "doWork : ${AnyTimeRequest::class.simpleName}")
            // RTC_WAKEUP uses wall-clock time and wakes the device; set is inexact on newer
            // Android versions, so delivery may come later than the one-second target.
            alarmManager.set(
                AlarmManager.RTC_WAKEUP,
                calendar.timeInMillis,
                pendingIntent
            )
            return Result.success()
        }
    }
}
