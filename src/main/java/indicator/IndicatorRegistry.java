package indicator;

/**
 * Every indicator key the settings, the stores and the chart files use: its indicator_id (the
 * engine class IndicatorManager builds), its group (the section of the indicator settings store),
 * its paint form (0 main chart, 1 overlay on the price region, 2 own sub region) and its type
 * (0 MAIN_, 1 OVERRAY_, 2 SUB_).
 */
public class IndicatorRegistry {
    private static IndicatorRegistry instance;

    private static final String[] KEYS = {
            "MAIN_CANDLE", "MAIN_BAR", "MAIN_LINE", "MAIN_CANDLE_VOLUME", "MAIN_CLOSE_SHADE", "MAIN_STAIR",
            "MAIN_FLOW", "MAIN_KAGI", "MAIN_PNF", "MAIN_RENKO", "MAIN_REVERSE_CLOCK", "MAIN_SAMSUN",
            "MAIN_SWING", "MAIN_VARIANCE",
            "OVERRAY_MA", "OVERRAY_ENVELOPE", "OVERRAY_BOLLINGER_BAND", "OVERRAY_PARABOLIC_SAR", "OVERRAY_PIVOT",
            "OVERRAY_PRICECHANNEL", "OVERRAY_ZIGZAG", "OVERRAY_ILMOK", "OVERRAY_DEMARK", "OVERRAY_NET",
            "OVERRAY_SELLING_BAR", "OVERRAY_DRAWING",
            "SUB_VOLUME", "SUB_VOLUME_MA", "SUB_VOLUME_OSC", "SUB_MACD", "SUB_MACD_OSC", "SUB_RSI", "SUB_CCI",
            "SUB_DMI", "SUB_ADX", "SUB_OBV", "SUB_MOMENTUM", "SUB_VR", "SUB_ABRATIO", "SUB_TRIX", "SUB_WILLIAMSR",
            "SUB_SSLOW", "SUB_SFAST", "SUB_STOCHASTIC_OSC", "SUB_PRICE_ROC", "SUB_DISPARITY", "SUB_PSYCHOLOGY",
            "SUB_MFI", "SUB_STDEV", "SUB_ADLINE", "SUB_CHAIKINS_OSC", "SUB_MASS_INDEX", "SUB_NVI", "SUB_PRICE_OSC",
            "SUB_SONAR", "SUB_SONAMOMENTUM", "SUB_REVERSE", "SUB_FOREIGN", "SUB_ORGANIZATION"};

    private static final int[] IDS = {
            9030, 120, 100, 9020, 140, 130,
            110, 910, 920, 930, 710, 940,
            950, 960,
            10, 20, 30, 60, 2500,
            3000, 6300, 5000, 3100, 6000,
            700, 2300,
            9010, 4000, 2100, 5130, 6240, 5170, 4090,
            4030, 6230, 4040, 4070, 4080, 4100, 5180, 70,
            6210, 50, 40, 4020, 4010, 7000,
            7010, 5100, 6200, 4060, 5190, 5160, 4050,
            5120, 3200, 3300, 970, 980};

    public static IndicatorRegistry getInstance() {
        if (instance == null) instance = new IndicatorRegistry();
        return instance;
    }

    /** The key's position in the table, -1 for an unknown key. */
    public int getIndicatorIndex(String key) {
        for (int i = 0; i < KEYS.length; i++) if (KEYS[i].equals(key)) return i;
        return -1;
    }

    /** The settings-store section of the key at idx ("" out of range). */
    public String getGroupId(int idx) {
        return idx < 0 || idx >= KEYS.length ? "" : KEYS[idx];
    }

    /** The engine indicator_id of a key, -1 for an unknown key. */
    public int getId(String key) {
        int idx = getIndicatorIndex(key);
        return idx < 0 ? -1 : IDS[idx];
    }

    /** The key of an engine indicator_id, "" when none has it. */
    public String getIndicatorName(int id) {
        for (int i = 0; i < IDS.length; i++) if (IDS[i] == id) return KEYS[i];
        return "";
    }

    /** 0 MAIN_, 1 OVERRAY_, 2 SUB_, -1 unknown. */
    public int getIndicatorType(String key) {
        if (getIndicatorIndex(key) < 0) return -1;
        if (key.startsWith("MAIN_")) return 0;
        if (key.startsWith("OVERRAY_")) return 1;
        return 2;
    }

    /** 0 main chart, 1 overlay on the price region, 2 own sub region, -1 unknown. */
    public int getPaintForm(String key) {
        return getIndicatorType(key);
    }

    public int size() {
        return KEYS.length;
    }
}
