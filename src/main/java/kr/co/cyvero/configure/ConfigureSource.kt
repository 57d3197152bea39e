/*
 * A place a ConfigureSession registers with; the session adds history and stock code cache
 * accessors, either of which may be null, to the dispatch call it inherits.
 */
package kr.co.cyvero.configure

import kr.co.cyvero.configure.info.HistoryManager
import kr.co.cyvero.configure.info.StockCodeCache

/**
 * Where a configuration session registers itself (MainHost keeps it as its configureInterface).
 */
interface ConfigureSource {
    fun register(session: ConfigureSession)

    /** The configuration session: dispatch plus the code cache and history managers. */
    interface ConfigureSession : ConfigureInterface {
        fun historyInfo(): HistoryManager?
        fun codeInfo(): StockCodeCache?
    }
}
