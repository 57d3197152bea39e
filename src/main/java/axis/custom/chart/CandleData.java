/*
 * Holds one candle's prices, volume and date. Every number starts as EMPTY, which equals
 * Calculator.EMPTY, so a candle built with the default constructor is empty.
 */
package axis.custom.chart;

/** One candle of a chart: open, high, low, close, volume and its date (yyyyMMdd, minute candles add HHmm). */
public class CandleData {
    /** A value that is not there (no volume, no price). */
    public static final float EMPTY = -1000000000f;

    public float m_fOpen = EMPTY;
    public float m_fHigh = EMPTY;
    public float m_fLow = EMPTY;
    public float m_fClose = EMPTY;
    public float m_fVolume = EMPTY;
    public String m_strDate = "";

    public CandleData() {
    }

    public CandleData(String strDate, float fOpen, float fHigh, float fLow, float fClose, float fVolume) {
        m_strDate = strDate;
        m_fOpen = fOpen;
        m_fHigh = fHigh;
        m_fLow = fLow;
        m_fClose = fClose;
        m_fVolume = fVolume;
    }

    /** A slot without a trade: no close price. */
    public boolean isEmpty() {
        // Only the close decides: a candle with a volume but an EMPTY close still counts as empty.
        return m_fClose == EMPTY;
    }
}
