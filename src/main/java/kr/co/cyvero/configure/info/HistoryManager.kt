/*
 * Keeps an ordered list of recently used codes, each paired with a market-type number, and
 * persists it under one storage key. Records are separated by newlines and fields by tabs. The
 * constructor loads the stored text, or seeds the list from CodeDefaults when storage is empty.
 * addHistory normalizes a code, drops any earlier copy, inserts the new entry, caps the list at 30
 * and saves. Queries filter entries through matchesType, which needs configure and its code list
 * to be non-null.
 */
package kr.co.cyvero.configure.info

import axis.common.util.axStorage
import axis.form.util.ObjectUtils
import kr.co.cyvero.configure.ConfigureManager2

class HistoryManager(private var configure: ConfigureManager2?) {
    private val defaultCode = "009540"
    private val defaultType = 0
    /**
     * Index 0 holds the newest entry whenever addHistory inserts at the front.
     */
    private var historyList: ArrayList<HistoryEntry> = ArrayList()

    init {
        loadHistory()
    }

    companion object {
        const val LINE_SEP = "\n"
        const val FIELD_SEP = "\t"
        private const val HISTORY_KEY = "HistoryKeyAll"
        var maxCount = 30
    }

    /**
     * Position -1 appends; other positions are clamped to the size, so position 50 on a 10-entry
     * list inserts at index 10.
     */
    private fun insertEntry(entry: HistoryEntry, type: Int, position: Int) {
       if(position == -1) {
           historyList.add(entry)
       }
        else {
           historyList.add(minOf(position, historyList.size), entry)
       }
    }

    private fun loadHistory() {
        val value = axStorage.getValue(HISTORY_KEY, "")
        val data = value as String

        if (data.isNotEmpty()) {
            // Only the first field is trimmed, as the code, and the second is kept as type text;
            // lines with fewer than two fields, such as an empty trailing line, are skipped.
            val lines = data.split(LINE_SEP)
            for (line in lines) {
                val fields = line.split(FIELD_SEP)
                if (fields.size >= 2) {
                    val entry = HistoryEntry(fields[0].trim(), fields[1])
                    historyList.add(entry)
                }
            }
        } else {
            // The defaults are comma-separated with empty pieces skipped, and each type is stored
            // as the decimal text of getMarketType.
            val codes = CodeDefaults.getDefaultHistoryCodes()!!.split(",")
            for (code in codes) {
                if (code.isNotEmpty()) {
                    val trimmed = code.trim()
                    val type = configure!!.getCodeList()!!.getMarketType(code.trim()).toString()
                    val entry = HistoryEntry(trimmed, type)
                    historyList.add(entry)
                }
            }
        }
    }

    /**
     * Only the first entry with an equal trimmed code is removed; the break stops the loop before
     * removeAt shifts indices. The list is saved even when nothing matched.
     */
    private fun removeByCode(type: Int, strCode: String) {
        val trimmedCode = strCode.trim()
        for (i in historyList.indices) {
            if (trimmedCode == historyList[i].getCode()) {
                historyList.removeAt(i)
                break
            }
        }
        saveHistory()
    }

    private fun saveHistory() {
        // The whole list is rewritten in order under the key, replacing what was stored, and then
        // the storage is flushed.
        val sb = StringBuffer()
        for (i in 0 until historyList.size) {
            val entry = historyList[i]
            sb.append(entry.toText(false))
        }

        axStorage.setValue(HISTORY_KEY, sb.toString(), false)
        axStorage.saveStorage()
    }

    fun addHistory(type: Int, strCode: String?, skip: Int) {
        if (strCode == null || strCode.trim().isBlank()) {
            return
        }

        var cleanCode = strCode.trim()

        var isNumericPart = false

        // The check is true when everything after the first character parses as an Int. For
        // example, "A005930" gives true and "AB12" gives false. A digit tail too large for Int
        // also gives false.
        if (cleanCode.length > 1) {
            val sub = cleanCode.substring(1)
            try {
                sub.toInt()
                isNumericPart = true
            } catch (e: NumberFormatException) {
                isNumericPart = false
            }
        }

        // 타입 7이 아니면 'A' + 숫자 형식 코드의 앞 'A'를 뗍니다.
        if (type != 7 && cleanCode[0] == 'A' && isNumericPart) {
            // For example, "A005930" with type 0 becomes "005930".
            cleanCode = cleanCode.substring(1)
        }

        val markType: Int
        // For types -1, 6 and 8 the code list decides the market type; a lookup result of -1
        // returns before anything is removed or added.
        if (type == -1 || type == 6 || type == 8) {
            markType = configure!!.getCodeList()!!.getMarketType(cleanCode)
            if (markType == -1) {
                return
            }
        } else {
            markType = type
        }

        // Removing the old copy first keeps each code at most once in the list.
        removeByCode(markType, cleanCode)

        // The type is stored as decimal text, which getFirstCode parses back with toInt.
        val newEntry = HistoryEntry(cleanCode, markType.toString() + "")

        // Skip 0 or -1 puts the entry first. Any other skip inserts at that index only if some
        // existing entry matches markType; otherwise the code, already removed, is not re-added.
        if (skip == defaultType || skip == -1) {
            historyList.add(0, newEntry)
        } else {
            for (i in 0 until historyList.size) {
                val entry = historyList[i]
                if (matchesType(markType, entry.getCode())) {
                    insertEntry(newEntry, markType, skip)
                    break
                }
            }
        }

        // Entries are dropped from the end back to index 30. For example, 32 entries lose indices
        // 31 and 30, leaving 30.
        if (historyList.size > 30) {
           for(i in historyList.size -1 downTo 30) {
               historyList.removeAt(i)
           }
        }

        saveHistory()
    }

    fun addDefaultHistory(strCode: String?) {
        if (strCode == null || strCode.trim().isBlank()) {
            return
        }

        val cleanCode = strCode.trim()
        // Type -1 forces a market-type lookup, and defaultType places the entry at the front.
        addHistory(-1, cleanCode, defaultType)
    }

    /**
     * Each entry code is mapped to the code list's numeric code and tested against the group for
     * the given type. Type 0 accepts everything, type 6 is the union of types 4 and 5, and type 8
     * is the union of types 1, 2 and 3. Unlisted types give false.
     */
    fun matchesType(type: Int, strCode: String?): Boolean {
        val cmd = configure!!.getCodeList()!!
        val code = cmd.getNumericCode(strCode!!.trim())
        when (type) {
            0 -> return true
            1 -> return code == 1 || code == 2 || code == 4
            2 -> return code == 9
            3 -> return code == 6
            4 -> return code == 11
            5 -> return code == 12 || code == 13
            6 -> return code == 11 || code == 12 || code == 13
            7 -> return code == 20
            8 -> return code == 1 || code == 2 || code == 4 || code == 9 || code == 6
            9 -> return code == 3
        }
        return false
    }

    /**
     * Type 0 clears everything. Otherwise matching entries are counted and then removed from the
     * end until one match remains, which is the frontmost. For example, matches at 0, 3 and 5
     * remove 5 and 3.
     */
    fun trimHistory(type: Int) {
        if (type == 0) {
            historyList.clear()
        } else {
            var matchCount = 0
            for (i in historyList.indices) {
                val entry = historyList[i]
                if (matchesType(type, entry.getCode())) {
                    matchCount++
                }
            }

            var index = historyList.size - 1
            while (index > 0 && matchCount > 1) {
                val entry = historyList[index]
                if (matchesType(type, entry.getCode())) {
                    historyList.removeAt(index)
                    matchCount--
                }
                index--
            }
        }

        saveHistory()
    }

    fun removeHistory(type: Int, strCode: String) {
        removeByCode(type, strCode)
    }

    fun getMatchingItems(type: Int): ArrayList<StockItem?> {
        val resultList = ArrayList<StockItem?>()

        if (historyList.isEmpty()) {
            return resultList
        }

        for (i in 0 until historyList.size) {
            val entry = historyList[i]
            if (matchesType(type, entry.getCode())) {
                // findByCode's result is added as it is, so the list may contain nulls.
                val stockItem = configure!!.getCodeList()!!.findByCode(type, entry.getCode()!!)
                resultList.add(stockItem)
            }
        }

        return resultList
    }

    fun getHistoryText(type: Int, bLast: Boolean): String? {
        return buildHistoryText(type, bLast, true)
    }

    /**
     * With bLast, only the first matching entry's text is returned; otherwise all matches are
     * concatenated in list order. No match yields "".
     */
    fun buildHistoryText(type: Int, bLast: Boolean, bFull: Boolean): String? {
        if (historyList.isEmpty()) {
            return ""
        }

        val sb = StringBuffer()

        if (bLast) {
            for (i in 0 until historyList.size) {
                val entry = historyList[i]
                if (matchesType(type, entry.getCode())) {
                    return entry.toText(bFull)
                }
            }
        } else {
            for (i in 0 until historyList.size) {
                val entry = historyList[i]
                if (matchesType(type, entry.getCode())) {
                    sb.append(entry.toText(bFull))
                }
            }
        }

        return sb.toString()
    }

    fun getFirstDisplayName(type: Int): String {
        for (i in 0 until historyList.size) {
            val entry = historyList[i]
            if (matchesType(type, entry.getCode())) {
                // The code of the first matching entry is trimmed and passed to
                // convertStringToNString with 12 and true.
                return ObjectUtils.convertStringToNString(entry.getCode()!!.trim(), 12, true)
            }
        }
        return ""
    }

    /**
     * Returns the stored type of the first match, not its code, or -1 when none matches.
     */
    fun getFirstCode( type: Int) : Int {
        for (i in 0 until historyList.size) {
            val entry = historyList[i]
            if (matchesType(type, entry.getCode())) {
                val tmpType = entry.getType()!!.toInt()
                return tmpType
            }
        }
        return  -1
    }

    fun getDisplayList(type: Int): String {
        if (historyList.isEmpty()) {
            return ""
        }

        val sb = StringBuffer()

        for (i in 0 until historyList.size) {
            val entry = historyList[i]
            if (matchesType(type, entry.getCode())) {
                val displayText = StringBuffer()
                // Each matching code is followed by a tab, so a non-empty result ends with a tab.
                displayText.append(
                    String.format(
                        "%s%s",
                        ObjectUtils.convertStringToNString(entry.getCode()!!.trim(), 12, true),
                         FIELD_SEP
                    )
                )
                sb.append(displayText.toString())
            }
        }

        return sb.toString()
    }

    fun getEntries(type: Int): ArrayList<HistoryEntry> {
        val resultList = ArrayList<HistoryEntry>()

        // An empty history yields an empty list.
        if (historyList.isNotEmpty()) {
            for (i in 0 until historyList.size) {
                val entry = historyList[i]
                if (matchesType(type, entry.getCode())) {
                    // new HistoryEntry()로 새 객체를 생성합니다.
                    val newEntry = HistoryEntry(entry.getCode(), entry.getType())
                    resultList.add(newEntry)
                }
            }
        }

        return resultList
    }
}
