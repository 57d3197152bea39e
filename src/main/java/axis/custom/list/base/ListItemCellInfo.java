/*
 * A mutable record holding one list row's text fields, each starting as an empty string rather
 * than null.
 */
package axis.custom.list.base;

/** One row of a stock list: code, live-price key, name, price, rate, theme and date. */
public class ListItemCellInfo {
    public String m_strCode = "";
    public String m_strRTSCode = "";
    public String m_strCodeName = "";
    public String m_strRate = "";
    public String m_strCurrent = "";
    public String m_strTheme = "";
    public String m_strDate = "";
}
