package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** App and device facts. */
public final class AppInfo {
    private AppInfo() {}

    /** The time now, yyyyMMddHHmmss. */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }
}
