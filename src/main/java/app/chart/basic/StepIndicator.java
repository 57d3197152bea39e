/*
 * Uses LineIndicator's copy of the close unchanged and only plots every line in STEP mode.
 */
package app.chart.basic;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** The close drawn as step chart. */
public class StepIndicator extends LineIndicator {

    public StepIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "Step";
    }

    @Override
    protected int mode(int line) {
        return STEP;
    }
}
