/*
 * Loads form images from files as drawables. getImage decodes each path once and keeps the bitmap
 * in a static map. getImageVolatile decodes afresh on each call and leaves that map alone.
 */
package axis.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

/** Images of the form home path (AxisEnvironments.sdHomePath); a missing file gives a transparent drawable. */
public class axImageManager {
    private static final HashMap<String, Bitmap> s_cache = new HashMap<>();

    /** Decoded once and kept. */
    public static synchronized Drawable getImage(Context context, String dir, String file) {
        String path = new File(dir, file).getPath();
        Bitmap bitmap = s_cache.get(path);
        if (bitmap == null) {
            bitmap = decode(path);
            // A failed decode is not cached, so a file that appears later is picked up on the next
            // call.
            if (bitmap != null) s_cache.put(path, bitmap);
        }
        // Every drawable returned for a path wraps the same cached Bitmap.
        return bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : new ColorDrawable(Color.TRANSPARENT);
    }

    private static Bitmap decode(String path) {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** Read from the file on every call (images that the server may replace). */
    public static Drawable getImageVolatile(Context context, String dir, String file) {
        // Bypasses the cache, so a later getImage for the same path still returns the bitmap
        // cached before.
        Bitmap bitmap = decode(new File(dir, file).getPath());
        return bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : new ColorDrawable(Color.TRANSPARENT);
    }
}
