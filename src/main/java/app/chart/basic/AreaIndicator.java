/*
 * Uses LineIndicator's copy of the close unchanged and only switches every line, whatever its
 * index, to the AREA plot mode.
 */
package app.chart.basic;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** The close drawn as area chart. */
public class AreaIndicator extends LineIndicator {

    public AreaIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "Area";
    }

    @Override
    protected int mode(int line) {
        return AREA;
    }
}
