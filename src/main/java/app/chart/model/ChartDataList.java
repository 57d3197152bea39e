package app.chart.model;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A view manager's price data, oldest first, one series per key: KEY_OPEN, KEY_HIGH, KEY_LOW,
 * KEY_CLOSE, KEY_VOLUME, with the date (or time) text of each point. Close is the base series.
 */
public class ChartDataList {
    public static final int KEY_OPEN = 0;
    public static final int KEY_HIGH = 1;
    public static final int KEY_LOW = 2;
    public static final int KEY_CLOSE = 3;
    public static final int KEY_VOLUME = 4;
    public static final int KEY_COUNT = 5;

    private final ArrayList<String> dates = new ArrayList<String>();
    private float[][] series = new float[KEY_COUNT][0];
    private boolean enabled = true;

    /** Replaces the data; rows are date, open, high, low, close, volume. */
    public void setRows(ArrayList<String> rowDates, float[][] rows) {
        dates.clear();
        dates.addAll(rowDates);
        series = new float[KEY_COUNT][rows.length];
        for (int i = 0; i < rows.length; i++)
            for (int k = 0; k < KEY_COUNT; k++) series[k][i] = rows[i][k];
    }

    /** The last size values of series key (all when size is 0 or more than there are). */
    public float[] getValues(int key, int size) {
        float[] values = series[key];
        if (size <= 0 || size >= values.length) return values;
        return Arrays.copyOfRange(values, values.length - size, values.length);
    }

    /** The base (close) series. */
    public float[] getValues() {
        return series[KEY_CLOSE];
    }

    public String getDate(int index) {
        return dates.get(index);
    }

    public int size() {
        return dates.size();
    }

    public void clear() {
        dates.clear();
        series = new float[KEY_COUNT][0];
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
