/*
 * Holds one signal as raw strings that all start as "", so a new instance reports isEmpty.
 */
package axis.custom.chart.data;

/** The trade-signal record (code, signal day and time, base/support/resist prices ...) and the chart period it is shown for. */
public class ChartTradeSignalInfo {
    public String m_strCode = "";
    public String m_strGubn = "";
    public String m_strCsts = "";
    public String m_strSday = "";
    public String m_strStime = "";
    public String m_strSprc = "";
    public String m_strKprc = "";
    public String m_strKrat = "";
    public String m_strCprc = "";
    public String m_strCrat = "";
    public String m_strMppr = "";
    public String m_strSupr = "";
    public String m_strPrpr = "";
    public String m_strPrc7 = "";
    public String m_strSdpr = "";
    public String m_strHdpr = "";
    public String m_strAday = "";
    public String m_strAtim = "";
    public String m_strAprc = "";
    public String m_strPeriod = "";

    /** No stock code: no signal was received. */
    public boolean isEmpty() {
        // Only the code counts: a code that is null or only spaces is empty, while a record with a
        // code but blank prices is not.
        return m_strCode == null || m_strCode.trim().isEmpty();
    }
}
