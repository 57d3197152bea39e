/*
 * Reads its series by its own dataIndex, and picks its mode from the sibling count and its colour
 * from that index.
 */
package app.chart.basic;

import android.graphics.Paint;

import app.chartdata.DataNode;

/** The close of data set dataIndex (ids 900..999): an area when it is the node's only child, a line beside others. */
public class ValueIndicator extends LineIndicator {

    private final int childCount;

    public ValueIndicator(DataNode node, Paint paint, int dataIndex, int index, int childCount) {
        super(node, paint, dataIndex, index);
        this.childCount = childCount;
    }

    @Override
    protected String name() {
        return "Value";
    }

    @Override
    protected int dataKey() {
        return dataIndex;
    }

    @Override
    protected int mode(int line) {
        // A child count of 0 or 1 gives an area.
        return childCount > 1 ? LINE : AREA;
    }

    @Override
    public int colorOf(int i) {
        // Indexes past the palette wrap around; e.g. with 8 colours, data set 905 takes
        // PALETTE[1].
        return customColor != null ? super.colorOf(i) : PALETTE[dataIndex % PALETTE.length];
    }
}
