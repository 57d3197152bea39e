/*
 * A single shared holder of the current session, which is null until something assigns m_session.
 */
package kr.co.cyvero.main

/** The app's context: the logged-in session, when there is one. */
class AppContext private constructor() {
    var m_session: SessionData? = null

    fun session(): SessionData? = m_session

    companion object {
        val instance = AppContext()
    }
}
