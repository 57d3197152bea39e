/*
 * Set once by its constructor: m_bSell true marks a sell, false a buy, at m_strDate.
 */
package axis.custom.chart.data;

/** A signal to draw on the candle of a date: a sell point or a buy point. */
public class CandleDrawPoint {
    public boolean m_bSell;
    public String m_strDate;

    public CandleDrawPoint(boolean bSell, String strDate) {
        m_bSell = bSell;
        m_strDate = strDate;
    }
}
