package v3;

import java.util.HashMap;

/**
 * What one chart series asks the server for: stock code, period and count, with the series'
 * style. period: 1..360 minutes, PERIOD_DAY, PERIOD_WEEK, PERIOD_MONTH, from PERIOD_TICK on ticks.
 */
public class ChartDataProperty {
    public static final int PERIOD_DAY = 361;
    public static final int PERIOD_WEEK = 362;
    public static final int PERIOD_MONTH = 363;
    public static final int PERIOD_TICK = 366;

    public String trCode = "";
    public String code = "";
    public int period = PERIOD_DAY;
    public int dataType = 0;
    public int count = 120;
    public String nextKey = "";
    public String label = "";
    public int option = 0;
    public boolean visible = true;

    /** Forgets what was received (the next-page key, a grown count) before a new request. */
    public void reset() {
        nextKey = "";
        count = 120;
    }

    public HashMap<String, Object> toMap() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("trCode", trCode);
        map.put("code", code);
        map.put("period", period);
        map.put("dataType", dataType);
        map.put("count", count);
        map.put("label", label);
        map.put("option", option);
        map.put("visible", visible);
        return map;
    }

    public static ChartDataProperty fromMap(HashMap<String, Object> map) {
        ChartDataProperty p = new ChartDataProperty();
        if (map.get("trCode") != null) p.trCode = map.get("trCode").toString();
        if (map.get("code") != null) p.code = map.get("code").toString();
        if (map.get("period") != null) p.period = ((Number) map.get("period")).intValue();
        if (map.get("dataType") != null) p.dataType = ((Number) map.get("dataType")).intValue();
        if (map.get("count") != null) p.count = ((Number) map.get("count")).intValue();
        if (map.get("label") != null) p.label = map.get("label").toString();
        if (map.get("option") != null) p.option = ((Number) map.get("option")).intValue();
        if (map.get("visible") != null) p.visible = (Boolean) map.get("visible");
        return p;
    }
}
