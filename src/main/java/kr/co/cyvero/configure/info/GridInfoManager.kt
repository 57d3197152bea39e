/*
 * Keeps one shared list of grid items parsed from a JSON reply, together with the paging flags
 * gridNext and continueKey. parseGridData reads both flags, appends one GridItem per element of
 * gridData, and then calls formatItemDates to rebuild the display labels. Items build up across
 * calls until reset clears the list and both flags.
 */
package kr.co.cyvero.configure.info

import axis.anytime.socket.AxisAnyTimeFunction
import java.util.ArrayList
import java.util.Calendar
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * GridData 리스트
 *
 */
object GridInfoManager {

    var gridNext: String = ""
        private set

    var continueKey: String = ""
        private set

    // 재생목록 데이터 멤버
    private val gridItems: ArrayList<GridItem?> = ArrayList()

    init {
        reset()
    }

    /**
     * Expects strDate to start with yyyyMMdd digits. DAY_OF_WEEK runs from 1 (Sunday) to 7, so
     * subtracting 1 indexes this Sunday-first list.
     */
    private fun getWeekdayName(strDate: String): String {

        val calendar = Calendar.getInstance()
        calendar[Calendar.YEAR] = strDate.substring(0, 4).toInt()
        calendar[Calendar.MONTH] = strDate.substring(4, 6).toInt() - 1
        calendar[Calendar.DAY_OF_MONTH] = strDate.substring(6, 8).toInt()

        val arrayList: MutableList<String> = ArrayList()
        arrayList.add("일요일")
        arrayList.add("월요일")
        arrayList.add("화요일")
        arrayList.add("수요일")
        arrayList.add("목요일")
        arrayList.add("금요일")
        arrayList.add("토요일")
        return arrayList[calendar[Calendar.DAY_OF_WEEK] - 1]
    }

    /**
     * 모든 항목을 초기화한다.
     */
    fun reset() {
        gridNext = ""
        continueKey = ""
        gridItems.clear()
    }

    /**
     * 인덱스로 주어진 위치의 항목을 반환한다.
     *
     * @param position 요청할 항목 인덱스
     * @return GridData
     */
    fun getGridItem(position: Int): GridItem? {
        // Returns null only when the list is empty. An out-of-range position on a non-empty list
        // still throws IndexOutOfBoundsException.
        return if (gridItems.isNotEmpty()) {
            gridItems[position]
        } else {
            null
        }
    }

    /**
     * 다음 데이터를 이어서 요청할 수 있는지 여부를 반환한다.
     */
    fun hasContinuation(): Boolean {
        // Both must hold: the flag is exactly "Y" and the key is non-empty.
        return gridNext == "Y" && continueKey.isNotEmpty()
    }

    /**
     * JSON 형태로된 응답데이터를 파싱한다.
     *
     * @param strData JSON 데이터
     */
    fun parseGridData(strData: String) {

        try {
            val length = strData.length
            // Empty input returns early and leaves the earlier flags and items untouched.
            if (length == 0) return
            val jsonObject = JSONObject(strData)
            gridNext = AxisAnyTimeFunction.getJsonString(jsonObject, "gridNext")
            continueKey = AxisAnyTimeFunction.getJsonString(jsonObject, "continueKey")
            // New items are appended, not replaced, so successive pages accumulate. If gridData is
            // missing, only the flags change.
            if (!jsonObject.isNull("gridData")) {
                val gridArray = jsonObject["gridData"] as JSONArray
                val count = gridArray.length()
                var index = 0
                while (index < count) {
                    gridItems.add(GridItem(gridArray[index].toString()))
                    index++
                }
            }

            // Runs over every stored item, including those from earlier pages.
            formatItemDates()
        } catch (e: JSONException) {
            // Flags and items set before the failing step keep their new values.
            e.printStackTrace()
        }
    }

    /**
     * 리턴값 개수를 반환한다.
     *
     * @return 리턴값 개수 반환
     */
    fun getItemCount(): Int {
        return gridItems.size
    }

    /**
     * 화면에 표출할 데이터의 날짜 및 요일을 재조정한다.
     */
    fun formatItemDates() {
        // The first pass blanks every label, so only the first item of each run of equal dates
        // gets one.
        var i = 0
        var lastDate = ""
        val size = gridItems.size
        while (i < size) {
            gridItems[i]?.weekday = ""
            i++
        }
        var index = 0
        val itemCount = gridItems.size
        while (index < itemCount) {
            val gridData = gridItems[index]
            // Items that are null or have short dates keep lastDate, so they do not break a run.
            // For dates A, A, B, only the first A and B get labels.
            var currentDate = lastDate
            if (gridData != null && gridData.date.length >= 8) {
                if (gridData.date != lastDate) {
                    currentDate = gridData.date
                    // The label is the date as yyyy/MM/dd followed directly by the weekday name,
                    // with no space.
                    gridData.weekday =
                        StringBuilder()
                            .append(
                                String.format(
                                    String.format(
                                        "%s/%s/%s",
                                        gridData.date.substring(0, 4),
                                        gridData.date.substring(4, 6),
                                        gridData.date.substring(6, 8)
                                    )
                                )
                            )
                            .append(getWeekdayName(currentDate)).toString()
                }
            }
            index++
            lastDate = currentDate
        }
    }
}
