/*
 * Draws full-height vertical lines at the visible bars whose close breaks the projected high or
 * low of a paired SignalIndicator. It reads that indicator's lines on every test and keeps itself
 * out of the value range.
 */
package app.chart.marker;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.chart.indicator.Indicator;
import app.chartdata.DataNode;

/** Vertical lines at the bars that close above DeMark's projected high (up, buy) or below its projected low (sell). */
public class SignalLineIndicator extends Indicator {

    private final SignalIndicator signal;

    private final boolean up;

    public SignalLineIndicator(DataNode node, Paint paint, int dataIndex, int index, SignalIndicator signal, boolean up) {
        super(node, paint, dataIndex, index);
        this.signal = signal;
        this.up = up;
    }

    @Override
    protected String name() {
        return up ? "Buy" : "Sell";
    }

    @Override
    public int colorOf(int i) {
        return customColor != null && index - 1 < customColor.size() ? super.colorOf(index - 1) : up ? UP_COLOR : DOWN_COLOR;
    }

    /** Whether bar i is a signal in this line's direction. */
    public boolean signalAt(int i) {
        double[][] s = signal.getLines();
        // Fewer than two lines means the pair has no data yet. Bar 0 and bars past the lines are
        // never signals, and NaN projections compare false.
        if (s.length < 2 || i < 1 || i >= s[0].length) {
            return false;
        }
        return up ? c[i] > s[0][i] : c[i] < s[1][i];
    }

    @Override
    public void prepare() {
        maxValue = -1e20;
        minValue = 1e20;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!isShown() || n == 0) {
            return;
        }
        // The shared paint's colour is saved and put back so that later drawings keep theirs.
        int color = paint.getColor();
        paint.setColor(getColor());
        for (int i = first(); i < last(); i++) {
            if (signalAt(i)) {
                canvas.drawLine((float) xOf(i), (float) range.top, (float) xOf(i), (float) range.bottom, paint);
            }
        }
        paint.setColor(color);
    }
}
