/*
 * One instance, created eagerly in the companion and returned by sharedService, keeps only a
 * context. Each getter reads AppPreferences again, so it returns whatever is stored at that
 * moment.
 */
package axis.services.login

import android.content.Context
import app.settings.AppPreferences

/** The login service: the logged-in user's values kept in the preferences (group LOGIN). */
class axLogin private constructor() {
    private var context: Context? = null

    /** The host (MainHost) attaches its context. */
    fun attach(context: Context) {
        // The application context is kept, not the caller's, so the shared instance holds on to no
        // activity.
        this.context = context.applicationContext
    }

    /** The user's id number (LOGIN_ID_NO), "" before a host attached. */
    fun lu_getidNo(): String = context?.let { AppPreferences.getValue("LOGIN", "LOGIN_ID_NO", it) } ?: ""

    companion object {
        private val service = axLogin()

        @JvmStatic
        fun sharedService(): axLogin = service
    }
}
