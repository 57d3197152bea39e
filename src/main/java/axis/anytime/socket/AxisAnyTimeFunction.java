/*
 * Converts text to MS949 bytes and reads JSON values as text that is never null.
 */
package axis.anytime.socket;

import java.nio.charset.Charset;

import org.json.JSONObject;

/** Text helpers of the AnyTime frames: their data is MS949 text. */
public final class AxisAnyTimeFunction {
    public static final Charset CHARSET = Charset.forName("MS949");

    private AxisAnyTimeFunction() {}

    public static byte[] ConvertStringToBytes(String text) {
        // Characters that MS949 cannot encode become the charset's replacement bytes rather than
        // raising an error.
        return text.getBytes(CHARSET);
    }

    /** The key's value as text, "" when the key is missing or null. */
    public static String getJsonString(JSONObject json, String key) {
        return json.isNull(key) ? "" : json.optString(key, "");
    }
}
