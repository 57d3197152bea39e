/*
 * Parses one JSON row at construction and copies its fields into read-only strings; malformed text
 * throws JSONException, and a missing field reads as "" through optString. Only weekday can change
 * after construction.
 */
package kr.co.cyvero.configure.info

import org.json.JSONObject

/** One push of the push list: a row of the push server's gridData. */
class GridItem(rowJson: String) {
    private val row = JSONObject(rowJson)

    /** yyyyMMdd */
    val date: String = row.optString("date")
    /** HHmmss */
    val time: String = row.optString("time")
    val code: String = row.optString("code")
    val viewIndex: String = row.optString("viewIndex")
    val viewTab: String = row.optString("viewTab")
    val title: String = row.optString("title")
    val linkUrl: String = row.optString("linkUrl")

    /** The date label, set on the first item of each date by GridInfoManager, else "". */
    var weekday: String = ""
}
