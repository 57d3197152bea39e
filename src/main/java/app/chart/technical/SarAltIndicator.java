package app.chart.technical;

import android.graphics.Paint;

import app.chart.basic.SarIndicator;
import app.chartdata.DataNode;

/** Parabolic SAR drawn as a step line. */
public class SarAltIndicator extends SarIndicator {

    public SarAltIndicator(DataNode node, Paint paint, int dataIndex, int index) {
        super(node, paint, dataIndex, index);
    }

    @Override
    protected int mode(int line) {
        return STEP;
    }
}
