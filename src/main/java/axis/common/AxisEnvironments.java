/*
 * Points sdHomePath at the axis folder in the app's private files and copies each file of the
 * assets folder home into it. appContext and sdHomePath stay null and "" until init runs.
 */
package axis.common;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's environment: the home path holds the form images (the server's downloads); at first
 * use it is filled from the assets folder "home".
 */
public class AxisEnvironments {
    public static String sdHomePath = "";
    public static Context appContext;

    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        File home = new File(appContext.getFilesDir(), "axis");
        sdHomePath = home.getPath();
        try {
            String[] names = appContext.getAssets().list("home");
            if (names == null) return;
            home.mkdirs();
            for (String name : names) {
                File file = new File(home, name);
                // An existing file is left as it is, so a second run of init copies only the names
                // that are still missing.
                if (file.exists()) continue;
                try (InputStream in = appContext.getAssets().open("home/" + name);
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
