/*
 * Builds one shared settings object whose constructor loads two JSON-named resources through
 * ChartManager.loadJson: the first becomes root, the second becomes boardData. From root it takes
 * the "GeneralSetting", "ChartSetting", "IndicatorSetting" and "SaveList" sub-maps and stores them
 * in fields. The *Value getters read single keys from those stored maps. The section getters fetch
 * the sub-map from root again on every call.
 */
package app.chartdata;

import java.util.HashMap;

public class ChartConfig {
    private static ChartConfig chartData = null;
    private final String settingFileName = "quarinex_chartsetting_text.json";
    private final String boardFileName = "quarinex_chartboard_text.json";
    private HashMap<String, Object> root = null;
    private HashMap<String, Object> boardData = null;
    private HashMap<String, Object> generalSetting = null;
    private HashMap<String, Object> chartSetting = null;
    private HashMap<String, Object> indicatorSetting = null;
    private HashMap<String, Object> saveList = null;

    /**
     * Creates the instance on the first call, which loads both files, and hands back that same
     * object on later calls.
     */
    public static ChartConfig getInstance() {
        if (chartData == null) {
            chartData = new ChartConfig();
        }
        return chartData;
    }

    public HashMap<String, Object> getChartSetting() {
        new HashMap();
        // Reads root on every call, so it reflects changes made to root, while chartSetting keeps
        // the map fetched during construction.
        return (HashMap) this.root.get("ChartSetting");
    }

    public Object getChartSettingValue(String str) {
        return this.chartSetting.get(str);
    }

    /**
     * Follows a key path through nested maps: with {"a","b","c"} it takes root.get("a"), then that
     * map's "b", and returns the value under "c". A missing link yields null. A non-map value on
     * the way fails the cast. The path needs at least one key.
     */
    public Object getNestedValue(HashMap<String, Object> hashMap, String[] strArr) {
        if (hashMap == null) {
            return null;
        }
        if (strArr.length == 1) {
            return hashMap.get(strArr[0]);
        }
        String[] remainingKeys = new String[(strArr.length - 1)];
        for (int i = 0; i < remainingKeys.length; i++) {
            remainingKeys[i] = strArr[i + 1];
        }
        return getNestedValue((HashMap) hashMap.get(strArr[0]), remainingKeys);
    }

    public HashMap<String, Object> getGeneralSetting() {
        new HashMap();
        return (HashMap) this.root.get("GeneralSetting");
    }

    public Object getGeneralSettingValue(String str) {
        return this.generalSetting.get(str);
    }

    public HashMap<String, Object> getBoardData() {
        return this.boardData;
    }

    public String getTitle() {
        // String.valueOf turns a missing Title into the text "null" rather than null.
        return String.valueOf(this.root.get("Title"));
    }

    public HashMap<String, Object> getSaveList() {
        new HashMap();
        return (HashMap) this.root.get("SaveList");
    }

    public Object getSaveListValue(String str) {
        return this.saveList.get(str);
    }

    public HashMap<String, Object> getIndicatorSetting() {
        new HashMap();
        return (HashMap) this.root.get("IndicatorSetting");
    }

    public Object getIndicatorSettingValue(String str) {
        return this.indicatorSetting.get(str);
    }

    public ChartConfig() {
        this.root = new HashMap<>();
        // root must be loaded before the getters below run, because each of them reads its section
        // out of root.
        this.root = ChartManager.getInstance().loadJson(this.settingFileName);
        this.boardData = new HashMap<>();
        this.boardData = ChartManager.getInstance().loadJson(this.boardFileName);

        this.generalSetting = new HashMap<>();
        this.generalSetting = getGeneralSetting();
        this.chartSetting = new HashMap<>();
        this.chartSetting = getChartSetting();

        this.indicatorSetting = new HashMap<>();
        this.indicatorSetting = getIndicatorSetting();

        this.saveList = new HashMap<>();
        this.saveList = getSaveList();
    }
}
