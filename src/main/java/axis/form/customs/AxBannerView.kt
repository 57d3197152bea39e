/*
 * Rewrites a banner link's query by filling known empty parameters with the user's values, and
 * keeps the path and every other part as it is.
 */
package axis.form.customs

import android.content.Context
import axis.services.login.axLogin
import kr.co.cyvero.main.MainRegistry

/** The banner's link handling. */
class AxBannerView private constructor() {
    companion object {
        /**
         * The link a banner opens: an http link's empty query parameters ver=, devk=, nick= and phno= get the
         * user's id number, device key, nick name and phone number; other links as they are.
         */
        @JvmStatic
        fun onUrlLoading(url: String, context: Context): String {
            val query = url.indexOf('?')
            // Only links that contain "http" and have a '?' after the first character are
            // rewritten.
            if (!url.contains("http") || query < 1) return url
            val provider = MainRegistry.instance.configure().provider()
            // Each &-separated part is matched whole, so only a part exactly like "nick=" is
            // filled and "nick=abc" stays; a null from dispatch fills in nothing.
            return url.substring(0, query + 1) + url.substring(query + 1).split("&").joinToString("&") {
                when (it) {
                    "ver=" -> it + axLogin.sharedService().lu_getidNo()
                    "devk=" -> it + (provider.dispatch(82, 130, null) ?: "")
                    "nick=" -> it + (provider.dispatch(83, 130, null) ?: "")
                    "phno=" -> it + (provider.dispatch(113, 0, null) ?: "")
                    else -> it
                }
            }
        }
    }
}
