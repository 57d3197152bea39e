package kr.co.cyvero.configure.info

/** One stock master entry: code, name, short name and the numeric security kind (1 KOSPI, 2 KOSDAQ, 6 ETF, 9 ELW, 11 futures, 12/13 options, 20 index). */
class StockItem(val code: String, val name: String, val shortName: String, val numericCode: String)
