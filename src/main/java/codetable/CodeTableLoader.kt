/*
 * Fills all market maps in one pass during construction. Each master line becomes one StockItem,
 * which is put into the map of every market type listed in its first field, so several maps share
 * the same item object. With a null context nothing is read and stockMaps stays null.
 */
package codetable

import android.content.Context
import kr.co.cyvero.configure.info.StockItem

/**
 * Reads the stock master (assets/tab/stkcode.tab, UTF-8, tab-separated: market types (comma list), code, name,
 * short name, numeric kind) into one map per market type: 1 stock, 2 ELW, 3 ETF, 4 futures, 5 options, 7 index,
 * 8 all, 10 KOSPI, 11 KOSDAQ.
 */
class CodeTableLoader(context: Context?) {
    var stockMaps: Map<Int, HashMap<String, StockItem>>? = null
        private set

    init {
        if (context != null) {
            val maps = MARKETS.associateWith { HashMap<String, StockItem>() }
            context.assets.open(FILE_NAME).bufferedReader().useLines { lines ->
                for (line in lines) {
                    val f = line.split("\t")
                    // Lines starting with '#' and lines with fewer than five fields are skipped. A
                    // market entry that is not a number throws NumberFormatException, and a number
                    // not in MARKETS is ignored by the safe call. A later line with the same code
                    // replaces the earlier one.
                    if (line.startsWith("#") || f.size < 5) continue
                    val item = StockItem(f[1], f[2], f[3], f[4])
                    for (market in f[0].split(",")) maps[market.trim().toInt()]?.put(item.code, item)
                }
            }
            stockMaps = maps
        }
    }

    companion object {
        const val FILE_NAME = "tab/stkcode.tab"
        val MARKETS = listOf(1, 2, 3, 4, 5, 7, 8, 10, 11)
    }
}
