package util;

import android.content.Context;

/** String preferences by group: one SharedPreferences file per group. */
public final class PrefStore {
    private PrefStore() {}

    public static void putString(Context context, String group, String key, String value) {
        context.getSharedPreferences(group, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** The stored value, or "" when there is none. */
    public static String getString(Context context, String group, String key) {
        String value = context.getSharedPreferences(group, Context.MODE_PRIVATE).getString(key, "");
        return value == null ? "" : value;
    }
}
