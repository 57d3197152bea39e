/*
 * Sends two kinds of events to Firebase Analytics: a standard select-content event carrying a
 * screen and content pair, and a custom push event that also records a current-time string from
 * AppInfo. Both methods build a Bundle and pass it to the FirebaseAnalytics instance obtained once
 * at construction.
 */
package app.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.google.firebase.analytics.FirebaseAnalytics
import util.AppInfo

class AnalyticsLogger(context: Context) {

    // push_event 계측 사용 여부 플래그
    private val enabled: Boolean = true

    private val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    fun logSelectContent(strScreen: String, strContent: String){
        val params = Bundle().apply {
            putString(FirebaseAnalytics.Param.ITEM_NAME, strScreen)
            putString(FirebaseAnalytics.Param.CONTENT_TYPE, strContent)
        }
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params)
    }

    /**
     * PUSH 용계측
     */
    fun logPushEvent(strPushKey: String, strContent:String, strSearchKey:String) {
        // enabled is fixed at true, so this early return only takes effect if that constant is
        // changed.
        if (!enabled) return
        Log.d("AAA", "searchKey : " + strSearchKey)
        val params = Bundle().apply {
            putString("uuid", strPushKey)
            putString("time", AppInfo.getCurrentTime())
            putString("content", strContent)
            putString("searchKey", strSearchKey)
        }
        firebaseAnalytics.logEvent("push_event", params)
    }
}
