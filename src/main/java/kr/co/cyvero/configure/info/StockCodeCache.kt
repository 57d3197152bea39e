/*
 * Builds lookup tables of instrument items grouped by market type, loading everything once during
 * construction from a CodeTableLoader. Each market-type number selects one map from the loader's
 * result, and a matching list is derived from that map's values, sorted by name except for the
 * index list. Lookups by code search the maps in a fixed order and stop at the first hit, so a
 * code held by several maps resolves to the earliest one. All state is assigned in init before any
 * public method can run, and nothing reloads it afterwards.
 */
package kr.co.cyvero.configure.info

import android.content.Context
import codetable.CodeTableLoader
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator
import java.util.HashMap

/**
 * 생성자 한 번만 호출하면 Map + 정렬 리스트를 즉시 구성.
 * loaded 플래그 없이, 생성시 모두 준비된 상태로 유지.
 *
 * 시장 구분 값: 1=주식, 2=ELW, 3=ETF, 4=선물, 5=옵션, 7=지수, 8=전종목, 10=코스피, 11=코스닥
 */
class StockCodeCache(private val context: Context?) {
    /**
     * Assigned in loadAll and kept for the lifetime of the cache.
     */
    private lateinit var loader: CodeTableLoader

    // ── Map 들 ─────────────────────────────────────────────────────────────
    private var stockMap: HashMap<String, StockItem>? = null
    /**
     * Every map is dereferenced with !! in each lookup, so each must be non-null after
     * construction.
     */
    private var kospiMap: HashMap<String, StockItem>? = null
    private var kosdaqMap: HashMap<String, StockItem>? = null
    private var futureMap: HashMap<String, StockItem>? = null
    private var optionMap: HashMap<String, StockItem>? = null
    private var etfMap: HashMap<String, StockItem>? = null
    private var elwMap: HashMap<String, StockItem>? = null
    private var indexMap: HashMap<String, StockItem>? = null
    private var totalStockMap: HashMap<String, StockItem>? = null

    // ── 정렬된 리스트들 ─────────────────────────────────────────────────────
    private lateinit var stockList: ArrayList<StockItem?>
    private lateinit var kospiList: ArrayList<StockItem?>
    private lateinit var kosdaqList: ArrayList<StockItem?>
    private lateinit var futureList: ArrayList<StockItem?>
    private lateinit var optionList: ArrayList<StockItem?>
    private lateinit var etfList: ArrayList<StockItem?>
    private lateinit var elwList: ArrayList<StockItem?>
    private lateinit var indexList: ArrayList<StockItem?>
    private lateinit var totalStockList: ArrayList<StockItem?>

    /**
     * Stays null because it is declared as a val with no other assignment.
     */
    val recentFutureCode: String? = null

    init {
        loadAll()
    }

    private fun loadAll() {
        // 1) 로더에서 한 번에 모두 로드
        loader = CodeTableLoader(context)
        // The result is keyed by market-type number and must be non-null, or construction throws.
        val maps = loader.stockMaps!!

        // 2) Map 에 할당
        stockMap = maps[1]
        // Keys match the numbers used by findByCode and getList; for example, key 4 fills
        // futureMap, which findByCode(4, code) then reads.
        futureMap = maps[4]
        optionMap = maps[5]
        etfMap = maps[3]
        elwMap = maps[2]
        indexMap = maps[7]
        totalStockMap = maps[8]
        kospiMap = maps[10]
        kosdaqMap = maps[11]

        // 3) 리스트 구성 (Map → Collection → ArrayList → 정렬), 지수 리스트는 정렬하지 않음
        stockList = buildSortedList(stockMap)
        futureList = buildSortedList(futureMap)
        optionList = buildSortedList(optionMap)
        etfList = buildSortedList(etfMap)
        elwList = buildSortedList(elwMap)
        // The index list is copied without sorting, so its order follows the HashMap's iteration
        // rather than the name.
        indexList = ArrayList<StockItem?>(indexMap!!.values)
        totalStockList = buildSortedList(totalStockMap)
        kospiList = buildSortedList(kospiMap)
        kosdaqList = buildSortedList(kosdaqMap)
    }

    /**
     * Copies the map's values into a new list, so sorting never touches the map, then orders them
     * ascending by name; a null map throws.
     */
    private fun buildSortedList(map: HashMap<String, StockItem>?): ArrayList<StockItem?> {
        val list = ArrayList<StockItem?>(map!!.values)
        Collections.sort<StockItem?>(list, CodeComparator)
        return list
    }

    /**
     * 시장 구분과 코드로 StockItem 반환
     */
    fun findByCode(type: Int, strCode: String): StockItem? {
        // An unknown type returns null, just like a code missing from the chosen map.
        if (type == 1) return stockMap!![strCode]
        if (type == 4) return futureMap!![strCode]
        if (type == 5) return optionMap!![strCode]
        if (type == 3) return etfMap!![strCode]
        if (type == 2) return elwMap!![strCode]
        if (type == 7) return indexMap!![strCode]
        if (type == 8) return totalStockMap!![strCode]
        if (type == 10) return kospiMap!![strCode]
        if (type == 11) return kosdaqMap!![strCode]
        return null
    }

    /**
     * Searches stock, KOSPI, KOSDAQ, future, option, ETF, ELW, index, then whole-market maps, and
     * returns the first non-null name; a code in both stockMap and totalStockMap yields the
     * stockMap name.
     */
    fun getName(code: String): String {
        // 1) 주식 (STOCK)
        stockMap!![code]?.name?.let { return it }

        // 2) 코스피 (KOSPI)
        kospiMap!![code]?.name?.let { return it }

        // 3) 코스닥 (KOSDAQ)
        kosdaqMap!![code]?.name?.let { return it }

        // 4) 선물 (FUTURE)
        futureMap!![code]?.name?.let { return it }

        // 5) 옵션 (OPTION)
        optionMap!![code]?.name?.let { return it }

        // 6) ETF
        etfMap!![code]?.name?.let { return it }

        // 7) ELW
        elwMap!![code]?.name?.let { return it }

        // 8) 지수 (INDEX)
        indexMap!![code]?.name?.let { return it }

        // 9) 전종목 (TOTALSTOCK)
        totalStockMap!![code]?.name?.let { return it }

        // 10) 아무 것도 못 볼 때 빈 문자열 반환
        return ""
    }

    /**
     * Uses the same search order as getName and returns the number that findByCode accepts for
     * that map; a code found only in etfMap gives 3.
     */
    fun getMarketType(code: String): Int {
        // 1) 주식
        if (stockMap!![code] != null) return 1

        // 2) 코스피
        if (kospiMap!![code] != null) return 10

        // 3) 코스닥
        if (kosdaqMap!![code] != null) return 11

        // 4) 선물
        if (futureMap!![code] != null) return 4

        // 5) 옵션
        if (optionMap!![code] != null) return 5

        // 6) ETF
        if (etfMap!![code] != null) return 3

        // 7) ELW
        if (elwMap!![code] != null) return 2

        // 8) 지수
        if (indexMap!![code] != null) return 7

        // 9) 전종목
        if (totalStockMap!![code] != null) return 8

        // 10) 해당하는 Map에 없으면 -1
        return -1
    }

    fun getShortName(strCode: String): String {
        // Only this method trims its input, dropping leading and trailing characters at or below a
        // space; it also checks just the stock, ETF and index maps.
        val code = strCode.trim { it <= ' ' }
        var item: StockItem?

        item = stockMap!![code]
        if (item != null) return item.shortName

        item = etfMap!![code]
        if (item != null) return item.shortName

        item = indexMap!![code]
        if (item != null) return item.shortName

        return ""
    }

    /**
     * 코드에 해당하는 항목의 숫자 코드를 정수로 반환. 없으면 -1.
     */
    fun getNumericCode(code: String): Int {
        // 1) 주식
        stockMap!![code]?.numericCode?.let { return it.toInt() }

        // 2) 코스피
        kospiMap!![code]?.numericCode?.let { return it.toInt() }

        // 3) 코스닥
        kosdaqMap!![code]?.numericCode?.let { return it.toInt() }

        // 4) 선물
        futureMap!![code]?.numericCode?.let { return it.toInt() }

        // 5) 옵션
        optionMap!![code]?.numericCode?.let { return it.toInt() }

        // 6) ETF
        etfMap!![code]?.numericCode?.let { return it.toInt() }

        // 7) ELW
        elwMap!![code]?.numericCode?.let { return it.toInt() }

        // 8) 지수
        indexMap!![code]?.numericCode?.let { return it.toInt() }

        // 9) 전종목
        totalStockMap!![code]?.numericCode?.let { return it.toInt() }

        // 10) 하나도 없으면 -1
        return -1
    }

    /**
     * 시장 구분에 해당하는 리스트 반환. 알 수 없는 구분이면 null.
     */
    fun getList(type: Int): ArrayList<StockItem?>? {
        // Returns the cached list itself, so a caller that modifies it changes what later calls
        // receive.
        return when (type) {
            1 -> stockList
            4 -> futureList
            5 -> optionList
            3 -> etfList
            2 -> elwList
            7 -> indexList
            8 -> totalStockList
            10 -> kospiList
            11 -> kosdaqList
            else -> null
        }
    }

    /**
     * Shared by every sorted list built in loadAll.
     */
    private object CodeComparator : Comparator<StockItem?> {
        override fun compare(lhs: StockItem?, rhs: StockItem?): Int {
            // Uses String.compareTo, so "A" sorts before "a"; Collections.sort is stable, so equal
            // names keep their copied order, and a null item throws.
            return lhs!!.name.compareTo(rhs!!.name)
        }
    }
}
