package indicator;

import java.util.HashMap;

/** Minimal (h11 owns the full class): indicator names and their ids. */
public class IndicatorRegistry {

    private static IndicatorRegistry instance;

    private final HashMap<String, Integer> ids = new HashMap<String, Integer>();

    public static IndicatorRegistry getInstance() {
        if (instance == null) {
            instance = new IndicatorRegistry();
        }
        return instance;
    }

    private IndicatorRegistry() {
        String[] names = {"MAIN_CANDLE", "SUB_VOLUME", "OVER_MA", "SUB_MACD"};
        int[] values = {9030, 9010, 10, 5130};
        for (int i = 0; i < names.length; i++) {
            ids.put(names[i], values[i]);
        }
    }

    public int getId(String name) {
        Integer id = ids.get(name);
        return id == null ? -1 : id;
    }
}
