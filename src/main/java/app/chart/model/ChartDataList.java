/*
 * Stores bar data column by column per set key and flattens a set into row-major floats on
 * request. While disabled, the list answers null for every key.
 */
package app.chart.model;

import java.util.HashMap;

/**
 * A view's chart data: per data set key (0 the main stock) one column per field, one row per bar, oldest
 * first. getValues(key, size) gives the first size fields of every bar, row after row.
 */
public class ChartDataList {

    public static final int TIME = 0, OPEN = 1, HIGH = 2, LOW = 3, CLOSE = 4, VOLUME = 5, FIELDS = 6;

    private final HashMap<Integer, float[][]> sets = new HashMap<Integer, float[][]>();

    private boolean enabled = true;

    /** columns[field][bar] */
    public void put(int key, float[][] columns) {
        // Keeps the given array itself, so later changes to it show up in later reads.
        sets.put(key, columns);
    }

    public int size(int key) {
        float[][] set = sets.get(key);
        // The bar count comes from the first column.
        return set == null ? 0 : set[0].length;
    }

    public float[] getValues(int key, int size) {
        float[][] set = sets.get(key);
        if (set == null || !enabled) {
            return null;
        }
        int n = set[0].length;
        int fields = Math.min(size, set.length);
        // Example: three bars with size 2 give t0, o0, t1, o1, t2, o2. Fields beyond the set's
        // columns stay 0.
        float[] rows = new float[n * size];
        for (int i = 0; i < n; i++) {
            for (int f = 0; f < fields; f++) {
                rows[i * size + f] = set[f][i];
            }
        }
        return rows;
    }

    public void clear() {
        sets.clear();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
