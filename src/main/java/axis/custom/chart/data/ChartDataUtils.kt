/*
 * Looks up values in a CandleData array by position or by month. A month is the first six
 * characters of strDate, matched with contains against each m_strDate. The month helpers use the
 * first match and fall back to index 0 when nothing matches.
 */
package axis.custom.chart.data

import axis.custom.chart.CandleData

class ChartDataUtils {
    companion object {
        // 직전 고점(종가 기준) 찾기
        fun getExceed(arrCandleData: Array<CandleData>, nDx: Int): Float {
            // Walks back from nDx-1. Closes 1, 3, 2 with nDx 3 give 3, and fewer than three
            // candles give 0.
            for (i in nDx - 1 downTo 2) {
                val cur = arrCandleData[i].m_fClose
                val prev = arrCandleData[i-1].m_fClose
                val prevPrev = arrCandleData[i-2].m_fClose
                // 전날 데이터가 전전날 데이터보다 크면서 오늘 데이터가 전날 데이터보다 작으면 찾은놈!
                if (cur < prev && prev > prevPrev) {
                    return prev
                }
            }
            return 0.0f
        }

        // 현재 월의 Open를 가져옴
        fun getMonthOpen(arrCandleData: Array<CandleData>, strDate: String): Float {
            var iOpen = 0
            var strMonth = strDate.substring(0, 6)

            for (i in arrCandleData.indices) {
                if (arrCandleData[i].m_strDate.contains(strMonth)) {
                    iOpen = i
                    break
                }
            }

            // When nothing matches, this is the first candle's open, and an empty array throws.
            return arrCandleData[iOpen].m_fOpen
        }

        // 해당 월 첫 데이터 이전 X개의 종가를 더한값.
        fun getPrecvMonth(arrCandleData: Array<CandleData>, strDate: String,monthCnt: Int ):Float{
            var iOpen = 0
            var strMonth = strDate.substring(0, 6)
            for (i in arrCandleData.indices){
                if (arrCandleData[i].m_strDate.contains(strMonth)){
                    iOpen = i
                    break
                }
            }
            var iTotal = 0f
           // With iOpen 5 and monthCnt 3, the closes at indexes 4, 3 and 2 are summed.
           if (iOpen <= monthCnt-1) return iTotal
            var iSum = iOpen - monthCnt
            for(i in iOpen-1 downTo iSum){
                iTotal += arrCandleData[i].m_fClose
            }
            return iTotal

        }
        // 인덱스 가져오기
        fun getMonthIndex(arrCandleData: Array<CandleData>, strDate: String): Int {
            var iIdx = 0
            var strMonth = strDate.substring(0, 6)

            for (i in arrCandleData.indices) {
                if (arrCandleData[i].m_strDate.contains(strMonth)) {
                    iIdx = i
                    break
                }
            }

            // Zero means either a match at the first candle or no match at all.
            return iIdx
        }

        fun checkPointIndex(arrDrawPoints: ArrayList<CandleDrawPoint>, strDate: String): Int {
            // This return leaves the whole function at the first exactly equal date.
            arrDrawPoints.forEachIndexed {index, candleDrawPoint -> if (candleDrawPoint.m_strDate == strDate) return index }
            return -1
        }
    }
}
