package kr.co.cyvero.configure.info

import org.json.JSONObject

/** One push-list row (a "gridData" entry); date is its "date" value (yyyyMMdd...), weekday the label shown above a new date. */
class GridItem(rowJson: String) {
    val row = JSONObject(rowJson)
    val date: String = row.optString("date")
    var weekday: String = ""
}
