/*
 * Holds a code and a type and writes them back in the stored text form. For example, code "123456"
 * with type "1" and full set gives "A123456", while type "7" keeps "123456"; a null code or type
 * is written as "".
 */
package kr.co.cyvero.configure.info

/** One recent-code history entry: code and the type it was stored with. */
class HistoryEntry(private val code: String?, private val type: String?) {
    fun getCode(): String? = code

    fun getType(): String? = type

    /** "code\ttype\n" as stored; full gives a 6-digit code of a non-index type its market prefix 'A' back. */
    fun toText(full: Boolean): String {
        val c = code ?: ""
        val text = if (full && type != "7" && c.length == 6 && c.all { it.isDigit() }) "A$c" else c
        return text + HistoryManager.FIELD_SEP + (type ?: "") + HistoryManager.LINE_SEP
    }
}
