/*
 * Keeps string values in a static map and mirrors them to the shared preferences file axStorage.
 * Call init before setting values: it reloads the map from the file, so anything set earlier is
 * dropped.
 */
package axis.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The form engine's key/value storage: values kept in memory and written to the app's preferences by saveStorage
 * (or by setValue with bSave). The host attaches its context with init; until then values stay in memory.
 */
public final class axStorage {
    private static final String FILE_NAME = "axStorage";
    private static final Map<String, String> values = new HashMap<>();
    private static SharedPreferences prefs;

    private axStorage() {}

    public static synchronized void init(Context context) {
        prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        values.clear();
        // Values stored by other code under other types come back as their text, for example true
        // as "true".
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) values.put(e.getKey(), String.valueOf(e.getValue()));
    }

    public static synchronized Object getValue(String key, String def) {
        String value = values.get(key);
        return value != null ? value : def;
    }

    public static synchronized void setValue(String key, String value, boolean bSave) {
        values.put(key, value);
        if (bSave) saveStorage();
    }

    public static synchronized void saveStorage() {
        if (prefs == null) return;
        SharedPreferences.Editor editor = prefs.edit();
        // Writes every value each time. apply stores asynchronously, and a null value removes its
        // key from the file.
        for (Map.Entry<String, String> e : values.entrySet()) editor.putString(e.getKey(), e.getValue());
        editor.apply();
    }
}
