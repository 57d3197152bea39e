/*
 * Holds one Account per session, whose map stores string values by key; an unset key reads as
 * null.
 */
package kr.co.cyvero.main

/** A session's data: its account's values (e.g. CHART_VIEW_GBN "Y" for the landscape chart). */
class SessionData {
    private val m_account = Account()

    /**
     * Never null, despite the nullable type.
     */
    fun account(): Account? = m_account

    class Account {
        private val m_values = HashMap<String, String>()

        fun getValue(key: String): String? = m_values[key]

        fun setValue(key: String, value: String) {
            m_values[key] = value
        }
    }
}
