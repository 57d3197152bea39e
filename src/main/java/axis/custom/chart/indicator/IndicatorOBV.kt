/*
 * Computes on-balance volume as a running total: volume on up-closes minus volume on down-closes,
 * stored in m_arrData for the IndicatorLine base.
 */
package axis.custom.chart.indicator

import android.graphics.Paint

import axis.custom.chart.Region

class IndicatorOBV(region: Region, paintLine: Paint, paintText : Paint, paintGrid : Paint) : IndicatorLine(region, paintLine, paintText, paintGrid)
{
    override fun calculate()
    {
        // OBV 구하기
        val nSize = m_arrCandleData.size
        // A first volume of -1000000000f marks missing volume, so no series is built.
        if(nSize == 0 || m_arrCandleData[0].m_fVolume == -1000000000f) return

        m_arrData = FloatArray(m_arrCandleData.size)
        // 첫 항목은 비교할 전일 값이 없으므로 빈 값
        m_arrData[0] = -1000000000f

        val nCount = m_arrData.size

        // The sums are kept as doubles and converted to float only when stored.
        var fTempSumUP = 0.0
        var fTempSumDown = 0.0

        // Unchanged closes add nothing. E.g. closes 10, 11, 10, 10 with volumes 500, 200, 300 on
        // days 1 to 3 give 500, 300, 300.
        for(i in 1 until nCount){
            // 전일대비값이 0보다 큼.
            if(m_arrCandleData[i].m_fClose > m_arrCandleData[i-1].m_fClose){
                fTempSumUP += m_arrCandleData[i].m_fVolume
            }else if(m_arrCandleData[i].m_fClose < m_arrCandleData[i-1].m_fClose){
                // 전일대비값이 0보다 작음.
                fTempSumDown += m_arrCandleData[i].m_fVolume
            }else{
                //전일대비값이 0임.
            }
            m_arrData[i] = (fTempSumUP - fTempSumDown).toFloat()
        }
    }
    override fun getIndicatorName()    = "OBV"
}
