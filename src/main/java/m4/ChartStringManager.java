package m4;

/**
 * The assistance (base) line ids of the settings' base line codes.
 */
public class ChartStringManager {
    private static ChartStringManager instance;

    public static ChartStringManager getInstance() {
        if (instance == null) instance = new ChartStringManager();
        return instance;
    }

    /** 0 previous close, 20 day high, 21 day low, 22 day open, 23 average price; "" otherwise. */
    public String getString(int code) {
        switch (code) {
            case 0: return "BASELINE_PREV_CLOSE";
            case 20: return "BASELINE_HIGH";
            case 21: return "BASELINE_LOW";
            case 22: return "BASELINE_OPEN";
            case 23: return "BASELINE_AVERAGE";
            default: return "";
        }
    }
}
