package util;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import app.chartdata.ChartManager;
import app.storage.config.StorageConfig;

/**
 * The chart colours of the current theme. The colour table (StorageConfig.colorTableKey, JSON in
 * assets) has one map of key to "0xAARRGGBB" per theme state ("0" default, "1" alternate). The
 * state is kept in the chart preferences.
 */
public class ThemeManager {
    public static final int THEME_DEFAULT = 0;
    public static final int THEME_ALTERNATE = 1;
    private static final String PREF_KEY = "CHARTSETTING_THEME";

    private static ThemeManager instance;
    private final Context context;
    private final HashMap<String, Object> table;
    private int themeState;

    private ThemeManager(Context context) {
        this.context = context.getApplicationContext();
        HashMap<String, Object> loaded = ChartManager.getInstance().loadJson(StorageConfig.colorTableKey + ".json");
        this.table = loaded == null ? new HashMap<String, Object>() : loaded;
        String saved = LayoutUtil.loadPreference(this.context, StorageConfig.prefix, PREF_KEY);
        this.themeState = saved.length() == 0 ? THEME_DEFAULT : Integer.parseInt(saved);
    }

    /** null until init has run. */
    public static ThemeManager getInstance() {
        return instance;
    }

    public static void init(Context context) {
        instance = new ThemeManager(context);
    }

    public int getThemeState() {
        return themeState;
    }

    public void setThemeState(int state) {
        themeState = state;
        LayoutUtil.savePreference(context, StorageConfig.prefix, PREF_KEY, String.valueOf(state));
    }

    /**
     * The colour texts of a line: the theme's list named paletteName when it has one, else the
     * given colours.
     */
    @SuppressWarnings("unchecked")
    public ArrayList<String> getColorList(String paletteName, ArrayList colors) {
        HashMap<String, Object> theme = (HashMap<String, Object>) table.get(String.valueOf(themeState));
        Object palette = theme == null || paletteName == null ? null : theme.get(paletteName);
        return texts(palette instanceof ArrayList ? (ArrayList) palette : colors);
    }

    /** The user's custom colours when there are any, else the default colours, as texts. */
    public ArrayList<String> resolveColors(ArrayList customColors, ArrayList colors) {
        return texts(customColors != null && !customColors.isEmpty() ? customColors : colors);
    }

    private static ArrayList<String> texts(ArrayList values) {
        ArrayList<String> list = new ArrayList<String>();
        if (values != null) for (Object value : values) list.add(String.valueOf(value));
        return list;
    }

    /** The colour of key in the current theme, else the fallback "0xAARRGGBB". */
    @SuppressWarnings("unchecked")
    public int getColor(String key, String fallback) {
        HashMap<String, Object> colors = (HashMap<String, Object>) table.get(String.valueOf(themeState));
        Object value = colors == null ? null : colors.get(key);
        return LayoutUtil.parseColor(value != null ? value.toString() : fallback);
    }
}
