/*
 * Copies four string extras from the intent into WorkManager input data and queues one
 * AnyTimeRequest under the unique name appId.
 */
package kr.co.cyvero.stockapp.external.anytime

import android.content.Context
import android.content.Intent
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

/**
 * Hands the push server address and user of a receiver's intent to an [AnyTimeRequest] run, one
 * pending run per [appId].
 */
object AnyTimeScheduler {
    private val KEYS = arrayOf("ip", "port", "userID", "uniqueUserID")

    fun schedule(context: Context, intent: Intent, appId: String) {
        val input = Data.Builder()
        // An extra the intent lacks is stored as null under its key.
        KEYS.forEach { input.putString(it, intent.getStringExtra(it)) }
        // REPLACE cancels any pending or running request with the same appId, so only the newest
        // address and user are used.
        val request = OneTimeWorkRequest.Builder(AnyTimeRequest::class.java)
            .setInputData(input.build())
            .build()
        // WorkManager starts here on first use, with StockApplication's configuration
        WorkManager.getInstance(context).enqueueUniqueWork(appId, ExistingWorkPolicy.REPLACE, request)
    }
}
