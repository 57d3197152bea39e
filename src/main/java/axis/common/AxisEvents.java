/*
 * Holds a count and an object array passed with each event.
 */
package axis.common;

/** Arguments of form events, script calls and TR messages. */
public class AxisEvents {
    public static class evArgs {
        public int m_countObj;
        public Object[] m_obj;
    }
}
