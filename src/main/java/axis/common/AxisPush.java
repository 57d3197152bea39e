/*
 * Carries one real-time update: a code and field values keyed by number. A missing key reads as
 * "", and a repeated put replaces the earlier value.
 */
package axis.common;

import java.util.HashMap;

/** One real-time record: the code it is for and its fields by key (23 current, 29 open, 30 high, 31 low ...). */
public class AxisPush {
    private final String m_strCode;
    private final HashMap<Integer, String> m_data = new HashMap<>();

    public AxisPush(String code) { m_strCode = code; }

    public String getCode() { return m_strCode; }

    public AxisPush put(int key, String value) {
        // Returns this so that puts can be chained.
        m_data.put(key, value);
        return this;
    }

    /** "" when the record lacks the key. */
    public String getData(int key) {
        String value = m_data.get(key);
        return value == null ? "" : value;
    }
}
