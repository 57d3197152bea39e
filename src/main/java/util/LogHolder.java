package util;

import android.util.Log;

/** The app's log: one line per call, under the caller's tag. */
public final class LogHolder {
    private LogHolder() {}

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
