/*
 * Static helpers used by the form objects: emptiness tests, number and comma formatting of price
 * texts, fixed-width byte fields, and the path by which an object's event reaches its form as an
 * android.os.Message through OnObjectEvent.
 */
package axis.form.util;

import android.os.Message;

import axis.form.define.AxisForm;

/** String helpers and the object-event calls of the form objects. */
public class ObjectUtils {
    /**
     * convertStringToNString measures lengths in bytes of this charset, so a character stored in
     * two bytes takes two places in the field.
     */
    private static final java.nio.charset.Charset MS949 = java.nio.charset.Charset.forName("MS949");

    public static boolean isStringExist(String str) {
        // This counts a blank " " as present, whereas isEmpty trims first and treats it as empty.
        return str != null && str.length() > 0;
    }

    public static boolean isEmpty(String str) {
        return str == null || str.trim().isEmpty();
    }

    /** Sends event [event] of [form] to its screen. */
    public static void eventCall(AxisForm form, int event) {
        eventCallWithArguments(form, event, 0, 0);
    }

    public static void eventCallWithArguments(AxisForm form, int event, int arg1, int arg2) {
        if (form == null) return;
        // Message.obtain takes a message from the pool. arg1 and arg2 carry the event's values,
        // such as the row of a grid click.
        Message msg = Message.obtain();
        msg.what = event;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        // The event is handed straight to OnObjectEvent of the same form that raised it, on the
        // caller's thread.
        form.OnObjectEvent(msg, form);
    }

    /** The absolute value of a price text such as "-1,250" or "+3.5"; 0 when it is no number. */
    public static float parseAbsFloat(String str) {
        try {
            // Commas and '+' are removed and abs drops '-', so "-1,250" gives 1250. A null str
            // throws NullPointerException inside the try, so it also gives 0.
            return Math.abs(Float.parseFloat(str.replace(",", "").replace("+", "").trim()));
        } catch (RuntimeException e) {
            return 0f;
        }
    }

    /** "-1234567.5" gives "-1,234,567.5". */
    public static String makeCommaFormat(String str) {
        if (str == null) return "";
        String text = str.trim();
        // Only one leading sign is kept; the digits after it are grouped from the right of the
        // whole part.
        String sign = text.startsWith("-") || text.startsWith("+") ? text.substring(0, 1) : "";
        String digits = text.substring(sign.length());
        int dot = digits.indexOf('.');
        String whole = dot < 0 ? digits : digits.substring(0, dot);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < whole.length(); i++) {
            // A comma goes before each digit whose distance to the end is a multiple of three: for
            // "1234567" commas go before i = 1 and i = 4, giving "1,234,567".
            if (i > 0 && (whole.length() - i) % 3 == 0) out.append(',');
            out.append(whole.charAt(i));
        }
        // The fraction, dot included, is appended unchanged.
        return sign + out + (dot < 0 ? "" : digits.substring(dot));
    }

    /**
     * str as a field of n bytes (MS949), space padded: left-aligned when bLeft, else right-aligned; a longer text is
     * cut to n bytes without splitting a character.
     */
    public static String convertStringToNString(String str, int n, boolean bLeft) {
        String s = str == null ? "" : str;
        while (s.getBytes(MS949).length > n) s = s.substring(0, s.length() - 1);
        StringBuilder pad = new StringBuilder();
        // The padding fills the bytes still missing, so a cut that stops one byte short, because a
        // two-byte character was dropped whole, gets one space. n of 0 or less gives "".
        for (int i = s.getBytes(MS949).length; i < n; i++) pad.append(' ');
        return bLeft ? s + pad : pad + s;
    }
}
