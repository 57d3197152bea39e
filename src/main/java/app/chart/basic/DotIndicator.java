/*
 * Keeps LineIndicator's copy of the close and only plots every line in DOT mode, so the range and
 * data match the line chart.
 */
package app.chart.basic;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** The close drawn as dot chart. */
public class DotIndicator extends LineIndicator {

    public DotIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "Dot";
    }

    @Override
    protected int mode(int line) {
        return DOT;
    }
}
