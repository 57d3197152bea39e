/*
 * Declares lookups from a code to its full code, type and name, plus per-type code histories that
 * callers read, add to at an index, delete from and clear.
 */
package axis.form.define;

/** Stock-code and code-history lookups that form objects share. */
public interface piAxisCode {
    String getFullCode(String strCode);

    int getCodeType(String strCode);

    String getCodeName(String strCode);

    String getHistory(int nType, boolean bLast);

    void addHistoryWithType(int nHistoryType, String strCode, int nIndex);

    void addHistory(String strCode);

    void delHistory(int nType, String strCode);

    void clearHistory(int nType);
}
