package app.chart.model;

/**
 * What one indicator reads of its view manager's data: the data list (base), the series key and
 * how many of the latest values (0 for all).
 */
public class TrPayload {
    private ChartDataList base;
    private int key;
    private int size;

    public TrPayload(ChartDataList base, int key, int size) {
        this.base = base;
        this.key = key;
        this.size = size;
    }

    public ChartDataList getBase() {
        return base;
    }

    public void setBase(ChartDataList base) {
        this.base = base;
    }

    public int getKey() {
        return key;
    }

    public int getSize() {
        return size;
    }
}
