package app.chart.technical;

import android.graphics.Paint;

import app.chartdata.DataNode;

/** The node's own series (index -1, the node's attributes only), below the SeriesIndicators of its entries. */
public class BaseSeriesIndicator extends SeriesIndicator {

    public BaseSeriesIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected int mode(int line) {
        return option == LINE ? AREA : super.mode(line);
    }
}
