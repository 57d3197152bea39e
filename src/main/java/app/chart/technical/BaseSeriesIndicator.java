/*
 * Reuses MaIndicator's computation and drawing unchanged and gives it only a different display
 * name, so every parameter and option behaves as it does in MaIndicator.
 */
package app.chart.technical;

import android.graphics.Paint;

import app.chart.basic.MaIndicator;
import app.chartdata.DataNode;

/** Net: the close's moving averages, one line per period (indicator_option 1: exponential). */
public class BaseSeriesIndicator extends MaIndicator {

    public BaseSeriesIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        return "Net";
    }
}
