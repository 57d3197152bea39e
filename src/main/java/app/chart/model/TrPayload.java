/*
 * Carries a data request's set key and field count, together with the values it received and a
 * nested base payload.
 */
package app.chart.model;

/**
 * One indicator's data request and the values it got: key is the data set (0 the main stock), size the
 * fields per bar it takes (ChartDataList.FIELDS), base the bar series (close values) once data arrived.
 */
public class TrPayload {

    private int key;

    private int size;

    private float[] values;

    private TrPayload base;

    public TrPayload() {
    }

    public TrPayload(int key, int size) {
        this.key = key;
        this.size = size;
        // Only this constructor creates base; the no-argument form leaves it null, and values
        // stays null until it is set.
        this.base = new TrPayload();
    }

    public int getKey() {
        return key;
    }

    public int getSize() {
        return size;
    }

    public float[] getValues() {
        return values;
    }

    public void setValues(float[] values) {
        this.values = values;
    }

    public TrPayload getBase() {
        return base;
    }
}
