package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import app.chart.geometry.ChartRegion;
import app.chartdata.DataNode;

/**
 * Static layout, preference, colour and key helpers of the chart views.
 */
public class LayoutUtil {

    /** Screen size in pixels; isWidth picks the width, else the height. */
    public static int getScreenSize(Context context, boolean portrait, boolean full, boolean isWidth) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return isWidth ? metrics.widthPixels : metrics.heightPixels;
    }

    /** Places a view at a region in pixels inside its FrameLayout parent (in a LinearLayout the offsets are margins). */
    public static void applyLayout(View view, ChartRegion region) {
        ViewGroup.MarginLayoutParams params;
        if (view.getParent() instanceof LinearLayout) {
            params = new LinearLayout.LayoutParams((int) region.width, (int) region.height);
        } else {
            params = new FrameLayout.LayoutParams((int) region.width, (int) region.height);
            ((FrameLayout.LayoutParams) params).gravity = Gravity.TOP | Gravity.LEFT;
        }
        params.leftMargin = (int) region.x;
        params.topMargin = (int) region.y;
        view.setLayoutParams(params);
    }

    /** Places a view at a rect given in design units (DisplayUtil). */
    public static void setFrame(View view, int x, int y, int w, int h) {
        applyLayout(view, new ChartRegion(DisplayUtil.scaleSize(x, true), DisplayUtil.scaleSize(y, false),
                DisplayUtil.scaleSize(w, true), DisplayUtil.scaleSize(h, false)));
    }

    /** setFrame for a view inside a vertical LinearLayout (a size, with x and y as margins). */
    public static void setContainerFrame(View view, int x, int y, int w, int h) {
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                (int) DisplayUtil.scaleSize(w, true), (int) DisplayUtil.scaleSize(h, false));
        params.leftMargin = (int) DisplayUtil.scaleSize(x, true);
        params.topMargin = (int) DisplayUtil.scaleSize(y, false);
        view.setLayoutParams(params);
    }

    public static void savePreference(Context context, String prefix, String key, String value) {
        context.getSharedPreferences(prefix, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** "" when the key was never saved. */
    public static String loadPreference(Context context, String prefix, String key) {
        SharedPreferences prefs = context.getSharedPreferences(prefix, Context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }

    /** Appends the non-empty pieces of src between separators to out. */
    public static void split(String src, ArrayList<String> out, String sep) {
        int start = 0;
        while (start <= src.length()) {
            int end = src.indexOf(sep, start);
            if (end < 0) end = src.length();
            if (end > start) out.add(src.substring(start, end));
            start = end + sep.length();
        }
    }

    /** Reads "0xAARRGGBB", "0xRRGGBB", "#RRGGBB" or "#AARRGGBB". */
    public static int parseColor(String color) {
        String s = color.trim();
        if (s.startsWith("0x") || s.startsWith("0X")) s = s.substring(2);
        else if (s.startsWith("#")) s = s.substring(1);
        long value = Long.parseLong(s, 16);
        if (s.length() <= 6) value |= 0xff000000L;
        return (int) value;
    }

    /** The "0xAARRGGBB" form parseColor reads. */
    public static String colorToString(int color) {
        return String.format("0x%08x", color);
    }

    /**
     * A drawable by bare name: the app's drawable resource of that name, else asset
     * images/name.png, else a grey placeholder, so the result is never null.
     */
    public static Drawable loadDrawable(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (id != 0) return context.getResources().getDrawable(id, null);
        try (InputStream in = context.getAssets().open("images/" + name + ".png")) {
            return new BitmapDrawable(context.getResources(), in);
        } catch (Exception e) {
            return new ColorDrawable(Color.LTGRAY);
        }
    }

    /** The "_h" variant of a drawable for a horizontal layout, else the plain one. */
    public static Drawable loadDrawableVariant(Context context, String name, boolean horizontal) {
        if (horizontal && context.getResources().getIdentifier(name + "_h", "drawable", context.getPackageName()) != 0)
            return loadDrawable(context, name + "_h");
        return loadDrawable(context, name);
    }

    public static boolean isValidNode(DataNode node) {
        return node != null && node.getChildCount() > 0;
    }

    public static boolean isLayoutEnabled(DataNode node) {
        return node != null && node.isEnabled();
    }

    /**
     * The settings section of an attribute key, by its prefix: 0 chart view, 10 view manager,
     * 20 chart region, 30 indicator, 50 assistance line, -1 none.
     */
    public static int sectionOf(String key) {
        if (key.startsWith("chart_view_")) return 0;
        if (key.startsWith("view_manager_")) return 10;
        if (key.startsWith("chart_region_")) return 20;
        if (key.startsWith("indicator_")) return 30;
        if (key.startsWith("assistance_")) return 50;
        return -1;
    }

    /** Where a chart property lives: 0 the root node, 10 a view's node, other the view manager. */
    public static int getPropertyType(String key) {
        return sectionOf(key);
    }

    public static String dateStamp() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    public static String timeStamp() {
        return new SimpleDateFormat("HHmmssSSS").format(new Date());
    }
}
