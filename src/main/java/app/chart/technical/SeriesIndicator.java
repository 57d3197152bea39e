/*
 * Exposes one raw bar field as a single line. Both the field and the draw mode are read from the
 * node's settings.
 */
package app.chart.technical;

import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chart.model.ChartDataList;
import app.chartdata.DataNode;

/** One bar field (indicator_data_index, default the close) as a series; indicator_option picks line, bar, dot, step or area. */
public class SeriesIndicator extends Indicator {

    public SeriesIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected String name() {
        // Indexed by field(), so the label names the chosen field.
        return new String[]{"Time", "Open", "High", "Low", "Close", "Volume"}[field()];
    }

    protected int field() {
        Object f = attr("indicator_data_index");
        int field = f instanceof Number ? ((Number) f).intValue() : ChartDataList.CLOSE;
        // A value that is not a number, or is out of range, falls back to CLOSE.
        return field >= 0 && field < ChartDataList.FIELDS ? field : ChartDataList.CLOSE;
    }

    @Override
    protected int mode(int line) {
        // option values outside LINE to AREA are drawn as lines.
        return option >= LINE && option <= AREA ? option : LINE;
    }

    @Override
    protected double[][] compute() {
        // clone returns a copy, so changes to the output leave the bar data alone.
        return new double[][]{new double[][]{t, o, h, l, c, v}[field()].clone()};
    }
}
