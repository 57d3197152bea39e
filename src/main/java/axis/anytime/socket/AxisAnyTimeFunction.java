package axis.anytime.socket;

import org.json.JSONObject;

/** Helpers of the AnyTime push protocol. */
public final class AxisAnyTimeFunction {
    private AxisAnyTimeFunction() {}

    /** The key's value as text, or "" when it is missing or null. */
    public static String getJsonString(JSONObject json, String key) {
        return json.isNull(key) ? "" : json.optString(key, "");
    }
}
